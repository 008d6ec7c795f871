package app.account2;

import android.content.Context;

import com.melvodex.base.model.MelvodexForum;

import java.util.ArrayList;

/** The forum the app is on: the top followed forum, which a one-forum app's own forum is. */
public final class FollowHelper {
    private FollowHelper() {
    }

    /** The top followed forum, or null when none is followed. */
    public static MelvodexForum getCurrentForum(Context context) {
        ArrayList<MelvodexForum> forums = FollowManager.Holder.INSTANCE.getFollowedForums(context);
        return forums.isEmpty() ? null : forums.get(0);
    }
}
