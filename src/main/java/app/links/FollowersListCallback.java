package app.links;

import com.melvodex.base.network.action.AjaxHandler;


import java.util.ArrayList;
import java.util.Collection;

import app.cards.CardGroup;
import rx.Emitter;

/**
 * Turns one page of a forum user's followers into the group of that forum (is_following as seen
 * by myUid). Emits the group, or no group when the forum is not followed or the reply cannot be
 * read, and always completes.
 */
public final class FollowersListCallback extends AjaxHandler.ResponseHandler {
    public final FollowGroupsPreloader owner;
    public final int userId;
    public final int myUid;
    public final int forumId;
    public final Emitter<Collection<CardGroup>> emitter;

    public FollowersListCallback(FollowGroupsPreloader owner, int userId, int myUid, int forumId,
                                 Emitter<Collection<CardGroup>> emitter) {
        this.owner = owner;
        this.userId = userId;
        this.myUid = myUid;
        this.forumId = forumId;
        this.emitter = emitter;
    }

    @Override
    public void onSuccess(Object data) {
        ArrayList<CardGroup> result = new ArrayList<>();
        CardGroup group = FollowGroupsPreloader.readForumGroup(forumId, data);
        if (group != null) result.add(group);
        emitter.onNext(result);
        emitter.onCompleted();
    }
}
