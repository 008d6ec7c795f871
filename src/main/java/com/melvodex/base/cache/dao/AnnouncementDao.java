package com.melvodex.base.cache.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/** The topic ids of each forum's announcements that the lists leave out. */
public final class AnnouncementDao {
    AnnouncementDao() {
    }

    public ArrayList<String> getAnnIdsByFid(String forumId) {
        ArrayList<String> ids = new ArrayList<>();
        try (Cursor cursor = TkForumDaoCore.getDatabase().query("announcement", new String[] {"topic_id"},
                "fid = ?", new String[] {forumId}, null, null, null)) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getString(0));
            }
        }
        return ids;
    }

    /** Keeps the announcement's topic id among those the forum's lists leave out. */
    public void save(String forumId, String topicId) {
        ContentValues values = new ContentValues();
        values.put("fid", forumId);
        values.put("topic_id", topicId);
        TkForumDaoCore.getDatabase().insertWithOnConflict("announcement", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }
}
