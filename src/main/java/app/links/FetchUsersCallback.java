package app.links;

import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.model.UserBean;
import com.melvodex.base.network.action.AjaxHandler;


import java.util.ArrayList;
import java.util.Collection;

import app.cards.CardGroup;
import rx.Emitter;

/**
 * Turns one page of the users whom forum user userId follows into the group of that forum, and
 * saves them as that user's follow relations. Emits the group, or no group when the forum is not
 * followed or the reply cannot be read, and always completes.
 */
public final class FetchUsersCallback extends AjaxHandler.ResponseHandler {
    public final FollowGroupsPreloader owner;
    public final int userId;
    /** The user's account with the app's service, when known. */
    public final int auId;
    public final int forumId;
    public final Emitter<Collection<CardGroup>> emitter;

    public FetchUsersCallback(FollowGroupsPreloader owner, int userId, int auId, int forumId,
                              Emitter<Collection<CardGroup>> emitter) {
        this.owner = owner;
        this.userId = userId;
        this.auId = auId;
        this.forumId = forumId;
        this.emitter = emitter;
    }

    @Override
    public void onSuccess(Object data) {
        ArrayList<CardGroup> result = new ArrayList<>();
        CardGroup group = FollowGroupsPreloader.readForumGroup(forumId, data);
        if (group != null) {
            ArrayList<UserBean> users = new ArrayList<>();
            for (Object item : group.getItems()) users.add((UserBean) item);
            if (!users.isEmpty()) TkForumDaoCore.getFollowRelationDao().saveFollowingInForum(forumId, userId, users);
            result.add(group);
        }
        emitter.onNext(result);
        emitter.onCompleted();
    }
}
