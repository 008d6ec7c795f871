/*
 * Copies colour resource ids from the app's R class into constants, so code outside the app
 * package can name them through res.ColorRes.
 */
package res;

import com.melvodex.trinitunercomv3forums.R;

/** The app's colour resources that the theme helpers and views name. */
public final class ColorRes {
    /**
     * Each value is a resource id to pass to a colour lookup, not a colour value itself; every
     * field here equals its R.color entry of the same name.
     */
    public static final int all_black = R.color.all_black;
    public static final int all_white = R.color.all_white;
    public static final int background_gray_f8 = R.color.background_gray_f8;
    public static final int black_2nd_bg_dark_1c1c1f = R.color.black_2nd_bg_dark_1c1c1f;
    public static final int create_color1 = R.color.create_color1;
    public static final int orange_e064 = R.color.orange_e064;
    public static final int tapa_btn_normal = R.color.tapa_btn_normal;
    public static final int text_black = R.color.text_black;
    public static final int text_black_222222 = R.color.text_black_222222;
    public static final int text_gray_99 = R.color.text_gray_99;
    public static final int text_gray_a0 = R.color.text_gray_a0;
    public static final int text_gray_a8 = R.color.text_gray_a8;
    public static final int text_orange = R.color.text_orange;
    public static final int text_tab_unselect_color = R.color.text_tab_unselect_color;
    public static final int text_white = R.color.text_white;
    public static final int theme_light_blue_2092f2 = R.color.theme_light_blue_2092f2;

    /**
     * Holds only constants, so nothing creates an instance.
     */
    private ColorRes() {
    }
}
