/*
 * Sets a title's weight and strike-through together from two flags. Each call overwrites both, so
 * a reused view keeps no earlier state.
 */
package com.melvodex.base.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A topic's title: bold while the topic has new posts, struck through once it is deleted.
 */
public class NewTitleTextView extends AppCompatTextView {

    public NewTitleTextView(Context context) {
        super(context);
    }

    public NewTitleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitleState(boolean deleted, boolean newPost) {
        setTypeface(Typeface.DEFAULT, newPost ? Typeface.BOLD : Typeface.NORMAL);
        if (deleted) {
            // Only the strike-through bit is set or cleared; the other paint flags are kept as
            // they are.
            setPaintFlags(getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            setPaintFlags(getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }
}
