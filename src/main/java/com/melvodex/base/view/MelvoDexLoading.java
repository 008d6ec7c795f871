package com.melvodex.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** The app's loading spinner; mode 2 is a load that failed, where the spinner stops and goes. */
public class MelvoDexLoading extends ProgressBar {
    public MelvoDexLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void changeToMode(int mode) {
        setVisibility(mode == 2 ? GONE : VISIBLE);
    }
}
