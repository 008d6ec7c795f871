package com.melvodex.imageloader;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The image view that the app's image loader fills from a URL (a topic card's photo).
 */
public class TKImageView extends AppCompatImageView {
    public TKImageView(Context context) {
        super(context);
    }

    public TKImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
