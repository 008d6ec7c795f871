package app.links;

import android.content.Context;

import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.network.engine.ApiResponse;
import com.melvodex.base.model.UserBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.account2.FollowManager;
import app.cards.CardGroup;
import app.util.JsonFieldReader;

/**
 * Loads the people of the private-message recipient picker: one group per followed forum holding
 * the users followed there, from the service's following and follower lists.
 */
public final class FollowGroupsPreloader {
    public final Context context;

    public FollowGroupsPreloader(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** An empty group for each forum, titled with its name, keyed by its id as text, in the forums' order. */
    public static LinkedHashMap<String, CardGroup> groupByForumId(List<MelvodexForum> forums) {
        LinkedHashMap<String, CardGroup> groups = new LinkedHashMap<>();
        for (MelvodexForum forum : forums) {
            CardGroup group = new CardGroup();
            group.setForum(forum);
            group.setTitle(forum.getName());
            groups.put(String.valueOf(forum.getId()), group);
        }
        return groups;
    }

    /** Adds each user of the list to the group of the user's forum (fid); users of other forums are left out. */
    public static void fillGroups(JSONArray list, Map<String, CardGroup> groups) {
        for (int i = 0; i < list.length(); i++) {
            JSONObject json = list.optJSONObject(i);
            if (json == null) continue;
            CardGroup group = groups.get(new JsonFieldReader(json).getString("fid"));
            if (group != null) group.getItems().add(parseUser(json));
        }
    }

    /**
     * The group of one followed forum holding the users of a service list reply ({"data": {"list":
     * [..]}}), or null when the forum is not followed or the reply cannot be read.
     */
    public static CardGroup readForumGroup(int forumId, Object reply) {
        MelvodexForum forum = FollowManager.Holder.INSTANCE.findForum(forumId);
        ApiResponse response = ApiResponse.parse(reply);
        if (forum == null || response == null || !response.success || response.data == null) return null;
        JSONArray list = response.data.optJSONArray("list");
        CardGroup group = groupByForumId(List.of(forum)).get(String.valueOf(forumId));
        for (int i = 0; list != null && i < list.length(); i++) {
            if (list.optJSONObject(i) != null) group.getItems().add(parseUser(list.optJSONObject(i)));
        }
        return group;
    }

    /** A user of a service list: fid, uid, au_id, username, display_name, avatar, post_count, is_following. */
    public static UserBean parseUser(JSONObject json) {
        JsonFieldReader reader = new JsonFieldReader(json);
        UserBean user = new UserBean();
        user.setFid(reader.getInt("fid", 0));
        user.setFuid(reader.getInt("uid", 0));
        user.setAuid(reader.getInt("au_id", 0));
        user.setForumUsername(reader.getString("username"));
        user.setForumUserDisplayName(reader.getString("display_name"));
        user.setForumAvatarUrl(reader.getString("avatar"));
        user.setPostCount(reader.getInt("post_count", 0));
        user.setIsFollowing(reader.getBoolean("is_following"));
        return user;
    }
}
