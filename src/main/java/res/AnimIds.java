package res;

import com.melvodex.trinitunercomv3forums.R;

/** The app's animation resources that the floating page navigation names. */
public final class AnimIds {
    public static final int fab_scale_down = R.anim.fab_scale_down;
    public static final int fab_scale_up = R.anim.fab_scale_up;

    private AnimIds() {
    }
}
