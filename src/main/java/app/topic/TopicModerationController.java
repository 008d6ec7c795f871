/*
 * Dialog-driven moderation actions on a single forum topic. A menu or merge dialog stores the
 * chosen topic, then listeners call methods here that update the local Topic, show a toast and
 * send the change through TopicModerationAction. Delete requests remember their type and reason.
 * After a re-login, onConfirm saves the new cookies and replays the last request. The constructor
 * restores cached cookies for the forum account and marks the login as not expired.
 */
package app.topic;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.Toast;

import com.melvodex.base.cache.file.ForumCookiesCache;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.postlib.model.Topic;
import com.melvodex.trinitunercomv3forums.R;

import app.common.callback.LoadCallback;
import app.dialogs.MoreActionAdapter;
import app.dialogs.TopicMenuAdapter;
import app.links.ThreadOpener;
import app.callback.ActionCallback;
import forum.actions.TopicModerationAction;
import storage.CookieStore;
import app.ui.BaseActivity;

import java.util.ArrayList;

public final class TopicModerationController implements ActionCallback {
    public final Activity activity;
    public final ForumStatus forumStatus;
    /**
     * Set by createTopicMenuDialog or buildMergeDialog and read by every moderation method, so one
     * of those must run first.
     */
    public Topic topic;
    public ThreadRequest threadRequest;
    public String cacheKey;
    /**
     * The last submitModeration arguments, kept so onConfirm can repeat the request.
     */
    public String pendingReason;
    public int pendingType;

    public TopicModerationController(Activity activity, ForumStatus forumStatus) {
        this.activity = activity;
        this.forumStatus = forumStatus;
        // With a null forumStatus, threadRequest and cacheKey stay null.
        if (forumStatus != null) {
            this.threadRequest = new ThreadRequest(this.forumStatus, this.activity);
            // The key is derived from the activity, the forum URL and the user or display name.
            this.cacheKey = CookieStore.getCookieKey(this.activity, this.forumStatus.melvodexForum.getUrl(), this.forumStatus.melvodexForum.getUserNameOrDisplayName());
            ForumCookiesCache cache = ForumCookiesCache.getForumCookiesData(this.cacheKey);
            // Cookies are restored only when both the cache entry and its cookies exist.
            if (cache != null && cache.cookies != null) {
                this.forumStatus.cookies = cache.cookies;
                this.forumStatus.loginExpire = false;
            }
        }
    }

    public static AlertDialog createTopicMenuDialog(TopicModerationController moderator, Activity activity, Topic topic) {
        // Assigned before the dialog is built, so later moderation calls act on this topic.
        moderator.topic = topic;
        TopicMenuAdapter adapter = new TopicMenuAdapter(activity, moderator.forumStatus, topic);
        return new AlertDialog.Builder(activity).setTitle(topic.getTitle()).setAdapter(adapter, new ModerationMenuListener(moderator, adapter, activity, topic)).create();
    }

    @Override
    public final void onConfirm() {
        ((BaseActivity) activity).hideProgress();
        ForumCookiesCache cache = new ForumCookiesCache();
        cache.writeTime = System.currentTimeMillis();
        // 1800000 ms is 30 minutes.
        cache.saveForTime = 1800000L;
        cache.cookies = forumStatus.cookies;
        CookieStore.save(cache, cacheKey);
        // Replays the last submitModeration call with the stored type and reason. If no call has
        // been made yet, these are 0 and null.
        this.submitModeration(this.pendingType, this.pendingReason);
    }

    public final void approvePost(boolean isApproved) {
        if (isApproved) {
            // The local topic and the toast change before the request is sent, so neither waits
            // for the server.
            topic.setApproved(isApproved);
            Toast.makeText(activity, activity.getString(R.string.approve_successful_msg), Toast.LENGTH_LONG).show();
        } else {
            topic.setApproved(isApproved);
            Toast.makeText(activity, activity.getString(R.string.unapprove_successful_msg), Toast.LENGTH_LONG).show();
        }
        new TopicModerationAction(activity, forumStatus);
        String topicId = topic.getId();
        TopicModerationAction action = new TopicModerationAction(activity, forumStatus);
        // With no callback set, the server reply is not reported here.
        action.callback = null;
        ArrayList params = android.support.v4.media.b_2.k(topicId);
        // 1 approves, 2 unapproves
        params.add(Integer.valueOf(isApproved ? 1 : 2));
        action.engine.call("m_approve_post", params);
    }

    public final void setPostApproved(boolean isApproved) {
        if (isApproved) {
            topic.setApproved(isApproved);
            Toast.makeText(activity, activity.getString(R.string.approve_successful_msg), Toast.LENGTH_LONG).show();
        } else {
            topic.setApproved(isApproved);
            Toast.makeText(activity, activity.getString(R.string.unapprove_successful_msg), Toast.LENGTH_LONG).show();
        }
        // Same local update as approvePost, but the request goes through setTopicApproved.
        new TopicModerationAction(activity, forumStatus).setTopicApproved(topic.getId(), isApproved);
    }

    public final void setTopicClosed(boolean isClosed) {
        if (isClosed) {
            topic.setClosed(true);
            Toast.makeText(activity, activity.getString(R.string.close_successful_msg), Toast.LENGTH_LONG).show();
        } else {
            topic.setClosed(false);
            Toast.makeText(activity, activity.getString(R.string.open_successful_msg), Toast.LENGTH_LONG).show();
        }
        // The local state and the toast come first, then the lock request.
        new TopicModerationAction(activity, forumStatus).setTopicLocked(topic.getId(), isClosed);
    }

    public final void submitModeration(int moderationType, String reason) {
        // Stored before sending, so onConfirm can resend the request after login.
        this.pendingReason = reason;
        this.pendingType = moderationType;
        // ModerateDeleteCallback also receives the type.
        new TopicModerationAction(activity, forumStatus).deleteTopic(topic.getId(), reason, moderationType, new ModerateDeleteCallback(this, moderationType));
    }

    public final AlertDialog buildMergeDialog(LoadCallback callback, Topic topic, String mergeType) {
        ArrayList<Topic> mergeableTopics = new ArrayList();
        if (callback instanceof TopicListAdapter) {
            // Runs only when the callback is the list adapter; otherwise the merge flag is left
            // untouched.
            for (int i = 0; i < ((TopicListAdapter) callback).getItems().size(); i++) {
                Object object = ((TopicListAdapter) callback).getItems().get(i);
                if (object instanceof Topic) {
                    Topic mergeTopic = (Topic) object;
                    // Redirect topics and topics that cannot be merged are not counted.
                    if (mergeTopic.isCanMerge() && !mergeTopic.isRedirect()) {
                        mergeableTopics.add(mergeTopic);
                    }
                }
            }
            // Merging needs at least two candidates. For example, three list topics of which two
            // can merge set the flag, while one leaves it as it was; the flag is never reset to
            // false here.
            if (mergeableTopics.size() > 1) {
                topic.isShowMergeTopic = true;
            }
        }
        this.topic = topic;
        MoreActionAdapter adapter = new MoreActionAdapter(activity, this.topic, forumStatus.melvodexForum, mergeType);
        // Management actions are offered only to a logged-in user.
        adapter.canManage = this.forumStatus.isLogin();
        adapter.buildActions();
        return new AlertDialog.Builder(activity).setTitle(this.topic.getTitle()).setAdapter(adapter, new TopicActionListener(this, adapter, callback, topic, mergeType)).create();
    }

    public final void openSearch(int flag, LoadCallback callback) {
        // Opens this.topic, the last stored topic, with "search" as the source label.
        ThreadOpener.openTopic(activity, this.topic, forumStatus, "search", flag);
        // A null callback is allowed; otherwise onComplete runs after the open call.
        if (callback != null) {
            callback.onComplete();
        }
    }
}
