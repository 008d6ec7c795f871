/*
 * Pairs a forum with its activity for ForumDeleteAction; the activity is held weakly so a pending
 * request does not keep it reachable.
 */
package app.teldara;

import app.ui.BaseActivity;

import com.melvodex.base.model.MelvodexForum;

import java.lang.ref.WeakReference;

public final class DeleteRequest {
    public final WeakReference<BaseActivity> forumRef;
    public final MelvodexForum forum;

    public DeleteRequest(BaseActivity baseActivity, MelvodexForum forum) {
        this.forumRef = new WeakReference<>(baseActivity);
        this.forum = forum;
    }
}
