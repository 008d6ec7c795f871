/*
 * Keeps an image view square: onMeasure hands the parent's width spec to the superclass for both
 * dimensions, so the height follows the width's constraints.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** An image view as high as it is wide. */
public class TKSquareImageView extends AppCompatImageView {
    public TKSquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
