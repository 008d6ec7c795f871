package com.melvodex.postlib.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The app's text view for labels and messages; it draws in the font its style gives it.
 */
public class TtfTypeTextView extends AppCompatTextView {
    public TtfTypeTextView(Context context) {
        super(context);
    }

    public TtfTypeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
