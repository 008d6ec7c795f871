package com.melvodex.base.cache.dao;

import android.content.ContentValues;

import com.melvodex.base.cache.dao.entity.Message;

/**
 * The inbox rows last fetched, per app account (tid), forum (fid) and forum user (fuid); a row
 * of the same kind and message id replaces the stored one.
 */
public final class MessageDao extends TkForumDaoCore.EntityDao<Message> {
    public static final class Properties {
        public static final TkForumDaoCore.Property Tid = new TkForumDaoCore.Property("tid");
        public static final TkForumDaoCore.Property Fid = new TkForumDaoCore.Property("fid");
        public static final TkForumDaoCore.Property Fuid = new TkForumDaoCore.Property("fuid");
        public static final TkForumDaoCore.Property MsgId = new TkForumDaoCore.Property("msg_id");
    }

    MessageDao() {
        super("message");
    }

    @Override
    void bind(Message message, ContentValues values) {
        values.put("tid", message.getTid());
        values.put("fid", message.getFid());
        values.put("fuid", message.getFuid());
        values.put("msg_type", TkForumDaoCore.text(message.getMsg_type()));
        values.put("msg_id", message.getMsg_id());
    }

    @Override
    Long getKey(Message message) {
        return message.getId();
    }

    @Override
    void setKey(Message message, long key) {
        message.setId(key);
    }
}
