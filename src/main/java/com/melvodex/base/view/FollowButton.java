package com.melvodex.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melvodex.trinitunercomv3forums.R;

/** A button that reads "Follow", or "Following" once the user follows. */
public class FollowButton extends FrameLayout {
    public final TextView label;

    public FollowButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        label = new TextView(context);
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setFollow(false);
    }

    public void setFollow(boolean follow) {
        label.setText(follow ? R.string.following : R.string.follow);
    }
}
