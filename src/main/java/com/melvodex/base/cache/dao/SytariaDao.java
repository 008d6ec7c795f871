/*
 * Reads and writes sub-forum rows of the sytaria table, scoped to one forum by its forum id column
 * in every query and delete here. Each fetch goes through forumRows, which puts the forum id in
 * front of a condition and its arguments and passes them to the base query; first turns a list
 * into a single row or null.
 */
package com.melvodex.base.cache.dao;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import com.melvodex.base.cache.dao.entity.Sytaria;

import java.util.ArrayList;

/**
 * The forums' sub-forums as last fetched, one row per forum and sub-forum id. Level 0 rows are
 * the top of a forum's tree (its categories); lists come in the forum's own order unless named.
 */
public final class SytariaDao extends TkForumDaoCore.EntityDao<Sytaria> {
    /**
     * sort_order first, then _id to break ties, so equal sort_order values still give a fixed
     * order.
     */
    private static final String ORDER = "sort_order, _id";

    SytariaDao() {
        super("sytaria");
    }

    @Override
    void bind(Sytaria sytaria, ContentValues values) {
        values.put("melvodex_forum_id", sytaria.getMelvodexForumId());
        values.put("sytaria_id", sytaria.getSytariaId());
        values.put("parent_id", sytaria.getParentId());
        values.put("name", sytaria.getName());
        values.put("level", sytaria.getLevel());
        values.put("sort_order", sytaria.getOrder());
        // ContentValues holds these as booleans, which SQLite stores as 1 and 0, the values the
        // sub_only, subscribe and link conditions below compare against.
        values.put("sub_only", sytaria.isSubOnly());
        values.put("subscribe", sytaria.isSubscribe());
        values.put("link", sytaria.isLinkSytaria());
    }

    @Override
    Long getKey(Sytaria sytaria) {
        return sytaria.getId();
    }

    @Override
    void setKey(Sytaria sytaria, long key) {
        sytaria.setId(key);
    }

    /**
     * The condition's placeholders must match args in number and order, after the leading forum
     * id. Example: forumId "12", condition "sytaria_id = ?" and args {"7"} give "melvodex_forum_id
     * = ? AND sytaria_id = ?" with {"12", "7"}; an empty condition selects all of the forum's
     * rows.
     */
    private ArrayList<Sytaria> forumRows(String forumId, String condition, String[] args, String orderBy, String limit) {
        String[] all = new String[args.length + 1];
        all[0] = forumId;
        System.arraycopy(args, 0, all, 1, args.length);
        String selection = "melvodex_forum_id = ?" + (condition.isEmpty() ? "" : " AND " + condition);
        return query(selection, all, orderBy, limit);
    }

    private Sytaria first(ArrayList<Sytaria> rows) {
        return rows.isEmpty() ? null : rows.get(0);
    }

    public Sytaria fetchSytaria(String forumId, String sytariaId) {
        // Limit "1" with first gives the matching row, or null when the store has none.
        return first(forumRows(forumId, "sytaria_id = ?", new String[] {sytariaId}, null, "1"));
    }

    public Sytaria fetchSytaria(int forumId, String sytariaId) {
        return fetchSytaria(String.valueOf(forumId), sytariaId);
    }

    public Sytaria fetchDataWithSytariaName(int forumId, String name) {
        return first(forumRows(String.valueOf(forumId), "name = ?", new String[] {name}, ORDER, "1"));
    }

    /** All of the forum's sub-forums. */
    public ArrayList<Sytaria> fetchDataWithOrderAsc(int forumId) {
        return forumRows(String.valueOf(forumId), "", new String[0], ORDER, null);
    }

    /** The forum's categories: the top of its tree. */
    public ArrayList<Sytaria> fetchCategoryData(String forumId) {
        return forumRows(forumId, "level = 0", new String[0], ORDER, null);
    }

    /** The first count categories by name. */
    public ArrayList<Sytaria> fetchCategoryDataOrderAscByName(String forumId, int count) {
        // NOCASE folds only ASCII letters; a count of 0 returns no rows, while a negative count
        // lifts the limit in SQLite.
        return forumRows(forumId, "level = 0", new String[0], "name COLLATE NOCASE", String.valueOf(count));
    }

    /** How many sub-forums sit in the tree's first two levels. */
    public int getLevelZeroOneCount(String forumId) {
        // level <= 1 counts levels 0 and 1 together: 3 level-0 rows and 10 level-1 rows give 13.
        return (int) DatabaseUtils.queryNumEntries(TkForumDaoCore.getDatabase(), table,
                "melvodex_forum_id = ? AND level <= 1", new String[] {forumId});
    }

    public ArrayList<Sytaria> fetchChildData(String forumId, String parentId) {
        return forumRows(forumId, "parent_id = ?", new String[] {parentId}, ORDER, null);
    }

    public ArrayList<Sytaria> fetchSubscribeSubforums(String forumId) {
        return forumRows(forumId, "subscribe = 1", new String[0], ORDER, null);
    }

    public ArrayList<Sytaria> getNonSubonlySubscribeSubforumsOrderByNameAsc(int forumId) {
        return forumRows(String.valueOf(forumId), "subscribe = 1 AND sub_only = 0", new String[0],
                "name COLLATE NOCASE", null);
    }

    public ArrayList<Sytaria> fetchUnSubscribedAndNotSubonlyData(String forumId) {
        return forumRows(forumId, "subscribe = 0 AND sub_only = 0", new String[0], ORDER, null);
    }

    /** The sub-forums that can hold topics: neither sub-forums only nor links. */
    public ArrayList<Sytaria> fetchNotSubonlyAndNotLinkData(String forumId) {
        return forumRows(forumId, "sub_only = 0 AND link = 0", new String[0], ORDER, null);
    }

    /** Of those that can hold topics, the ones whose name holds the keyword. */
    public ArrayList<Sytaria> fetchNotSubOnlyAndNotLinkDataSytariaListWithKeyword(String forumId, String keyword) {
        // The backslash is escaped first so the ones added for % and _ stay single; "50%_off"
        // becomes "%50\%\_off%", which matches that text literally anywhere in the name.
        String pattern = "%" + keyword.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "%";
        return forumRows(forumId, "sub_only = 0 AND link = 0 AND name LIKE ? ESCAPE '\\'",
                new String[] {pattern}, ORDER, null);
    }

    public void deleteDataWithFid(String forumId) {
        // Removes all of the forum's sub-forum rows, whatever their level or subscription.
        delete("melvodex_forum_id = ?", new String[] {forumId});
    }
}
