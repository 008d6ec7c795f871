/*
 * Copies drawable resource ids from the app's R class into constants that the post views name
 * through res.DrawableIds.
 */
package res;

import com.melvodex.trinitunercomv3forums.R;

/** The app's drawable resources that the post views name. */
public final class DrawableIds {
    /**
     * This is the dark counterpart of floating_page_nav and keeps the resource's own spelling,
     * with two underscores. The other _dark entries pair with the light name minus the suffix.
     */
    public static final int floating_page__nav_dark = R.drawable.floating_page__nav_dark;
    public static final int floating_page_arrow = R.drawable.floating_page_arrow;
    public static final int floating_page_arrow_dark = R.drawable.floating_page_arrow_dark;
    /**
     * The _disable entries are separate drawables from the plain arrows and previous_page, each
     * with its own dark form.
     */
    public static final int floating_page_arrow_disable = R.drawable.floating_page_arrow_disable;
    public static final int floating_page_arrow_disable_dark = R.drawable.floating_page_arrow_disable_dark;
    public static final int floating_page_nav = R.drawable.floating_page_nav;
    public static final int poll = R.drawable.poll;
    public static final int previous_page = R.drawable.previous_page;
    public static final int previous_page_dark = R.drawable.previous_page_dark;
    public static final int previous_page_disable = R.drawable.previous_page_disable;
    public static final int previous_page_disable_dark = R.drawable.previous_page_disable_dark;
    public static final int spoiler_status_collapse = R.drawable.spoiler_status_collapse;
    public static final int spoiler_status_collapse_dark = R.drawable.spoiler_status_collapse_dark;
    public static final int spoiler_status_expand = R.drawable.spoiler_status_expand;
    public static final int spoiler_status_expand_dark = R.drawable.spoiler_status_expand_dark;
    public static final int tap_smile = R.drawable.tap_smile;

    /**
     * Holds only constants, so nothing creates an instance.
     */
    private DrawableIds() {
    }
}
