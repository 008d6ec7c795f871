package res;

import com.melvodex.trinitunercomv3forums.R;

/** The app's dimension resources that the theme helpers name. */
public final class DimenRes {
    public static final int rounded_corner_radius_small = R.dimen.rounded_corner_radius_small;

    private DimenRes() {
    }
}
