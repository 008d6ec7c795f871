package listener;

import com.melvodex.postlib.model.PostData;

/** Hears the taps on a thread's rows. */
public interface PostClickListener {
    /** A long press on a post's row; true when it was taken. */
    boolean onPostLongClick(PostData post);

    /** A tap on a post's Quote action. */
    void onPostQuote(PostData post);

    /** A tap on a post's menu action. */
    void onPostMenu(PostData post);

    /** A tap on a post's Share action. */
    void onPostShare(PostData post);
}
