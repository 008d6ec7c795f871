package res;

import com.melvodex.trinitunercomv3forums.R;

/** The app's string resources that the post views name. */
public final class StringIds {
    public static final int hide_spoiler = R.string.hide_spoiler;
    public static final int hide_upper = R.string.hide_upper;
    public static final int show_spoiler = R.string.show_spoiler;

    private StringIds() {
    }
}
