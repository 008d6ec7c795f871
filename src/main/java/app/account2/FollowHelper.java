package app.account2;

import android.content.Context;

import com.melvodex.base.model.MelvodexForum;
import com.melvodex.trinitunercomv3forums.R;
import com.syledor.tapatalkpro.MelvodexApp;

import java.util.ArrayList;

/**
 * The forum the app is on: the top followed forum, which a one-forum app's own forum is; while the
 * account follows none (the app for many forums), the app's own forum of its configuration.
 */
public final class FollowHelper {
    private FollowHelper() {
    }

    /** The top followed forum, or the app's forum as the launcher makes it when none is followed. */
    public static MelvodexForum getCurrentForum(Context context) {
        ArrayList<MelvodexForum> forums = FollowManager.Holder.INSTANCE.getFollowedForums(context);
        if (!forums.isEmpty()) return forums.get(0);
        MelvodexForum forum = new MelvodexForum();
        forum.setId(MelvodexApp.forumId);
        forum.setName(MelvodexApp.instance.getString(R.string.app_name));
        forum.setUrl(MelvodexApp.forumUrl);
        return forum;
    }
}
