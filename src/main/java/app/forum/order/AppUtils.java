package app.forum.order;

import android.content.SharedPreferences;
import android.widget.ImageView;

import app.util.AppEvent2;
import app.util.FileUtils;

import com.melvodex.base.model.MelvodexForum;
import com.melvodex.trinitunercomv3forums.R;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Locale;

import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/** The app's event bus and the helpers that go with it. */
public final class AppUtils {
    /** Every posted event; screens subscribe while they are shown. */
    public static final Subject<AppEvent2, AppEvent2> EVENTS = new SerializedSubject<>(PublishSubject.create());

    private AppUtils() {
    }

    public static void postEvent(AppEvent2 event) {
        EVENTS.onNext(event);
    }

    /** Posts an event that carries no parameters. */
    public static void postEventByName(String eventName) {
        postEvent(new AppEvent2(eventName));
    }

    /** A topic changed (moderated, retitled...): the event carries its id under "topicid". */
    public static void postTopicEvent(String eventName, String topicId) {
        postEvent(new AppEvent2(eventName).put(topicId, "topicid"));
    }

    /**
     * A sub-forum's state changed: type 0 subscribed, 1 unsubscribed, 2 marked read. Lists showing
     * the sub-forum reload its state.
     */
    public static void postUpdateSytariaEvent(int type, String forumId, String sytariaId) {
        postEvent(new AppEvent2("com.syledor.tapatalkpro.activity|update_sytaria")
                .put(type, "type")
                .put(forumId, "forumid")
                .put(sytariaId, "subforumid"));
    }

    /** A user was followed or unfollowed: follow lists reload. */
    public static void postUpdateFollowUserEvent() {
        postEventByName("com.syledor.tapatalkpro.activity|update_follow_user");
    }

    /** The list of followed forums changed. */
    public static void postUpdateForumListEvent() {
        postEventByName("com.syledor.tapatalkpro.activity|update_forum_list");
    }

    /** The home feed should load again. */
    public static void postRefreshFeedlist() {
        postEventByName("com.syledor.tapatalkpro.activity|refresh_feedlist");
    }

    /** A forum was followed (state true) or unfollowed from its profile; forumId is its id as text. */
    public static void postForumProfileFollow(String forumId, boolean state) {
        postEvent(new AppEvent2("com.syledor.tapatalkpro.activity|forum_profile_follow")
                .put(forumId, "forumid")
                .put(state, "is_follow"));
    }

    /** The sub-forums found for a forum, or null when the search failed. */
    public static void postGetForum(MelvodexForum forum, List<?> subforums) {
        postEvent(new AppEvent2("com.syledor.tapatalkpro.activity|get_forum")
                .put(subforums, "data_list")
                .put(subforums == null, "isparseeor")
                .put(forum.getId(), "melvodex_forumid"));
    }

    /** Stores the current time, in milliseconds, under the key and saves the preferences. */
    public static void putCurrentTime(SharedPreferences.Editor editor, String key) {
        editor.putLong(key, System.currentTimeMillis()).apply();
    }

    /** The MD5 digest of the text's UTF-8 bytes as 32 lowercase hex digits; null reads as "". */
    public static String md5Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Shows the icon of an attachment's file type, told by the file name's extension. */
    public static void setAttachTypeIcon(ImageView icon, String fileName) {
        if (icon == null) {
            return;
        }
        String name = fileName == null ? "" : fileName.toLowerCase(Locale.US);
        String extension = name.substring(name.lastIndexOf('.') + 1);
        int resId;
        switch (extension) {
            case "doc":
            case "docx":
                resId = R.drawable.icon_doc;
                break;
            case "pdf":
                resId = R.drawable.icon_pdf;
                break;
            case "txt":
                resId = R.drawable.icon_txt;
                break;
            case "xml":
                resId = R.drawable.icon_xml;
                break;
            case "zip":
            case "rar":
            case "7z":
                resId = R.drawable.icon_zip;
                break;
            default:
                resId = FileUtils.isImageExt(name) ? R.drawable.icon_image : R.drawable.icon_unknown;
        }
        icon.setImageResource(resId);
    }

    /** The forum's result_reason as the app handles it: the forum's own codes pass through. */
    public static int mapButtonToKeyCode(int resultReason) {
        return resultReason;
    }
}
