/*
 * Opens one shared SQLite file and hands out one lazily built DAO per table, each fetching the
 * database through getDatabase whenever it runs. EntityDao.insertOrReplace serializes the whole
 * bean into the data BLOB beside the lookup columns bind fills. EntityDao.query reads the BLOB
 * back and restores the row id through setKey. QueryBuilder joins Property.eq conditions with AND
 * and passes the selection either to EntityDao.query or, frozen, to a DeleteQuery.
 */
package com.melvodex.base.cache.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import config.AppConfig;

/**
 * The app's database on the device: the followed forums, their sub-forums, ads and
 * announcements, the inbox rows and the follow records, each table with its DAO here. A stored
 * bean is kept whole (serialized) beside the columns it is looked up by.
 */
public final class TkForumDaoCore extends SQLiteOpenHelper {
    /**
     * Created on the first getDatabase call and kept for the process; access is guarded by the
     * class lock that getDatabase holds.
     */
    private static TkForumDaoCore core;
    /**
     * Each DAO below is built on its first getter call under the class lock and then reused.
     */
    private static TkForumAdDao tkForumAdDao;
    private static SytariaDao sytariaDao;
    private static FollowUserDao followUserDao;
    private static FollowRelationDao followRelationDao;
    private static MessageDao messageDao;
    private static PmBoxIdDao pmBoxIdDao;
    private static AnnouncementDao annDao;

    /**
     * Takes its context from AppConfig.context, so that must be set before the first database
     * access.
     */
    private TkForumDaoCore() {
        super(AppConfig.context, "forum_data.db", null, 1);
    }

    /**
     * Synchronized so two threads cannot both create the helper; the first getWritableDatabase
     * call opens the file and runs onCreate if the tables do not exist yet.
     */
    static synchronized SQLiteDatabase getDatabase() {
        if (core == null) {
            core = new TkForumDaoCore();
        }
        return core.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Without AUTOINCREMENT, _id is whatever key the bean supplies, so a row is found again by
        // that same id.
        db.execSQL("CREATE TABLE forum (_id INTEGER PRIMARY KEY, data BLOB)");
        // The UNIQUE pair makes a CONFLICT_REPLACE insert of a sub-forum overwrite the stored row
        // with the same forum id and sub-forum id.
        db.execSQL("CREATE TABLE sytaria (_id INTEGER PRIMARY KEY AUTOINCREMENT, melvodex_forum_id TEXT,"
                + " sytaria_id TEXT, parent_id TEXT, name TEXT, level INTEGER, sort_order INTEGER,"
                + " sub_only INTEGER, subscribe INTEGER, link INTEGER, data BLOB,"
                + " UNIQUE (melvodex_forum_id, sytaria_id))");
        // Only _id is unique here, so a bean replaces a row only when it carries that row's id.
        db.execSQL("CREATE TABLE tk_forum_ad (_id INTEGER PRIMARY KEY AUTOINCREMENT, forum_id TEXT, place TEXT, data BLOB)");
        // A row is replaced only when all five columns match; SQLite treats NULLs as distinct in
        // UNIQUE, so rows with a null in any of them never conflict.
        db.execSQL("CREATE TABLE message (_id INTEGER PRIMARY KEY AUTOINCREMENT, tid TEXT, fid TEXT, fuid TEXT,"
                + " msg_type TEXT, msg_id TEXT, data BLOB, UNIQUE (tid, fid, fuid, msg_type, msg_id))");
        db.execSQL("CREATE TABLE pm_box_id (_id INTEGER PRIMARY KEY AUTOINCREMENT, fid TEXT UNIQUE, data BLOB)");
        // Has no _id or data column, so it cannot be read through EntityDao.query, which selects
        // both; the same holds for the two follow tables.
        db.execSQL("CREATE TABLE announcement (fid TEXT, topic_id TEXT, PRIMARY KEY (fid, topic_id))");
        db.execSQL("CREATE TABLE follow_user (au_id INTEGER, fid INTEGER, fuid INTEGER, UNIQUE (au_id, fid, fuid))");
        db.execSQL("CREATE TABLE follow_relation (au_id INTEGER, forum_id INTEGER, user_id INTEGER, follow_uid INTEGER,"
                + " UNIQUE (au_id, forum_id, user_id, follow_uid))");
    }

    /**
     * Raising the version in the constructor makes existing installs run this method, and as
     * written it leaves their tables unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 is the first one: there is nothing to upgrade from yet.
    }

    /**
     * This and the getters below use the same pattern: synchronized on the class, so each DAO is
     * created at most once.
     */
    public static synchronized TkForumAdDao getTkForumAdDao() {
        if (tkForumAdDao == null) tkForumAdDao = new TkForumAdDao();
        return tkForumAdDao;
    }

    public static synchronized SytariaDao getSytariaDao() {
        if (sytariaDao == null) sytariaDao = new SytariaDao();
        return sytariaDao;
    }

    public static synchronized FollowUserDao getFollowUserDao() {
        if (followUserDao == null) followUserDao = new FollowUserDao();
        return followUserDao;
    }

    public static synchronized FollowRelationDao getFollowRelationDao() {
        if (followRelationDao == null) followRelationDao = new FollowRelationDao();
        return followRelationDao;
    }

    public static synchronized MessageDao getMessageDao() {
        if (messageDao == null) messageDao = new MessageDao();
        return messageDao;
    }

    public static synchronized PmBoxIdDao getPmBoxIdDao() {
        if (pmBoxIdDao == null) pmBoxIdDao = new PmBoxIdDao();
        return pmBoxIdDao;
    }

    public static synchronized AnnouncementDao getAnnDao() {
        if (annDao == null) annDao = new AnnouncementDao();
        return annDao;
    }

    /**
     * Java serialization writes the whole object graph; a non-serializable field throws an
     * IOException, rethrown as IllegalArgumentException before the database is touched.
     */
    static byte[] toBytes(Serializable value) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(value);
        } catch (IOException e) {
            throw new IllegalArgumentException("cannot store " + value, e);
        }
        return bytes.toByteArray();
    }

    /** The stored bean, or null when it no longer reads back (its class changed). */
    static Object fromBytes(byte[] data) {
        // Any read failure, including a class that is missing or changed incompatibly, yields
        // null, and query then skips that row.
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            return null;
        }
    }

    /** A value as the text columns hold it. */
    static String text(Object value) {
        // For example, Long 12 becomes "12"; null stays null, so ContentValues stores SQL NULL.
        return value == null ? null : String.valueOf(value);
    }

    /** A column of a table, to look rows up by. */
    public static final class Property {
        public final String column;

        Property(String column) {
            this.column = column;
        }

        /**
         * A null value uses IS NULL with no parameter, because "= NULL" never matches in SQL;
         * otherwise ForumId.eq(12L) gives "forum_id = ?" with argument "12".
         */
        public WhereCondition eq(Object value) {
            return value == null ? new WhereCondition(column + " IS NULL", null)
                    : new WhereCondition(column + " = ?", text(value));
        }
    }

    /** One condition of a query, with its value as a parameter. */
    public static final class WhereCondition {
        final String sql;
        /**
         * Null when sql has no placeholder.
         */
        final String arg;

        WhereCondition(String sql, String arg) {
            this.sql = sql;
            this.arg = arg;
        }
    }

    /** The rows that meet all the conditions given to where. */
    public static final class QueryBuilder<T extends Serializable> {
        private final EntityDao<T> dao;
        private final StringBuilder selection = new StringBuilder();
        private final ArrayList<String> args = new ArrayList<>();

        QueryBuilder(EntityDao<T> dao) {
            this.dao = dao;
        }

        public QueryBuilder<T> where(WhereCondition condition, WhereCondition... more) {
            add(condition);
            for (WhereCondition c : more) add(c);
            return this;
        }

        private void add(WhereCondition condition) {
            // For example, where(ForumId.eq(0L), Place.eq("feed")) builds "forum_id = ? AND place
            // = ?" with args ["0", "feed"].
            if (selection.length() > 0) selection.append(" AND ");
            selection.append(condition.sql);
            // IS NULL conditions add no argument, which keeps args aligned with the ? marks in
            // order.
            if (condition.arg != null) args.add(condition.arg);
        }

        private String selection() {
            // Null when where was never called, so list returns every row and a delete removes
            // every row.
            return selection.length() == 0 ? null : selection.toString();
        }

        public List<T> list() {
            // No order is given, so rows come back in whatever order SQLite returns.
            return dao.query(selection(), args.toArray(new String[0]), null, null);
        }

        public DeleteQuery buildDelete() {
            // Selection and args are copied now, so later where calls on this builder do not
            // change the DeleteQuery.
            return new DeleteQuery(dao.table, selection(), args.toArray(new String[0]));
        }
    }

    /** Deletes the rows a QueryBuilder picked. */
    public static final class DeleteQuery {
        private final String table;
        private final String selection;
        private final String[] args;

        DeleteQuery(String table, String selection, String[] args) {
            this.table = table;
            this.selection = selection;
            this.args = args;
        }

        public void executeDeleteWithoutDetachingEntities() {
            // Removes the matching rows straight from the table; beans already loaded are left as
            // they are.
            getDatabase().delete(table, selection, args);
        }
    }

    /**
     * A table of whole beans: each row holds the bean in data, its row id in _id, and the
     * columns that bind sets to look it up by. A bean whose lookup columns match a stored row
     * (UNIQUE) replaces it.
     */
    public abstract static class EntityDao<T extends Serializable> {
        final String table;

        EntityDao(String table) {
            this.table = table;
        }

        /** Puts the bean's lookup columns into values. */
        abstract void bind(T entity, ContentValues values);

        /**
         * Null lets SQLite choose the _id, which insertOrReplace then reports through setKey.
         */
        abstract Long getKey(T entity);

        abstract void setKey(T entity, long key);

        /**
         * Under CONFLICT_REPLACE, a clash on _id or any UNIQUE column deletes the old row and
         * inserts this one.
         */
        public void insertOrReplace(T entity) {
            ContentValues values = new ContentValues();
            Long key = getKey(entity);
            if (key != null) values.put("_id", key);
            bind(entity, values);
            // The bean is serialized as it is now, so one saved without a key is stored with a
            // null id inside its blob.
            values.put("data", toBytes(entity));
            long rowId = getDatabase().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            // -1 means the insert failed, and the bean keeps its old key; otherwise, for example,
            // a new row 7 gives setKey(entity, 7).
            if (rowId != -1) setKey(entity, rowId);
        }

        /**
         * All inserts share one transaction: if any throws, setTransactionSuccessful is skipped
         * and endTransaction rolls back every insert.
         */
        public void insertOrReplaceInTx(Iterable<T> entities) {
            SQLiteDatabase db = getDatabase();
            db.beginTransaction();
            try {
                for (T entity : entities) insertOrReplace(entity);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }

        @SafeVarargs
        public final void insertOrReplaceInTx(T... entities) {
            insertOrReplaceInTx(Arrays.asList(entities));
        }

        public QueryBuilder<T> queryBuilder() {
            return new QueryBuilder<>(this);
        }

        @SuppressWarnings("unchecked")
        ArrayList<T> query(String selection, String[] args, String orderBy, String limit) {
            ArrayList<T> list = new ArrayList<>();
            try (Cursor cursor = getDatabase().query(table, new String[] {"_id", "data"}, selection, args,
                    null, null, orderBy, limit)) {
                while (cursor.moveToNext()) {
                    T entity = (T) fromBytes(cursor.getBlob(1));
                    // Rows that no longer deserialize are skipped, so the list can be shorter than
                    // the matching row count.
                    if (entity == null) continue;
                    // The blob may hold a null or stale id (see insertOrReplace), so the row's _id
                    // is set on the bean here.
                    setKey(entity, cursor.getLong(0));
                    list.add(entity);
                }
            }
            return list;
        }

        /**
         * Returns the number of rows deleted; a null selection deletes them all.
         */
        int delete(String selection, String[] args) {
            return getDatabase().delete(table, selection, args);
        }
    }
}
