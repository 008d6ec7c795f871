package res;

import com.melvodex.trinitunercomv3forums.R;

/** The app's dimension resources that the post views name. */
public final class DimenIds {
    public static final int top_margin_in_post = R.dimen.top_margin_in_post;

    private DimenIds() {
    }
}
