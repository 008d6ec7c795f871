package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** A card's preview of a post's content, as its layout limits it. */
public class ShortContentView extends AppCompatTextView {
    public ShortContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
