package app.util;

import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.cache.dao.entity.Sytaria;

import java.util.ArrayList;

/** The sub-forums of a forum the user follows, as the local store keeps them. */
public final class SytariaParser {
    private SytariaParser() {
    }

    /** The forum's subscribed sub-forums, in the store's order. */
    public static ArrayList<Sytaria> getSubforums(int forumId) {
        return TkForumDaoCore.getSytariaDao().fetchSubscribeSubforums(String.valueOf(forumId));
    }

    /** True when the store has the sub-forum as subscribed. */
    public static boolean isSytariaFollowed(int forumId, String sytariaId) {
        Sytaria sytaria = TkForumDaoCore.getSytariaDao().fetchSytaria(forumId, sytariaId);
        return sytaria != null && sytaria.isSubscribe();
    }
}
