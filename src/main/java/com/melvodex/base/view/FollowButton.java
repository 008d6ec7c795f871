/*
 * Builds its view tree in code: a centred row holding an icon and a text, filling the button. The
 * follow flag is its only state. setFollow writes the flag and the matching text, and both text
 * setters call setFollow with the current flag, so a changed text shows at once.
 */
package com.melvodex.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A button that reads "Follow", or "Following" once the user follows (setInitText and setDoneText
 * change the two texts); its backgroundView holds an icon and the text.
 */
public class FollowButton extends FrameLayout {
    public final LinearLayout backgroundView;
    public final ImageView iconView;
    public final TextView textView;
    /**
     * Shown while not following.
     */
    private CharSequence initText;
    /**
     * Shown while following.
     */
    private CharSequence doneText;
    private boolean follow;

    public FollowButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both texts start from the app's string resources, so setFollow(false) at the end shows
        // the follow text until a caller changes it.
        initText = context.getString(com.melvodex.trinitunercomv3forums.R.string.follow);
        doneText = context.getString(com.melvodex.trinitunercomv3forums.R.string.following);
        backgroundView = new LinearLayout(context);
        backgroundView.setGravity(Gravity.CENTER);
        iconView = new ImageView(context);
        textView = new TextView(context);
        backgroundView.addView(iconView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        backgroundView.addView(textView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(backgroundView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        setFollow(false);
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
        textView.setText(follow ? doneText : initText);
    }

    public void setInitText(CharSequence text) {
        initText = text;
        setFollow(follow);
    }

    public void setDoneText(CharSequence text) {
        doneText = text;
        setFollow(follow);
    }
}
