package app.links;

import android.app.Activity;
import android.content.Intent;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.network.action.ForumFetchAction;
import com.melvodex.postlib.model.Topic;
import com.melvodex.postlib.util.OpenThreadBuilder$ThreadParams;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;

import app.account2.FollowManager;
import app.util.AppSession;
import app.util.ForumStatusLoader;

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
     * session holds for the topic's forum, or loads it first (ForumStatusLoader) from the topic's
     * forum: the followed one of its id, else the service's. isNew says the item was new to the
     * user and is not read here.
     */
    public static void openThreadFromAccount(int loadMode, Activity activity, Topic topic, boolean isNew) {
        openThreadFromFeed(loadMode, activity, topic, "account");
    }

    /** Opens a topic of the user's forums, as openThreadFromAccount does, from the screen that source names. */
    public static void openThreadFromFeed(int loadMode, Activity activity, Topic topic, String source) {
        if (activity == null || topic == null || topic.getMelvodexForumId() == null) {
            return;
        }
        int forumId;
        try {
            forumId = Integer.parseInt(topic.getMelvodexForumId());
        } catch (NumberFormatException e) {
            return;
        }
        ForumStatus forumStatus = AppSession.AppSessionHolder.instance.getForumStatus(forumId);
        if (forumStatus != null) {
            openTopic(activity, topic, forumStatus, source, loadMode);
            return;
        }
        MelvodexForum forum = topic.getMelvodexForum() != null ? topic.getMelvodexForum() : FollowManager.Holder.INSTANCE.findForum(forumId);
        if (forum != null) {
            openWithStatus(activity, forum, topic, source, loadMode);
        } else {
            new ForumFetchAction(activity).fetch(topic.getMelvodexForumId(), forums -> {
                if (!forums.isEmpty()) openWithStatus(activity, forums.get(0), topic, source, loadMode);
            });
        }
    }

    /** Loads the forum's status, then opens the topic with it; nothing opens when it can't be had. */
    private static void openWithStatus(Activity activity, MelvodexForum forum, Topic topic, String source, int loadMode) {
        new ForumStatusLoader(activity, forum).load(true, new ForumStatusLoader.ForumLoadCallback() {
            @Override
            public void onLoaded(ForumStatus forumStatus) {
                openTopic(activity, topic, forumStatus, source, loadMode);
            }

            @Override
            public void onLoadFailed(int errorCode, String errorMessage) {
            }
        });
    }
}
