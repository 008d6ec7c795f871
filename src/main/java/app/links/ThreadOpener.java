package app.links;

import android.app.Activity;
import android.content.Intent;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.postlib.model.Topic;
import com.melvodex.postlib.util.OpenThreadBuilder$ThreadParams;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;

import app.util.AppSession;

/**
 * Opens a topic's posts in the thread screen.
 */
public final class ThreadOpener {

    /** The "origin" extra of a topic opened from source: inApp, or "external_" and the source for a link from outside the app. */
    public static String buildSourceTag(String source, boolean inApp) {
        return inApp ? source : "external_" + source;
    }

    /**
     * source names the screen the topic is opened from ("account", "feed", ...); loadMode is the
     * thread parameters' load mode. Nothing opens without an activity or a forum status.
     */
    public static void openTopic(Activity activity, Topic topic, ForumStatus forumStatus, String source, int loadMode) {
        if (activity == null || topic == null || forumStatus == null) {
            return;
        }
        OpenThreadBuilder$ThreadParams params = new OpenThreadBuilder$ThreadParams();
        params.forumId = forumStatus.getId();
        params.loadMode = loadMode;
        params.topic = topic;
        params.topicId = topic.getId();
        params.topicTitle = topic.getTitle();
        Intent intent = new Intent(activity, ThreadActivity.class);
        intent.putExtra("melvodex_forum_id", forumStatus.getId());
        intent.putExtra("forum_thread_params", params);
        intent.putExtra("origin", source);
        activity.startActivity(intent);
    }

    /** Opens a topic of a forum's own list (its home's topic tabs); a guest starts at the first post. */
    public static void openThreadFromFragment(Activity activity, Topic topic, ForumStatus forumStatus) {
        openTopic(activity, topic, forumStatus, "forum", forumStatus != null && forumStatus.isLogin() ? 6 : 1);
    }

    /**
     * Opens a topic of the user's forums (the feed, the account's lists) with the status that the
     * session holds for the topic's forum; nothing opens when the session holds none. isNew says
     * the item was new to the user and is not read here.
     */
    public static void openThreadFromAccount(int loadMode, Activity activity, Topic topic, boolean isNew) {
        openThreadFromFeed(loadMode, activity, topic, "account");
    }

    /** Opens a topic of the user's forums, as openThreadFromAccount does, from the screen that source names. */
    public static void openThreadFromFeed(int loadMode, Activity activity, Topic topic, String source) {
        if (topic == null || topic.getMelvodexForumId() == null) {
            return;
        }
        ForumStatus forumStatus;
        try {
            forumStatus = AppSession.AppSessionHolder.instance.getForumStatus(Integer.parseInt(topic.getMelvodexForumId()));
        } catch (NumberFormatException e) {
            return;
        }
        openTopic(activity, topic, forumStatus, source, loadMode);
    }
}
