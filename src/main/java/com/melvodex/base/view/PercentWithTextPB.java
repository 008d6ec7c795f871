/*
 * Draws the bar first, then the progress value with a percent sign centred over it. setPercent
 * stores the progress and asks for a redraw.
 */
package com.melvodex.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** A download's progress bar with its percent written over it. */
public class PercentWithTextPB extends ProgressBar {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PercentWithTextPB(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Twelve scaled pixels, so the text follows the user's font size setting.
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setPercent(int percent) {
        setProgress(percent);
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Halving the height minus ascent and descent centres the text vertically, since ascent is
        // negative. For example, height 40, ascent -11 and descent 3 give a baseline of 24.
        canvas.drawText(getProgress() + "%", getWidth() / 2f, (getHeight() - textPaint.ascent() - textPaint.descent()) / 2f, textPaint);
    }
}
