package app.api;

import android.content.Context;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.UserBean;
import com.melvodex.base.network.engine.EngineCallback;
import com.melvodex.base.network.engine.MelvodexEngine;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import app.util.ResponseMap;

/**
 * The forum's lists of users, read through the forum's own methods. Each call answers the callback
 * on the main thread; made off the main thread, it returns after that.
 */
public class UserListRepository {
    public final Context context;
    public final ForumStatus forumStatus;

    public UserListRepository(Context context, ForumStatus forumStatus) {
        this.context = context;
        this.forumStatus = forumStatus;
    }

    /** One page of users, as FeedDataResult holds it. */
    public static class UserListResult extends FeedDataResult.UserListResult {
    }

    /** get_online_users([page, perpage]): the users online now. */
    public void getOnlineUsers(List<Object> params, EngineCallback callback) {
        new MelvodexEngine(callback, forumStatus, context, null).call("get_online_users", params);
    }

    /** The users of a reply's "list": user_id, username, display_name, icon_url, user_type, is_online, last_activity_time, current_activity. */
    public static List<UserBean> parseUsers(Object reply) {
        ArrayList<UserBean> users = new ArrayList<>();
        Object[] list = reply instanceof HashMap ? new ResponseMap((HashMap) reply).getArray("list") : null;
        if (list == null) return users;
        for (Object item : list) {
            if (!(item instanceof HashMap)) continue;
            ResponseMap map = new ResponseMap((HashMap) item);
            UserBean user = new UserBean();
            user.setFuid(map.getInt("user_id", 0));
            user.setForumUsername(map.getString("username"));
            user.setForumUserDisplayName(map.getString("display_name"));
            user.setForumAvatarUrl(map.getString("icon_url"));
            user.setUserIdentity(map.getString("user_type"));
            user.setEmail(map.getString("email"));
            user.setOnline(map.getBoolean("is_online"));
            user.setLastActivity(map.getString("current_activity"));
            if (map.getValue("last_activity_time") instanceof Date) {
                user.setLastActivityTime((Date) map.getValue("last_activity_time"));
            }
            users.add(user);
        }
        return users;
    }
}
