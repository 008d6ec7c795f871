package com.melvodex.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** The app's loading spinner. */
public class MelvoDexLoading extends ProgressBar {
    public MelvoDexLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
