package res;

import com.melvodex.trinitunercomv3forums.R;

/** The app's drawable resources that the theme helpers name. */
public final class DrawableRes {
    public static final int bg_rectangle_corner_btn = R.drawable.bg_rectangle_corner_btn;
    public static final int bg_rectangle_corner_large_btn = R.drawable.bg_rectangle_corner_large_btn;

    private DrawableRes() {
    }
}
