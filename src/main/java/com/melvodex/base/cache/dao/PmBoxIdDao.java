/*
 * Maps the DAO base's entity hooks onto pm_box_id rows: bind copies the object's fid into
 * ContentValues, and getKey and setKey read and set the object's row id.
 */
package com.melvodex.base.cache.dao;

import android.content.ContentValues;

import java.io.Serializable;

/** The id of each forum's inbox, one row per forum. */
public final class PmBoxIdDao extends TkForumDaoCore.EntityDao<PmBoxIdDao.PmBoxId> {
    /**
     * The named columns callers can filter on; fid is the only one.
     */
    public static final class Properties {
        public static final TkForumDaoCore.Property Fid = new TkForumDaoCore.Property("fid");
    }

    /** A forum's inbox id. */
    public static class PmBoxId implements Serializable {
        /**
         * Null on a new PmBoxId until setId or setKey gives it a value, since a Long field has no
         * default number.
         */
        private Long id;
        private String fid;
        private String inboxId;

        public Long getId() { return id; }
        public void setId(Long id) { this.id = id; }
        public String getFid() { return fid; }
        public void setFid(String fid) { this.fid = fid; }
        public String getInboxId() { return inboxId; }
        public void setInboxId(String inboxId) { this.inboxId = inboxId; }
    }

    PmBoxIdDao() {
        super("pm_box_id");
    }

    @Override
    void bind(PmBoxId boxIds, ContentValues values) {
        values.put("fid", boxIds.getFid());
    }

    @Override
    Long getKey(PmBoxId boxIds) {
        return boxIds.getId();
    }

    @Override
    void setKey(PmBoxId boxIds, long key) {
        boxIds.setId(key);
    }
}
