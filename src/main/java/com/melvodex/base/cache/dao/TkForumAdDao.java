/*
 * Stores TkForumAd beans in tk_forum_ad. bind fills forum_id and place, the columns Properties
 * lets queries filter on, and the other fields live only in the serialized data blob. The bean's
 * id is used as _id, so re-saving an ad that has an id overwrites its row.
 */
package com.melvodex.base.cache.dao;

import android.content.ContentValues;

import com.melvodex.base.cache.dao.entity.TkForumAd;

/** The ads the app's service assigned, looked up by forum (0 for the home feed) and place. */
public final class TkForumAdDao extends TkForumDaoCore.EntityDao<TkForumAd> {
    public static final class Properties {
        public static final TkForumDaoCore.Property ForumId = new TkForumDaoCore.Property("forum_id");
        public static final TkForumDaoCore.Property Place = new TkForumDaoCore.Property("place");
    }

    TkForumAdDao() {
        super("tk_forum_ad");
    }

    @Override
    void bind(TkForumAd ad, ContentValues values) {
        // Written as text, so Properties.ForumId.eq(0L) matches the stored "0"; a null forum id is
        // stored as SQL NULL.
        values.put("forum_id", TkForumDaoCore.text(ad.getForumId()));
        values.put("place", ad.getPlace());
    }

    @Override
    Long getKey(TkForumAd ad) {
        return ad.getId();
    }

    @Override
    void setKey(TkForumAd ad, long key) {
        ad.setId(key);
    }
}
