package vote;

import android.app.Activity;

import com.melvodex.base.forum.ForumStatus;

/** A vote in a topic's poll, sent from target (the poll screen) to the forum of forumStatus. */
public class VoteRequest {
    public final Activity target;
    public final ForumStatus forumStatus;

    public VoteRequest(Activity target, ForumStatus forumStatus) {
        this.target = target;
        this.forumStatus = forumStatus;
    }

    /** Hears why the forum refused a vote. */
    public interface ErrorCallback {
        void onVoteError(String error);
    }
}
