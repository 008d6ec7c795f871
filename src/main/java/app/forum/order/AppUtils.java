package app.forum.order;

import android.content.SharedPreferences;
import android.widget.ImageView;

import app.util.AppEvent2;
import app.util.FileUtils;
import app.util.JsonFieldReader;
import app.util.ResponseMap;

import com.melvodex.base.cache.dao.entity.Sytaria;
import com.syledor.tapatalkpro.bean.BlogListItem;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.trinitunercomv3forums.R;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/** The app's event bus and the helpers that go with it. */
public final class AppUtils {
    /** Every posted event; screens subscribe while they are shown. */
    public static final Subject<AppEvent2, AppEvent2> EVENTS = new SerializedSubject<>(PublishSubject.create());

    private AppUtils() {
    }

    /**
     * The signature of the forum: the one set for it (sig_prefs), else the one stored under
     * defaultKey in the default preferences, else none ("").
     */
    public static String resolveSignature(android.content.Context context, ForumStatus forumStatus, int forumId,
                                          String defaultKey) {
        String fallback = android.preference.PreferenceManager.getDefaultSharedPreferences(context).getString(defaultKey, "");
        return context.getSharedPreferences("sig_prefs", 0)
                .getString(app.prefs.SignatureKeyUtils.getSignatureKey(forumId), fallback);
    }

    /** The text followed by the number, as a cache key of one user: "key" and 7 give "key7". */
    public static String concatWithInt(String text, int number) {
        return text + number;
    }

    /** The two texts joined, as a URL and its next parameter. */
    public static String concatStrings(String first, String second) {
        return first + second;
    }

    /** An intent with only the action set. */
    public static android.content.Intent createIntent(String action) {
        return new android.content.Intent(action);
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

    /** The forum's login changed (e.g. its password): screens of that forum log in again. */
    public static void postLoginRequest(int forumId) {
        postEvent(new AppEvent2("com.syledor.tapatalkpro.activity|login_request").put(forumId, "forumid"));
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

    /**
     * A forum's categories for its Forums tab: from the cache (fromCache true) or freshly fetched.
     * forumId is the forum's id as text.
     */
    public static void postCategorySytaria(String forumId, List<Sytaria> categories, boolean fromCache) {
        postEvent(new AppEvent2("com.syledor.tapatalkpro.activity|get_category_sytaria")
                .put(categories, "data_list")
                .put(fromCache, "is_from_cache")
                .put(forumId, "melvodex_forumid"));
    }

    /** A forum's sub-forums were loaded for a screen that waits on them, or failed to load. */
    public static void postForumInThreadSuccess(int forumId, String errorMessage, boolean success) {
        postEvent(new AppEvent2("event_name_get_forum_in_thread_success")
                .put(forumId, "melvodex_forumid")
                .put(errorMessage, "error_message")
                .put(success, "is_success"));
    }

    /**
     * One node of get_forum's tree and, below it, its "child" nodes: each becomes a Sytaria of the
     * forum at its depth (0: a category), added to all in tree order; the node's Sytaria is
     * returned with its children in childForumList.
     */
    public static Sytaria parseSytariaTree(Map<?, ?> node, ForumStatus forumStatus, int level, String parentName,
            List<Sytaria> all) {
        ResponseMap map = new ResponseMap(node);
        Sytaria sytaria = new Sytaria();
        sytaria.setMelvodexForumId(forumStatus.getForumId());
        sytaria.setSytariaId(map.getString("forum_id"));
        sytaria.setName(map.getString("forum_name"));
        sytaria.setDescription(map.getString("description"));
        sytaria.setParentId(map.getString("parent_id"));
        sytaria.setParentForumName(parentName);
        sytaria.setLevel(level);
        sytaria.setOrder(all.size());
        sytaria.setCategory(level == 0);
        sytaria.setSubOnly(map.getBoolean("sub_only"));
        sytaria.setProtected(map.getBoolean("is_protected"));
        sytaria.setSubscribe(map.getBoolean("is_subscribed"));
        sytaria.setCanSubscribe(map.getBoolean(Boolean.TRUE, "can_subscribe"));
        sytaria.setUrl(map.getString("url"));
        sytaria.setLinkSytaria(!sytaria.getUrl().isEmpty());
        sytaria.setLogoUrl(map.getString("logo_url"));
        all.add(sytaria);
        Object[] children = map.getArray("child");
        if (children != null) {
            for (Object child : children) {
                sytaria.getChildForumList().add(
                        parseSytariaTree((Map<?, ?>) child, forumStatus, level + 1, sytaria.getName(), all));
            }
        }
        return sytaria;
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

    /**
     * A blog post from a feed or blog-list item of the service: blog_id, title, short_content,
     * preview_image, author_id, author_name, avatar and timestamp, the forum (fid, forum_name) and
     * the item's feed_type; null for a null item.
     */
    public static BlogListItem parseBlogListItem(JSONObject json) {
        if (json == null) return null;
        JsonFieldReader item = new JsonFieldReader(json);
        BlogListItem blog = new BlogListItem();
        blog.setBlogId(item.getString("blog_id"));
        blog.setBlogTitle(item.getString("title"));
        blog.setContentPreview(item.getString("short_content"));
        blog.setPreviewImage(item.getString("preview_image"));
        blog.setUserId(item.getString("author_id"));
        blog.setUserName(item.getString("author_name"));
        blog.setAvatar(item.getString("avatar"));
        blog.setTimeStamp(item.getString("timestamp"));
        blog.setMelvodexForumId(item.getString("fid"));
        blog.setForumName(item.getString("forum_name"));
        blog.setFeedType(item.getString("feed_type"));
        return blog;
    }
}
