package app.res;

import com.melvodex.trinitunercomv3forums.R;

/** The app's colour resources that the feed cards name. */
public final class ColorRes {
    public static final int theme_light_blue_2092f2 = R.color.theme_light_blue_2092f2;

    private ColorRes() {
    }
}
