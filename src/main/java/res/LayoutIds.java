package res;

import com.melvodex.trinitunercomv3forums.R;

/** The app's layout resources that the post views name. */
public final class LayoutIds {
    public static final int layout_floating_page_nav = R.layout.layout_floating_page_nav;

    private LayoutIds() {
    }
}
