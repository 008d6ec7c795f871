package res;

import com.melvodex.trinitunercomv3forums.R;

/** The app's colour resources that the floating page navigation names. */
public final class ColorIds {
    public static final int all_white = R.color.all_white;
    public static final int divider6_l = R.color.divider6_l;
    public static final int text_gray_6e = R.color.text_gray_6e;
    public static final int text_gray_a8 = R.color.text_gray_a8;

    private ColorIds() {
    }
}
