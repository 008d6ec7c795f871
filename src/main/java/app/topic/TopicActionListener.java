/*
 * Carries out the action chosen in a topic's more-actions dialog. The chosen item is an action key
 * compared, ignoring case, with fixed keys. Each branch works on the controller's forum status,
 * activity and topic, and most report back through the LoadCallback with either onComplete or
 * onResult. Subscribe, unsubscribe and mark-read update local state at once and send their server
 * requests without waiting for them; share, reply, like and dislike hand off to TopicShareLoader
 * or TopicActions.
 */
package app.topic;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

import app.api.JumpUnreadChangeListener;
import app.common.callback.LoadCallback;
import app.dialogs.MoreActionAdapter;
import app.forum.ForumFollowManager;
import app.forum.TopicActions;
import app.forum.home.TopicCardAdapter;
import app.forum.order.AppUtils;
import app.account2.FollowManager;
import app.settings.UnreadSettingsFragment;
import app.sytaria.TopicSubscribeTask;
import app.sytaria.UnsubscribeTopicCallback;
import app.ui.BaseActivity;

import com.syledor.tapatalkpro.link.LinkOpener;
import com.syledor.tapatalkpro.link.TopicShareLoader;
import com.melvodex.base.cache.dao.entity.SubscribeTopic;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.action.NetworkActionHandler;
import com.melvodex.base.network.engine.EngineUrls;
import com.melvodex.postlib.model.Topic;
import com.melvodex.trinitunercomv3forums.R;

import java.util.ArrayList;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class TopicActionListener implements DialogInterface.OnClickListener {

    public final TopicModerationController host;
    public final MoreActionAdapter itemAdapter;
    public final LoadCallback callback;
    public final Topic topic;
    public final String source;

    public TopicActionListener(TopicModerationController host, MoreActionAdapter itemAdapter,
                        LoadCallback callback, Topic topic, String source) {
        this.host = host;
        this.itemAdapter = itemAdapter;
        this.callback = callback;
        this.topic = topic;
        this.source = source;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A key that matches no branch does nothing.
        String action = itemAdapter.getItem(which);
        int viewType = MoreActionAdapter.VIEW_TYPE;

        TopicModerationController host = this.host;
        LoadCallback callback = this.callback;
        Topic topic = this.topic;

        // The key is matched as spelled, "subscirbe".
        if (action.equalsIgnoreCase("subscirbe")) {
            FollowManager followManager = FollowManager.Holder.INSTANCE;
            ForumStatus forumStatus = host.forumStatus;
            boolean isFollowing = followManager.isFollowed(forumStatus.melvodexForum.getId());
            Activity activity = host.activity;
            // When the forum itself is followed, its follow state is refreshed before the topic
            // subscribe is sent.
            if (isFollowing) {
                ForumFollowManager fm = new ForumFollowManager(activity);
                fm.refreshFollowState(forumStatus.melvodexForum);
            }
            host.threadRequest.subscribeTopic(host.topic);
            TopicSubscribeTask task = new TopicSubscribeTask(activity, forumStatus);
            // The task receives the forum id, the user id and the topic id, in that order.
            task.execute(forumStatus.melvodexForum.getId(), forumStatus.melvodexForum.getUserId(),
                    host.topic.getId());
            AppUtils.postEventByName("com.syledor.tapatalkpro.activity|subscribe_topic");
            callback.onComplete();
        } else if (action.equalsIgnoreCase("unsubscribe")) {
            Context context = host.activity;
            String msg = context.getString(R.string.unsubscribe_topic_message);
            // The toast appears before any server reply.
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            host.threadRequest.unsubscribeTopic(host.topic);

            new ArrayList<String>();
            Context appCtx = context.getApplicationContext();
            // The application context is used when available, with the activity as fallback.
            Context ctx = appCtx != null ? appCtx : context;

            ForumStatus forumStatus = host.forumStatus;
            String forumId = "" + forumStatus.melvodexForum.getId();
            forumStatus.melvodexForum.getUserId();
            String topicId = host.topic.getId();

            SubscribeTopic subscribeTopic = new SubscribeTopic();
            subscribeTopic.setTopicId(topicId);
            subscribeTopic.setMelvodexForumId(forumId);

            // The local subscription record is removed only if one exists.
            if (forumStatus.melvodexForum.getLocalSubscribeTopic(topicId) != null) {
                forumStatus.melvodexForum.unSubscribeTopic(topicId);
            }

            String baseUrl = "https://api.forumhub.example/api/user/unsubscribe_topic?fid=";
            // The query gets fid and tid appended; for example, forum 12 and topic 345 end it with
            // fid=12&tid=345.
            String fullUrl = EngineUrls.buildUrl(ctx,
                    android.support.v4.media.b_2.f(baseUrl, forumId, "&tid=", topicId), true, true, true);
            UnsubscribeTopicCallback unsubCallback = new UnsubscribeTopicCallback();
            NetworkActionHandler.send(ctx, fullUrl, unsubCallback);

            AppUtils.postEventByName("com.syledor.tapatalkpro.activity|unsubscrbe_topic");
            // A TopicCardAdapter receives the topic through onResult; any other callback only gets
            // onComplete.
            if (callback instanceof TopicCardAdapter) {
                callback.onResult(host.topic);
            } else {
                callback.onComplete();
            }
        } else if (action.equalsIgnoreCase("share")) {
            new TopicShareLoader(host.activity, host.forumStatus).loadLink(host.topic)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(((BaseActivity) host.activity).bindToLifecycle())
                    .subscribe(new Subscriber() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onNext(Object o) {
                    String link = (String) o;
                    TopicModerationController host = TopicActionListener.this.host;
                    Activity activity = host.activity;
                    Topic t = host.topic;
                    LinkOpener.open(activity, host.forumStatus, link, t, null);
                }
            });
        } else if (action.equalsIgnoreCase("moderate")) {
            // Moderate and modify both build the topic menu dialog and show it.
            TopicModerationController.createTopicMenuDialog(host, host.activity, host.topic).show();
        } else if (action.equalsIgnoreCase("modify")) {
            TopicModerationController.createTopicMenuDialog(host, host.activity, host.topic).show();
        } else if (action.equalsIgnoreCase("markread")) {
            ForumStatus forumStatus = host.forumStatus;
            String topicId = host.topic.getId();
            // The read mark and the cleared new-post flag are applied locally before any server
            // call.
            forumStatus.addReadTopicMark(topicId);
            host.topic.setNewPost(false);
            Activity activity = host.activity;
            ForumStatus fs2 = host.forumStatus;
            JumpUnreadChangeListener jumpHelper = new JumpUnreadChangeListener(activity, fs2);
            // When isMarkTopicRead is true, the helper marks the topic read directly; otherwise
            // the thread page at the reply count is loaded, so 30 replies passes 30.
            boolean markRead = fs2.isMarkTopicRead();
            if (markRead) {
                String topicId2 = host.topic.getId();
                jumpHelper.markTopicRead(topicId2, true);
            } else {
                String topicId3 = host.topic.getId();
                int replyCount = host.topic.getReplyCount();
                host.threadRequest.loadThreadPage(replyCount, topicId3);
            }
            Context context = host.activity;
            int defValue = UnreadSettingsFragment.DEFAULT_VALUE;
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // With the remove-read setting on, this listener's topic goes to onResult; the setting
            // defaults to off.
            boolean removeRead = prefs.getBoolean("editdiscussioncard_removeread_inunreadtab", false);
            if (removeRead) {
                callback.onResult(topic);
            } else {
                callback.onComplete();
            }
        } else if (action.equalsIgnoreCase("jumpto_mostrecent")) {
            // Each jump option calls openSearch with its own code and the same callback.
            host.openSearch(7, callback);
        } else if (action.equalsIgnoreCase("jumpto_firstunread")) {
            host.openSearch(2, callback);
        } else if (action.equalsIgnoreCase("jumpto_originalpost")) {
            host.openSearch(1, callback);
        } else if (action.equalsIgnoreCase("reply")) {
            TopicActions actions = new TopicActions(host.activity, callback, host.forumStatus, host.topic);
            // Reply, like and dislike go through TopicActions with codes 1, 2 and 7; like and
            // unlike share code 2.
            actions.performAction(1);
        } else if (action.equalsIgnoreCase("like") || action.equalsIgnoreCase("unlike")) {
            TopicActions actions = new TopicActions(host.activity, callback, host.forumStatus, host.topic);
            actions.performAction(2);
        } else if (action.equalsIgnoreCase("dislike")) {
            // Dislike marks the topic as a feed topic before the action runs, and also as a user
            // feed topic when the source is the user feed card channel.
            host.topic.setFeedTopic(true);
            String source = this.source;
            String channelName = "channel_userfeedcard";
            if (channelName.equals(source)) {
                host.topic.setUserFeedTopic(true);
            }
            ForumStatus fs3 = host.forumStatus;
            Topic t = host.topic;
            Activity act = host.activity;
            TopicActions actions = new TopicActions(act, callback, fs3, t);
            actions.performAction(7);
        }
    }
}
