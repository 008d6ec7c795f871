package app.links;

import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.model.UserBean;
import com.melvodex.base.network.action.AjaxHandler;
import com.melvodex.base.network.engine.ApiResponse;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import app.account2.FollowManager;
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
        MelvodexForum forum = FollowManager.Holder.INSTANCE.findForum(forumId);
        ApiResponse response = ApiResponse.parse(data);
        if (forum != null && response != null && response.success && response.data != null) {
            JSONArray list = response.data.optJSONArray("list");
            CardGroup group = FollowGroupsPreloader.groupByForumId(List.of(forum)).get(String.valueOf(forumId));
            ArrayList<UserBean> users = new ArrayList<>();
            for (int i = 0; list != null && i < list.length(); i++) {
                if (list.optJSONObject(i) != null) users.add(FollowGroupsPreloader.parseUser(list.optJSONObject(i)));
            }
            group.getItems().addAll(users);
            if (!users.isEmpty()) TkForumDaoCore.getFollowRelationDao().saveFollowingInForum(forumId, userId, users);
            result.add(group);
        }
        emitter.onNext(result);
        emitter.onCompleted();
    }
}
