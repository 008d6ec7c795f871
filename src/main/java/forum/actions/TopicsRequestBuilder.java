package forum.actions;

import android.content.Context;

import com.melvodex.base.forum.ForumStatus;

/** What a request for a sub-forum's topics needs: a context and the forum's status. */
public final class TopicsRequestBuilder {
    public final Context context;
    public final ForumStatus forumStatus;

    public TopicsRequestBuilder(Context context, ForumStatus forumStatus) {
        this.context = context;
        this.forumStatus = forumStatus;
    }
}
