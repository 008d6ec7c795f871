/*
 * Stores forum members' info in one SQLite table, and getInstance hands out a single shared helper
 * that opens this database. saveInfo writes into whichever database the caller passes in. Rows are
 * keyed by forum id and shown name, so saving the same pair again replaces the earlier row.
 */
package prefs;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melvodex.base.model.UserBean;

/** Members met in forums (table info, one row per forum and name): their names, id and avatar. */
public final class UserInfoDbHelper extends SQLiteOpenHelper {
    private static UserInfoDbHelper instance;

    private UserInfoDbHelper(Context context) {
        super(context, "userinfo.db", null, 1);
    }

    /**
     * Synchronized so threads racing at first use build only one helper; it keeps the application
     * context rather than the caller's.
     */
    public static synchronized UserInfoDbHelper getInstance(Context context) {
        if (instance == null) instance = new UserInfoDbHelper(context.getApplicationContext());
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table info (forumid text, username text, displayname text, userid text, icon_url text,"
                + " second_icon_url text, tapa_user integer, vip integer, tapa_avatar text, tapa_username text,"
                + " is_send_invite_email integer, primary key (forumid, username))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Null, "" and whitespace-only strings all count as blank, so "  " is blank.
     */
    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** The member's row in the forum, by the name they are shown by. */
    public static void saveInfo(String forumId, UserBean user, SQLiteDatabase db) {
        // The key takes the display name unless it is blank. For example, display "  " with
        // username "bob" gives "bob", while the displayname column still gets "  ".
        String name = isBlank(user.getForumUserDisplayName()) ? user.getForumUsername() : user.getForumUserDisplayName();
        // "" + fuid stores the id as its decimal text. Because insert or replace deletes the old
        // row first, columns not listed here, such as vip, come back null.
        db.execSQL("insert or replace into info (forumid,username,displayname,userid,icon_url) values (?,?,?,?,?)",
                new Object[]{forumId, name, user.getForumUserDisplayName(), "" + user.getFuid(), user.getForumAvatarUrl()});
    }
}
