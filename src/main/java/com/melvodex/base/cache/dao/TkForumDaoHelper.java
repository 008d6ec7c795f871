package com.melvodex.base.cache.dao;

import android.content.ContentValues;

import com.melvodex.base.model.MelvodexForum;

import java.util.ArrayList;
import java.util.List;

import app.account2.FollowManager;

/** The followed forums (each with the account used on it) in the forum table, by forum id. */
public final class TkForumDaoHelper {
    private static final TkForumDaoCore.EntityDao<MelvodexForum> FORUMS = new TkForumDaoCore.EntityDao<MelvodexForum>("forum") {
        @Override
        void bind(MelvodexForum forum, ContentValues values) {
        }

        @Override
        Long getKey(MelvodexForum forum) {
            return (long) forum.getId();
        }

        @Override
        void setKey(MelvodexForum forum, long key) {
        }
    };

    private TkForumDaoHelper() {
    }

    public static ArrayList<MelvodexForum> loadAll() {
        return FORUMS.query(null, null, null, null);
    }

    public static void save(List<MelvodexForum> forums) {
        FORUMS.insertOrReplaceInTx(forums);
    }

    public static void update(MelvodexForum forum) {
        FORUMS.insertOrReplace(forum);
    }

    public static void delete(int forumId) {
        FORUMS.delete("_id = ?", new String[] {String.valueOf(forumId)});
    }

    /** Notes that a followed forum was opened now. */
    public static void trackForumOpen(int forumId) {
        MelvodexForum forum = FollowManager.Holder.INSTANCE.findForum(forumId);
        if (forum == null) return;
        forum.setLastVisitTimestamp(System.currentTimeMillis());
        update(forum);
    }

    /** Puts a followed forum at the top of the list. */
    public static void pinForum(int forumId) {
        MelvodexForum forum = FollowManager.Holder.INSTANCE.findForum(forumId);
        if (forum == null) return;
        forum.setListOrder(System.currentTimeMillis());
        update(forum);
    }
}
