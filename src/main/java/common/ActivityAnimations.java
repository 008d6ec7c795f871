package common;

import android.app.Activity;

import com.melvodex.trinitunercomv3forums.R;

/** The slide of a screen opened over another. */
public final class ActivityAnimations {
    private ActivityAnimations() {
    }

    public static void applyOpenAnimation(Activity activity) {
        activity.overridePendingTransition(R.anim.activity_right_in, R.anim.activity_not_move);
    }
}
