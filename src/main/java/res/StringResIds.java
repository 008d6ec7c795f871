/*
 * Copies string resource ids from the app's R class into constants the network layer names through
 * res.StringResIds.
 */
package res;

import com.melvodex.trinitunercomv3forums.R;

/** The app's string resources that the network layer names. */
public final class StringResIds {
    public static final int other = R.string.other;
    public static final int time_style_day = R.string.time_style_day;
    public static final int time_style_hour = R.string.time_style_hour;
    public static final int time_style_justnow = R.string.time_style_justnow;
    /**
     * The name keeps the resource's own spelling, minue.
     */
    public static final int time_style_minue = R.string.time_style_minue;
    public static final int two_factor_cancel = R.string.two_factor_cancel;

    private StringResIds() {
    }
}
