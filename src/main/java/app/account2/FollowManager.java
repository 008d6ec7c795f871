package app.account2;

import android.content.Context;

import com.melvodex.base.cache.dao.TkForumDaoHelper;
import com.melvodex.base.model.MelvodexForum;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The forums the user follows, each with the account used on it: held in memory by forum id and
 * stored through TkForumDaoHelper. Lists come with the highest listOrder first. The Context
 * arguments are the callers'; the store uses the app's own.
 */
public class FollowManager {
    private final LinkedHashMap<Integer, MelvodexForum> forums = new LinkedHashMap<>();
    private boolean loaded;

    public static final class Holder {
        public static final FollowManager INSTANCE = new FollowManager();
    }

    private synchronized LinkedHashMap<Integer, MelvodexForum> forums() {
        if (!loaded) {
            for (MelvodexForum forum : TkForumDaoHelper.loadAll()) {
                forums.put(forum.getId(), forum);
            }
            loaded = true;
        }
        return forums;
    }

    /** Reads the followed forums in now, before the screens ask for them. */
    public void register(Context context) {
        forums();
    }

    public synchronized ArrayList<MelvodexForum> getFollowedForums(Context context) {
        ArrayList<MelvodexForum> list = new ArrayList<>(forums().values());
        list.sort((a, b) -> Long.compare(b.getListOrder(), a.getListOrder()));
        return list;
    }

    /** The first max followed forums. */
    public ArrayList<MelvodexForum> getForumsForAllAccounts(Context context, int max) {
        ArrayList<MelvodexForum> list = getFollowedForums(context);
        return list.size() <= max ? list : new ArrayList<>(list.subList(0, max));
    }

    public synchronized MelvodexForum findForum(int forumId) {
        return forums().get(forumId);
    }

    /** The followed forum whose id the text holds, or null (also for text that is no number). */
    public MelvodexForum findForum(String forumId) {
        try {
            return forumId == null ? null : findForum(Integer.parseInt(forumId.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public synchronized boolean isFollowed(int forumId) {
        return forums().containsKey(forumId);
    }

    /** Follows the forum, or stores its new state when it is followed already. */
    public void updateForum(MelvodexForum forum) {
        updateForum(forum, true);
    }

    /** As updateForum(forum); with follow false, a forum that is not followed is left alone. */
    public void updateForum(MelvodexForum forum, boolean follow) {
        synchronized (this) {
            if (!follow && !forums().containsKey(forum.getId())) return;
            forums().put(forum.getId(), forum);
        }
        TkForumDaoHelper.update(forum);
    }

    public void removeFollow(Context context, MelvodexForum forum) {
        synchronized (this) {
            forums().remove(forum.getId());
        }
        TkForumDaoHelper.delete(forum.getId());
    }

    /** Takes in accounts that were stored straight through TkForumDaoHelper.save. */
    public synchronized void onAccountsSaved(List<MelvodexForum> saved) {
        for (MelvodexForum forum : saved) {
            forums().put(forum.getId(), forum);
        }
    }
}
