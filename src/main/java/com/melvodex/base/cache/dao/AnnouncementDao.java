package com.melvodex.base.cache.dao;

import android.database.Cursor;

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
}
