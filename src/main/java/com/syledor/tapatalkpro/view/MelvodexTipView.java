/*
 * Lays out a vertically centred row of icon, message and action with 12 dp padding all round, and
 * the message takes whatever width is left. Callers set the icon and the message through the two
 * setters, or reach the three child views directly.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A tip bar: an icon, a message and an action. */
public class MelvodexTipView extends LinearLayout {
    public final ImageView iconView;
    public final TextView messageView;
    public final TextView actionView;

    public MelvodexTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        // Converts 12 dp to pixels by the screen density, so density 3 gives 36 px, and the cast
        // truncates any fraction.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        iconView = new ImageView(context);
        addView(iconView);
        messageView = new TextView(context);
        messageView.setPadding(padding, 0, padding, 0);
        // A width of 0 with weight 1 lets the message stretch between the icon and the action
        // instead of pushing the action off the row.
        addView(messageView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        actionView = new TextView(context);
        addView(actionView);
    }

    public void setMessageText(String text) {
        messageView.setText(text);
    }

    public void setIcon(int resId) {
        iconView.setImageResource(resId);
    }
}
