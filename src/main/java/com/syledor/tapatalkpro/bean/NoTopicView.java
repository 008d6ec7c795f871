package com.syledor.tapatalkpro.bean;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/** The placeholder row of a topic list that has nothing to show. */
public class NoTopicView {

    /** A row that says why the list is empty. */
    public View getNewItemView(Context context, String text) {
        TextView view = new TextView(context);
        int padding = Math.round(24 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setGravity(Gravity.CENTER);
        view.setText(text);
        return view;
    }
}
