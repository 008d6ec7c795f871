/*
 * Builds its children by inflating a layout into itself and keeps the three views, so callers can
 * set the icon colour and value text directly.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvodex.trinitunercomv3forums.R;

/** A row of a forum's settings: an icon, the setting's title and its current value. */
public class ForumUpdateOption extends LinearLayout {
    public final ImageView icon;
    public final TextView title;
    public final TextView description;

    public ForumUpdateOption(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as root attaches the layout's views here, which the lookups below
        // need.
        inflate(context, R.layout.forum_update_option, this);
        icon = findViewById(R.id.option_icon);
        title = findViewById(R.id.option_title);
        description = findViewById(R.id.option_description);
    }

    public void setIconBackgroundColor(int color) {
        icon.setBackgroundColor(color);
    }

    public void setDescription(String text) {
        description.setText(text);
    }
}
