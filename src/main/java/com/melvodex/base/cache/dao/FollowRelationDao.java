/*
 * Keeps follow links in one follow_relation table and tells two kinds apart by zeros: an
 * app-account link sets only au_id, with forum_id, user_id and follow_uid all 0, while a forum
 * link has au_id 0 and the other three set. Every delete and count filters on those zeros, so a
 * query for one kind never matches a row of the other.
 */
package com.melvodex.base.cache.dao;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.melvodex.base.model.UserBean;

import java.util.Arrays;

/**
 * Who follows whom, as the app last knew: the user's app account following another app account
 * (au_id), and a forum account (forum id, the user's id there) following a member (follow uid).
 */
public final class FollowRelationDao {
    FollowRelationDao() {
    }

    /**
     * With CONFLICT_IGNORE, a row that the table's constraints reject is skipped quietly instead
     * of raising, so saving a link again gives no error.
     */
    private static void insert(int auid, int forumId, int userId, int followUid) {
        ContentValues values = new ContentValues();
        values.put("au_id", auid);
        values.put("forum_id", forumId);
        values.put("user_id", userId);
        values.put("follow_uid", followUid);
        TkForumDaoCore.getDatabase().insertWithOnConflict("follow_relation", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public void saveFollowingInMelvodex(UserBean user) {
        insert(user.getAuid(), 0, 0, 0);
    }

    public void deleteFollowingInMelvodex(int auid) {
        TkForumDaoCore.getDatabase().delete("follow_relation", "au_id = ? AND forum_id = 0",
                new String[] {String.valueOf(auid)});
    }

    public boolean isMelvodexFollowing(int auid) {
        return DatabaseUtils.queryNumEntries(TkForumDaoCore.getDatabase(), "follow_relation",
                "au_id = ? AND forum_id = 0", new String[] {String.valueOf(auid)}) > 0;
    }

    public void saveFollowingInForum(int forumId, int userId, UserBean[] users) {
        // Arrays.asList views the array without copying; a null array throws before any
        // transaction starts.
        saveFollowingInForum(forumId, userId, Arrays.asList(users));
    }

    /**
     * All the inserts share one transaction: if a user's getFuid throws, endTransaction runs
     * without the success mark and none of the batch is kept; an empty list writes nothing.
     */
    public void saveFollowingInForum(int forumId, int userId, Iterable<UserBean> users) {
        SQLiteDatabase db = TkForumDaoCore.getDatabase();
        db.beginTransaction();
        try {
            for (UserBean user : users) insert(0, forumId, userId, user.getFuid());
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void deleteFollowingInForum(int forumId, int userId, int followUid) {
        TkForumDaoCore.getDatabase().delete("follow_relation", "au_id = 0 AND forum_id = ? AND user_id = ? AND follow_uid = ?",
                new String[] {String.valueOf(forumId), String.valueOf(userId), String.valueOf(followUid)});
    }

    public boolean isForumFollowing(int forumId, int userId, int followUid) {
        return DatabaseUtils.queryNumEntries(TkForumDaoCore.getDatabase(), "follow_relation",
                "au_id = 0 AND forum_id = ? AND user_id = ? AND follow_uid = ?",
                new String[] {String.valueOf(forumId), String.valueOf(userId), String.valueOf(followUid)}) > 0;
    }
}
