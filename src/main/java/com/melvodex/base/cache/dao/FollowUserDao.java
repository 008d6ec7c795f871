/*
 * Keeps followed people in follow_user, one row each: a person with an app account (auid not 0) is
 * keyed by au_id alone with fid and fuid 0, one without is keyed by fid and fuid with au_id 0.
 * followUser, unFollowUser and isFollowing for a UserBean each make the same choice, so a person
 * saved one way is found and removed the same way.
 */
package com.melvodex.base.cache.dao;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.melvodex.base.model.UserBean;

import java.util.List;

/**
 * The people the user follows, as the app last knew: by app account (au_id), or by forum
 * account (fid and fuid) for people without one.
 */
public final class FollowUserDao {
    FollowUserDao() {
    }

    private static void insert(int auid, int fid, int fuid) {
        ContentValues values = new ContentValues();
        values.put("au_id", auid);
        values.put("fid", fid);
        values.put("fuid", fuid);
        TkForumDaoCore.getDatabase().insertWithOnConflict("follow_user", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public void followUser(int auid) {
        insert(auid, 0, 0);
    }

    public void followUser(UserBean user) {
        // A zero auid means no app account, so the forum pair identifies the person.
        if (user.getAuid() != 0) {
            insert(user.getAuid(), 0, 0);
        } else {
            insert(0, user.getFid(), user.getFuid());
        }
    }

    /** Follows the app accounts whose ids the text holds, separated by commas. */
    public void followUsers(String auids) {
        SQLiteDatabase db = TkForumDaoCore.getDatabase();
        db.beginTransaction();
        try {
            // Example: " 3, ,15" follows 3 and 15, skipping the blank item; "3,x" throws
            // NumberFormatException, ending the transaction unmarked, so 3 is not kept either.
            for (String id : auids.split(",")) {
                String trimmed = id.trim();
                if (!trimmed.isEmpty()) followUser(Integer.parseInt(trimmed));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The whole list is one transaction, so a failure midway keeps none of it.
     */
    public void followUsers(List<UserBean> users) {
        SQLiteDatabase db = TkForumDaoCore.getDatabase();
        db.beginTransaction();
        try {
            for (UserBean user : users) followUser(user);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Removes every row with this au_id, whatever its fid and fuid.
     */
    public void unFollowUser(int auid) {
        TkForumDaoCore.getDatabase().delete("follow_user", "au_id = ?", new String[] {String.valueOf(auid)});
    }

    public void unFollowUser(UserBean user) {
        if (user.getAuid() != 0) {
            unFollowUser(user.getAuid());
        } else {
            // au_id = 0 limits the delete to forum-account rows.
            TkForumDaoCore.getDatabase().delete("follow_user", "au_id = 0 AND fid = ? AND fuid = ?",
                    new String[] {String.valueOf(user.getFid()), String.valueOf(user.getFuid())});
        }
    }

    public boolean isFollowing(UserBean user) {
        SQLiteDatabase db = TkForumDaoCore.getDatabase();
        if (user.getAuid() != 0) {
            return DatabaseUtils.queryNumEntries(db, "follow_user", "au_id = ?",
                    new String[] {String.valueOf(user.getAuid())}) > 0;
        }
        return DatabaseUtils.queryNumEntries(db, "follow_user", "au_id = 0 AND fid = ? AND fuid = ?",
                new String[] {String.valueOf(user.getFid()), String.valueOf(user.getFuid())}) > 0;
    }
}
