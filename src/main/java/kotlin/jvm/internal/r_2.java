package kotlin.jvm.internal;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.util.ResponseMap;
import com.melvodex.base.analytics.MelvodexTracker;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.model.UserBean;
import com.melvodex.postlib.model.Topic;

import com.melvodex.base.cache.dao.TkForumAdDao;
import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.cache.dao.entity.TkForumAd;

import com.melvodex.trinitunercomv3forums.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/** The app's small shared helpers: empty checks, number parsing, forum and topic parsing, avatars, links. */
public final class r_2 {
    private r_2() {
    }

    /** Whether the collection is null or holds nothing. */
    public static boolean U(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /** Whether the collection holds at least one element. */
    public static boolean l0(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }

    /** The text as an int, or 0 when it is null or not a number. */
    public static int s0(String text) {
        if (text == null) {
            return 0;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The text as an int, or 0 when it is null or not a number (as s0). */
    public static int t0(String text) {
        return s0(text);
    }

    /** The one key as it is (D joins two). */
    public static String C(String key) {
        return key;
    }

    /** Both keys joined, first then second. */
    public static String D(String first, String second) {
        return first + second;
    }

    /** Whether both lists hold equal items in the same order (two nulls count as equal). */
    public static boolean D0(List<?> first, List<?> second) {
        return first == null ? second == null : first.equals(second);
    }

    /** The forum as the user's followed forums keep it, when followed; else the forum itself. */
    public static MelvodexForum H(Context context, MelvodexForum forum) {
        MelvodexForum followed = app.account2.FollowManager.Holder.INSTANCE.findForum(forum.getId());
        return followed != null ? followed : forum;
    }

    /**
     * A forum from the app's service JSON: forum_id, forum_name, forum_description, forum_logo,
     * feed, cms_url, ext, mobiquo_dir, url, melvodex_user_count, site_type (1 when absent),
     * piwik_id, chat_option, ignore_path, type (type and version, only when present) and color.
     * A null object gives a forum with the defaults.
     */
    public static MelvodexForum F(JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        MelvodexForum forum = new MelvodexForum();
        forum.setId(json.optInt("forum_id", 0));
        forum.setName(json.optString("forum_name", ""));
        forum.setDescription(json.optString("forum_description", ""));
        forum.setIconUrl(json.optString("forum_logo", ""));
        forum.setFeed(json.optBoolean("feed"));
        forum.setCms_url(json.optString("cms_url", ""));
        forum.setExt(json.optString("ext", ""));
        forum.setFolder(json.optString("mobiquo_dir", ""));
        forum.setUrl(json.optString("url", ""));
        forum.setMelvodexUserCount(json.optInt("melvodex_user_count", 0));
        forum.setSiteType(json.optInt("site_type", 1));
        forum.setPiwikId(json.optString("piwik_id", ""));
        forum.setChatOption(json.optInt("chat_option"));
        forum.setIgnoreStr(json.optString("ignore_path", ""));
        if (json.has("type")) {
            String type = json.optString("type", "");
            forum.setType(type);
            forum.setVersion(type);
        }
        forum.setColor(json.optString("color", ""));
        return forum;
    }

    /**
     * A forum's ads from the service's "ads" array: place, type, body, campaign_id, location and
     * loop of each. Feed ads are kept under forum 0; with save, they replace that forum's stored
     * ads, which the ad loaders read.
     */
    public static ArrayList<TkForumAd> o0(JSONArray ads, int forumId, boolean feed, boolean save) {
        ArrayList<TkForumAd> list = new ArrayList<>();
        long fid = feed ? 0L : forumId;
        for (int i = 0; ads != null && i < ads.length(); i++) {
            JSONObject json = ads.optJSONObject(i);
            if (json == null) {
                continue;
            }
            TkForumAd ad = new TkForumAd();
            ad.setForumId(fid);
            ad.setPlace(json.optString("place", feed ? "feed" : ""));
            ad.setType(json.optString("type", ""));
            ad.setBody(json.optString("body", ""));
            ad.setCampaignId(json.optLong("campaign_id"));
            ad.setLocation(json.optString("location", ""));
            ad.setLoop(json.optInt("loop"));
            list.add(ad);
        }
        if (save) {
            TkForumAdDao dao = TkForumDaoCore.getTkForumAdDao();
            dao.queryBuilder().where(TkForumAdDao.Properties.ForumId.eq(fid)).buildDelete()
                    .executeDeleteWithoutDetachingEntities();
            dao.insertOrReplaceInTx(list);
        }
        return list;
    }

    /**
     * A topic (or a post of a search) from a forum reply struct, or null for a null struct. Each
     * key present sets its field; the post_* keys fill title, author and content only where the
     * topic_* keys are absent.
     */
    public static Topic v(Map<?, ?> map, Context context) {
        if (map == null) {
            return null;
        }
        ResponseMap reply = new ResponseMap(map);
        Topic topic = new Topic();
        if (reply.containsKey("topic_id")) topic.setId(reply.getString("topic_id"));
        if (reply.containsKey("post_id")) topic.setPostId(reply.getString("post_id"));
        if (reply.containsKey("forum_id")) topic.setForumId(reply.getString("forum_id"));
        if (reply.containsKey("forum_name")) topic.setForumName(reply.getString("forum_name"));
        if (reply.containsKey("prefix")) topic.setPrefix(reply.getString("prefix"));
        if (reply.containsKey("topic_title")) {
            topic.setTitle(reply.getString("topic_title"));
        } else if (reply.containsKey("post_title")) {
            topic.setTitle(reply.getString("post_title"));
        }
        if (reply.containsKey("topic_author_id")) {
            topic.setAuthorId(reply.getString("topic_author_id"));
        } else if (reply.containsKey("post_author_id")) {
            topic.setAuthorId(reply.getString("post_author_id"));
        }
        // the author's user name, which moderation (a ban) names them by
        if (reply.containsKey("topic_author_name")) {
            topic.setAuthorName(reply.getString("topic_author_name"));
            topic.setRealName(reply.getString("topic_author_name"));
        } else if (reply.containsKey("post_author_name")) {
            topic.setAuthorName(reply.getString("post_author_name"));
            topic.setRealName(reply.getString("post_author_name"));
        }
        if (reply.containsKey("short_content")) {
            topic.setShortContent(reply.getString("short_content"));
        } else if (reply.containsKey("post_content")) {
            topic.setShortContent(reply.getString("post_content"));
        }
        if (reply.containsKey("icon_url")) topic.setIconUrl(reply.getString("icon_url"));
        if (reply.containsKey("timestamp")) topic.setTimeStamp(reply.getInt("timestamp", 0));
        if (reply.containsKey("last_reply_author_id")) topic.setLastPosterId(reply.getString("last_reply_author_id"));
        if (reply.containsKey("last_reply_author_name")) topic.setLastPosterName(reply.getString("last_reply_author_name"));
        if (reply.containsKey("reply_number")) topic.setReplyCount(reply.getInt("reply_number", 0));
        if (reply.containsKey("view_number")) topic.setViewCount(reply.getInt("view_number", 0));
        if (reply.containsKey("new_post")) topic.setNewPost(reply.getBoolean("new_post"));
        if (reply.containsKey("is_subscribed")) topic.setSubscribe(reply.getBoolean("is_subscribed"));
        if (reply.containsKey("is_closed")) topic.setClosed(reply.getBoolean("is_closed"));
        return topic;
    }

    /** The avatar url of the forum's user userId on the forum's site, from the forum's status. */
    public static String G(com.melvodex.base.forum.ForumStatus status, String userId) {
        return status.getUrl() + "/avatar?user_id=" + userId;
    }

    /** The avatar url of the forum's user userId on the forum's site. */
    public static String M(MelvodexForum forum, String userId) {
        return forum.getUrl() + "/avatar?user_id=" + userId;
    }

    /** Shows a forum user's avatar url in the view through f0 (the default when the url is empty or fails). */
    public static void e0(int forumId, String userId, String avatarUrl, ImageView view, int defaultRes) {
        f0(forumId, defaultRes, view, avatarUrl);
    }

    /** Loads an avatar url of a forum's user into the view, with defaultRes while loading and on failure. */
    public static void f0(int forumId, int defaultRes, ImageView view, String avatarUrl) {
        j_2.m(avatarUrl, view, defaultRes);
    }

    /**
     * Shows the user's badges, each only while the user has that status: the app-user icon,
     * the VIP lighthouse, VIP and VIP plus icons. A null view is skipped.
     */
    public static void E0(UserBean user, View tapaUserIcon, View vipLhIcon, View vipIcon, View vipPlusIcon) {
        // Without the user's app record (null) no badge shows.
        show(tapaUserIcon, user != null && user.isTapaUser());
        show(vipLhIcon, user != null && user.isVipLighthouse());
        show(vipIcon, user != null && user.isVip());
        show(vipPlusIcon, user != null && user.isVipPlus());
    }

    /** The label of a member's account state on the profile's action button: banned, pending or inactive; empty for others. */
    public static String B(Context context, String userIdentity) {
        if ("banned".equals(userIdentity)) return context.getString(R.string.banned_descp);
        if ("unapproved".equals(userIdentity)) return context.getString(R.string.pending_descp);
        if ("inactive".equals(userIdentity)) return context.getString(R.string.inactive_descp);
        return "";
    }

    private static void show(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Called with no arguments from the gallery's dialogs, which don't show what it did, so it
     * does nothing here.
     */
    public static void L() {
    }

    /** Opens the url in the app that handles it (the browser for web links); nothing happens when none does. */
    public static void n0(Context context, String url) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            // no app opens this url
        }
    }

    /** The view with the id among the root's descendants (not the root itself), or null. */
    public static View z(int id, View root) {
        if (!(root instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) root;
        for (int i = 0; i < group.getChildCount(); i++) {
            View found = group.getChildAt(i).findViewById(id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Logs that the items were seen on screen, one "Forum Home: View Item" event for each. */
    public static void k(Context context, List<?> items) {
        for (Object item : items) {
            MelvodexTracker.getInstance().logEventWithValue("Forum Home: View Item", "Type", item.getClass().getSimpleName());
        }
    }
}
