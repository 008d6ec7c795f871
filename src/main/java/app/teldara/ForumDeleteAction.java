/*
 * Rx emitter action that removes a forum on behalf of an activity and reports the outcome as one
 * Boolean followed by completion. It emits false when the activity is no longer reachable, and
 * true after the cleanup otherwise. A locally created forum is only taken out of the create-forum
 * store. Any other forum is removed from follows, unfollowed through ForumFollowAction and
 * announced with a removal event; its sytaria rows are then deleted and a feed-list refresh is
 * posted.
 */
package app.teldara;

import app.account2.FollowManager;
import app.forum.order.AppUtils;
import app.ui.BaseActivity;
import app.util.AppEvent2;
import app.util.AppSession;

import com.syledor.tapatalkpro.forum.createforum.CreateForumHelper;
import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.network.action.ForumFollowAction;

import java.lang.ref.Reference;

import rx.Emitter;
import rx.functions.Action1;

public final class ForumDeleteAction implements Action1<Emitter<Boolean>> {
    public final DeleteRequest request;

    public ForumDeleteAction(DeleteRequest request) {
        this.request = request;
    }

    @Override
    public final void call(Emitter<Boolean> emitter) {
        final Reference<BaseActivity> ref = request.forumRef;
        // Once the weakly held activity is gone, nothing is touched; subscribers see false and a
        // normal completion, never an error.
        if (ref == null || ref.get() == null) {
            emitter.onNext(false);
            emitter.onCompleted();
            return;
        }
        BaseActivity baseActivity = ref.get();

        MelvodexForum forum = request.forum;
        // A locally created forum is only dropped from the create-forum store. No unfollow,
        // removal event or sytaria cleanup happens for it.
        if (forum.isLocalCreatedForum()) {
            CreateForumHelper.removeCreateForum(baseActivity, forum.getUrl());
        } else {
            FollowManager.Holder.INSTANCE.removeFollow(baseActivity, forum);
            ForumFollowAction unfollowAction = new ForumFollowAction(baseActivity);

            // Set when the user is bound to a TTG forum past stage 1; the cached status is then dropped.
            boolean xxc = false;
            // xxc stays false when the session has no status for this forum, so unfollowForum then
            // gets false as its third argument.
            AppSession appSession = AppSession.AppSessionHolder.instance;
            ForumStatus forumStatus = appSession.getForumStatus(forum.getId());
            if (forumStatus != null) {
                if (forumStatus.isTtgStageOver1() && forumStatus.isTtgBindUser()) {
                    xxc = true;
                }

                if (xxc) {
                    appSession.forums.remove(forumStatus.getId());
                    forumStatus.setDataLeaved();
                }
            }
            unfollowAction.unfollowForum(forum, false, xxc, null);

            String forumId = forum.getId().toString();
            AppEvent2 event = new AppEvent2("com.syledor.tapatalkpro.activity|del_or_logout_forum");
            event.put(forumId, "forumid");
            AppUtils.postEvent(event);
            TkForumDaoCore.getSytariaDao().deleteDataWithFid(forum.getId().toString());
            AppUtils.postRefreshFeedlist();
        }
        // True is emitted for both branches.
        emitter.onNext(Boolean.TRUE);
        emitter.onCompleted();
    }
}
