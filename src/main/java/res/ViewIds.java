/*
 * Copies view ids from the app's R class into constants the floating page navigation uses to find
 * its views.
 */
package res;

import com.melvodex.trinitunercomv3forums.R;

/** The app's view ids that the floating page navigation looks up. */
public final class ViewIds {
    /**
     * divider1 to divider4 are four separate ids, each of which must exist in the layout being
     * searched.
     */
    public static final int divider1 = R.id.divider1;
    public static final int divider2 = R.id.divider2;
    public static final int divider3 = R.id.divider3;
    public static final int divider4 = R.id.divider4;
    public static final int post_num_text = R.id.post_num_text;
    public static final int view_first_post_btn = R.id.view_first_post_btn;
    public static final int view_first_post_icon = R.id.view_first_post_icon;
    public static final int view_last_post_btn = R.id.view_last_post_btn;
    public static final int view_last_post_icon = R.id.view_last_post_icon;
    /**
     * Most buttons have a matching _icon id for the image inside them.
     */
    public static final int view_next_page = R.id.view_next_page;
    public static final int view_next_page_icon = R.id.view_next_page_icon;
    public static final int view_previous_page = R.id.view_previous_page;
    public static final int view_previous_page_icon = R.id.view_previous_page_icon;

    /**
     * Holds only constants, so nothing creates an instance.
     */
    private ViewIds() {
    }
}
