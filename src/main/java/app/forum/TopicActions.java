package app.forum;

import android.app.Activity;
import android.app.ProgressDialog;
import android.preference.PreferenceManager;

import app.common.callback.LoadCallback;
import app.forum.order.AppUtils;
import app.session.UserSession;
import app.settings.UnreadSettingsFragment;
import app.thread.GetThreadAction;
import app.topic.ThreadRequest;
import app.ui.BaseActivity;
import app.util.ForumStatusLoader;
import app.util.StringUtils;

import com.syledor.tapatalkpro.link.LinkOpener;
import com.syledor.tapatalkpro.link.TopicShareLoader;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.network.action.ForumFetchAction;
import com.melvodex.base.network.engine.MelvodexEngine;
import com.melvodex.postlib.model.Topic;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import net.pubnative.lite.sdk.R;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Runs the actions offered for one topic and reports results through callback. When forumStatus is
 * null at construction, threadRequest stays null.
 */
public final class TopicActions {
    public final Activity activity;
    public final LoadCallback callback;
    public final ForumStatus forumStatus;
    public final Topic topic;
    public ThreadRequest threadRequest;
    public ProgressDialog progressDialog;

    public TopicActions(Activity activity, LoadCallback callback, ForumStatus forumStatus, Topic topic) {
        this.activity = activity;
        this.forumStatus = forumStatus;
        this.topic = topic;
        this.callback = callback;
        UserSession.getInstance();
        if (forumStatus == null) return;

        this.threadRequest = new ThreadRequest(activity, forumStatus);
        forumStatus.isLogin();
    }

    /**
     * Builds the share link on an io thread and shares it on the main thread. activity must be a
     * BaseActivity; binding to its lifecycle drops the result once the activity ends. forumStatus
     * may be null here.
     */
    public void openTopicLink(ForumStatus forumStatus) {
        if (forumStatus != null) {
            forumStatus.getForumId();
            forumStatus.melvodexForum.getUserId();
            if (forumStatus.isLogin()) {
                forumStatus.getUserNameOrDisplayName();
            }
        }
        new TopicShareLoader(activity, forumStatus)
            .loadLink(this.topic)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(((BaseActivity) activity).bindToLifecycle())
            .subscribe(new Subscriber() {
                public final void onCompleted() {
                }

                public final void onError(Throwable th) {
                }

                // The emitted value is the built link string.
                public final void onNext(Object obj) {
                    LinkOpener.open(activity, forumStatus, (String) obj, topic, null);
                }
            });
    }

    /**
     * Requests the thread positioned at the first unread post, ten posts per request. The
     * LinkedHashMap keeps the parameters in the order they are put.
     */
    public void loadUnreadThread(ForumStatus forumStatus) {
        GetThreadAction threadAction = new GetThreadAction(activity, forumStatus);
        GetThreadAction.Callback threadCallback = new GetThreadAction.Callback() {};
        String id = topic.getId();
        threadAction.callback = threadCallback;
        threadAction.method = "get_thread_by_unread";
        threadAction.loading = false;
        AbstractMap<String, Object> hashMap = new LinkedHashMap<>();
        hashMap.put("topicId", id);
        hashMap.put("postsPerRequest", 10);
        // HTML output is requested only from forums that support BBCode.
        if (forumStatus.isSupportBBCode()) {
            hashMap.put("returnHtml", true);
        }
        threadAction.engine.call("get_thread_by_unread", hashMap, MelvodexEngine.PluginType.JSON);
    }

    /**
     * Loads the forum's status and then shares the topic link with it. A null forum does nothing.
     * On failure the dialog is dismissed, so showLoading must have run first or progressDialog is
     * null.
     */
    public void loadForumStatus(MelvodexForum melvodexForum) {
        if (melvodexForum == null) return;

        new ForumStatusLoader(activity, melvodexForum).load(true, new ForumStatusLoader.ForumLoadCallback() {
            @Override
            public void onLoadFailed(int errorCode, String errorMessage) {
                progressDialog.dismiss();
            }

            @Override
            public void onLoaded(ForumStatus forumStatus) {
                openTopicLink(forumStatus);
            }
        });
    }

    // 1: open unread posts, 2: toggle like, 3: mark read, 4: toggle subscription,
    // 6: share the topic link, 7: hand a feed topic back to the callback
    public void performAction(int actionType) {
        Activity context = activity;
        ForumStatus status = forumStatus;
        Topic topic = this.topic;
        int thumbType;
        // Any action type not listed above, such as 5, does nothing. Type 7 acts only on feed
        // topics.
        if (actionType != 1) {
            if (actionType != 2) {
                boolean removeRead = false;
                if (actionType != 3) {
                    if (actionType != 4) {
                        if (actionType != 6) {
                            if (actionType == 7 && topic.isFeedTopic()) {
                                if (topic.isFeedTopic()) {
                                    topic.getMelvodexForumId();
                                } else if (status != null) {
                                    status.melvodexForum.getId();
                                }
                                logTopicInfo();
                                LoadCallback callback = this.callback;
                                if (callback != null) {
                                    callback.onResult(topic);
                                }
                            }
                        } else {
                            // The dialog is shown before branching. User feed topics first need
                            // their forum, taken from the topic or fetched by id. With neither,
                            // the dialog is dismissed at once.
                            showLoading();
                            if (topic == null || !topic.isUserFeedTopic()) {
                                openTopicLink(status);
                            } else if (topic.getMelvodexForum() != null) {
                                loadForumStatus(topic.getMelvodexForum());
                            } else if (StringUtils.isEmpty(topic.getMelvodexForumId())) {
                                this.progressDialog.dismiss();
                            } else {
                                new ForumFetchAction(context).fetch(topic.getMelvodexForumId(), new ForumFetchListener(this));
                            }
                        }
                    } else if (threadRequest != null) {
                        if (topic.isSubscribe()) {
                            threadRequest.unsubscribeTopic(topic);
                            LoadCallback resultCallback = callback;
                            if (resultCallback != null) {
                                resultCallback.onResult(topic);
                            }
                        } else {
                            if (topic.isSubscribe()) {
                                threadRequest.unsubscribeTopic(topic);
                            } else {
                                threadRequest.subscribeTopic(topic);
                            }
                            LoadCallback resultCallback = this.callback;
                            if (resultCallback != null) {
                                resultCallback.onComplete();
                            }
                            AppUtils.postEventByName("com.syledor.tapatalkpro.activity|subscribe_topic");
                        }
                    }
                } else if (status != null) {
                    status.addReadTopicMark(topic.getId());
                    topic.setNewPost(false);
                    // Forums with isMarkTopicRead get a mark_topic_read request, with the id
                    // wrapped in a String array, plus a moderate_update event. Other forums go
                    // through markTopicRead with the reply count.
                    if (status.isMarkTopicRead()) {
                        String id = topic.getId();
                        ThreadRequest threadRequest = this.threadRequest;
                        ArrayList arrayList = new ArrayList();
                        arrayList.add(new String[]{id});
                        threadRequest.engine.call("mark_topic_read", arrayList);
                        AppUtils.postTopicEvent("com.syledor.tapatalkpro.activity|moderate_update", id);
                    } else {
                        String id = topic.getId();
                        threadRequest.loadThreadPage(topic.getReplyCount(), id);
                    }
                    LoadCallback resultCallback = callback;
                    if (resultCallback != null) {
                        // On the unread tab, the topic goes to onResult only when the remove-read
                        // preference is on, which defaults to false. The subscribe tab and all
                        // other places get onComplete.
                        if (topic.isHomeUnreadTab()) {
                            int i = UnreadSettingsFragment.DEFAULT_VALUE;
                            removeRead = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("editdiscussioncard_removeread_inunreadtab", false);
                        } else if (!topic.isHomeSubscribeTab()) {
                            resultCallback.onComplete();
                            return;
                        }
                        if (removeRead) {
                            resultCallback.onResult(topic);
                        } else {
                            resultCallback.onComplete();
                        }
                    }
                }
            } else {
                // Like toggle, counted locally. A non-feed topic needs a non-null status. Example:
                // liked with count 4 gives 3 and type 0; not liked with count 4 gives 5 and type
                // 1.
                if (topic.isFeedTopic()) {
                    topic.getMelvodexForumId();
                } else {
                    status.melvodexForum.getId();
                }
                if (topic.isThumbUp()) {
                    topic.setThumbCount(topic.getThumbCount() - 1);
                    thumbType = 0;
                } else {
                    topic.setThumbCount(topic.getThumbCount() + 1);
                    thumbType = 1;
                }
                topic.setThumbType(thumbType);
                logTopicInfo();
                LoadCallback resultCallback = callback;
                if (resultCallback != null) {
                    resultCallback.onComplete();
                }
            }
        } else if (topic == null || !topic.isUserFeedTopic()) {
            if (status.isLogin()) {
                showLoading();
                loadUnreadThread(status);
            }
        } else {
            // User feed topics load their forum first. A known forum continues in
            // ForumLoadListener. Fetching by id continues through ForumFetchListener and then
            // loadForumStatus.
            showLoading();
            if (topic.getMelvodexForum() != null) {
                MelvodexForum forum = topic.getMelvodexForum();
                if (forum != null) {
                    new ForumStatusLoader(context, forum).load(true, new ForumLoadListener(this));
                }
            } else if (StringUtils.isEmpty(topic.getMelvodexForumId())) {
                progressDialog.dismiss();
            } else {
                new ForumFetchAction(context).fetch(topic.getMelvodexForumId(), new ForumFetchListener(this));
            }
        }
    }

    /**
     * Author id falls back to the last poster's id when empty.
     */
    public void logTopicInfo() {
        Topic topic = this.topic;
        String authorId = topic.getAuthorId();
        if (StringUtils.isEmpty(authorId)) {
            authorId = topic.getLastPosterId();
        }
        topic.getTitle();
        topic.getShortContent();
        topic.getId();
        topic.getPostId();
        "tag".equals(topic.getFeedType());
    }

    /**
     * Replaces the reference to any earlier dialog. Style 0 is the spinner style.
     */
    public void showLoading() {
        this.progressDialog = new ProgressDialog(activity);
        this.progressDialog.setProgressStyle(0);
        this.progressDialog.setMessage(activity.getResources().getString(R.string.loading));
        this.progressDialog.show();
    }
}
