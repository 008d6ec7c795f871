/*
 * Handles a tap in the topic moderation menu by reading the tapped label and comparing it,
 * ignoring case, with each localized menu string in turn; the first match picks the action. Simple
 * actions call TopicModerationAction or the controller directly. Delete opens a confirmation
 * dialog whose buttons hand off to other listeners, and share loads a link off the main thread.
 * Ban, move, merge and rename start other activities. The ban entry only matches if the menu label
 * equals the ban string, a space and the topic's real name.
 */
package app.topic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.syledor.tapatalkpro.activity.forum.newtopic.EditTitlePrefixActivity;
import com.syledor.tapatalkpro.activity.forum.profile.BanUserActivity;
import com.syledor.tapatalkpro.forum.moderator.ModerateActivity;
import com.syledor.tapatalkpro.link.LinkOpener;
import com.syledor.tapatalkpro.link.TopicShareLoader;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.postlib.model.Topic;
import com.melvodex.trinitunercomv3forums.R;

import app.dialogs.TopicMenuAdapter;
import app.ui.BaseActivity;
import app.util.ToastUtils;

import forum.actions.TopicModerationAction;

import java.util.ArrayList;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class ModerationMenuListener implements DialogInterface.OnClickListener {

    public final Topic topic;
    public final TopicModerationController host;
    public final TopicMenuAdapter menuItems;
    public final Activity activity;

    public ModerationMenuListener(TopicModerationController host, TopicMenuAdapter menuItems, Activity activity, Topic topic) {
        this.host = host;
        this.menuItems = menuItems;
        this.activity = activity;
        this.topic = topic;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which indexes the adapter's item list, so that list must be in the order the dialog
        // shows.
        String item = this.menuItems.items.get(which);

        // The success toast is shown before the stick request is issued, so it does not reflect
        // the server result; unstick works the same way.
        if (item.equalsIgnoreCase(activity.getString(R.string.ForumMenuAdapter_topic_menu_stick))) {
            Activity act = host.activity;
            Toast.makeText(act, act.getString(R.string.sticky_successful_msg), Toast.LENGTH_LONG).show();
            new TopicModerationAction(act, host.forumStatus).stickTopic(host.topic.getId());

        } else if (item.equalsIgnoreCase(activity.getString(R.string.ForumMenuAdapter_topic_menu_unstick))) {
            Activity act = host.activity;
            Toast.makeText(act, act.getString(R.string.unsticky_successful_msg), Toast.LENGTH_LONG).show();
            new TopicModerationAction(act, host.forumStatus).unstickTopic(host.topic.getId());

        } else if (item.equalsIgnoreCase(activity.getString(R.string.ForumMenuAdapter_topic_menu_undelete))) {
            // With no post id, the topic undelete request is sent; with one, a post undelete is
            // sent instead. Both paths clear the local deleted flag without waiting for a reply.
            String postId = this.topic.getPostId();
            if (postId == null || postId.equals("")) {
                Activity act = host.activity;
                ToastUtils.showToast(act, act.getString(R.string.undelete_successful_msg));
                host.topic.setDeleted(false);
                TopicModerationAction moderationAction = new TopicModerationAction(host.activity, host.forumStatus);
                moderationAction.undeleteTopic(host.topic.getId());
            } else {
                host.topic.setDeleted(false);
                Activity act = host.activity;
                ForumStatus forumStatus = host.forumStatus;
                new TopicModerationAction(act, forumStatus);
                String hostPostId = host.topic.getPostId();
                TopicModerationAction moderationAction = new TopicModerationAction(act, forumStatus);
                // The callback is cleared, so the result of the raw call is not handled here.
                moderationAction.callback = null;
                // raw engine call: post id followed by an empty reason
                ArrayList list = android.support.v4.media.b_2.k(hostPostId);
                list.add("".getBytes());
                moderationAction.engine.call("m_undelete_post", list);
            }

        } else if (item.equalsIgnoreCase(activity.getString(R.string.ForumMenuAdapter_topic_menu_delete))) {
            ForumStatus forumStatus = host.forumStatus;
            AlertDialog dlg;
            // The full delete form is used when any of delete reason, advanced delete or banning
            // applies; the parts the forum or topic does not allow are hidden below.
            if (forumStatus.isDeleteReason() || forumStatus.isAdvanceDelete()
                    || topic.isCanBan()) {
                LinearLayout layout = (LinearLayout) LayoutInflater.from(activity)
                        .inflate(R.layout.deletetopic, null);
                EditText reason = (EditText) layout.findViewById(R.id.delete_reason);
                RadioGroup deleteType = (RadioGroup) layout.findViewById(R.id.delete_type);
                final RadioButton soft = (RadioButton) layout.findViewById(R.id.soft_delete);
                final RadioButton hard = (RadioButton) layout.findViewById(R.id.hard_delete);
                CheckBox banCheck = (CheckBox) layout.findViewById(R.id.delete_other_post);
                // This label is built the same way as the ban menu entry matched further down.
                banCheck.setText(activity.getString(R.string.ban) + " " + topic.getRealName());

                if (!forumStatus.isAdvanceDelete()) deleteType.setVisibility(View.GONE);
                if (!forumStatus.isDeleteReason()) reason.setVisibility(View.GONE);
                if (!this.topic.isCanBan()) banCheck.setVisibility(View.GONE);

                // Soft delete is preselected, so hard delete must be chosen explicitly; the
                // positive listener receives the hard button to read that choice.
                soft.setChecked(true);
                Activity act = this.activity;
                AlertDialog d = new AlertDialog.Builder(act)
                        .setTitle(this.topic.getTitle())
                        .setView(layout)
                        .setCancelable(false)
                        .setPositiveButton(act.getString(R.string.ForumMenuAdapter_topic_menu_delete),
                                new ModerateReasonClickListener(host, reason, hard, activity))
                        .setNegativeButton(act.getString(R.string.cancel),
                                new HideKeyboardListener(act, reason))
                        .create();
                dlg = d;
                // The ban checkbox listener needs the created dialog, so it is attached only after
                // create().
                banCheck.setOnCheckedChangeListener(new BanCheckListener(host, d, activity, forumStatus, this.topic));
            } else {
                // When none of those features apply, a plain confirmation dialog without a reason
                // field is shown.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(activity.getString(R.string.delete_topic));
                builder.setCancelable(false);
                builder.setPositiveButton(activity.getString(R.string.submit),
                        new ClearReasonClickListener(host));
                builder.setNegativeButton(activity.getString(R.string.cancel),
                        new CancelClickListener());
                dlg = builder.create();
            }
            // Both dialogs are non-cancelable, so they close only through their buttons.
            dlg.show();

        } else if (item.equalsIgnoreCase(activity.getString(R.string.ForumMenuAdapter_topic_menu_approve))) {
            String postId = this.topic.getPostId();
            // This uses the same post id test as undelete: without a post id, setPostApproved is
            // called; with one, approvePost is called. Unapprove below follows the same split.
            if (postId == null || postId.equals("")) {
                host.setPostApproved(true);
            } else {
                host.approvePost(true);
            }

        } else if (item.equalsIgnoreCase(activity.getString(R.string.ThreadActivity_dlgitem_unapprove))) {
            String postId = this.topic.getPostId();
            if (postId == null || postId.equals("")) {
                host.setPostApproved(false);
            } else {
                host.approvePost(false);
            }

        } else if (item.equalsIgnoreCase(activity.getString(R.string.ForumMenuAdapter_topic_menu_open))) {
            // Open maps to setTopicClosed(false) and close maps to setTopicClosed(true).
            host.setTopicClosed(false);

        } else if (item.equalsIgnoreCase(activity.getString(R.string.ForumMenuAdapter_topic_menu_close))) {
            host.setTopicClosed(true);

        } else if (item.equalsIgnoreCase(activity.getString(R.string.action_share))) {
            // The link loads on the io scheduler and is delivered on the main thread.
            // bindToLifecycle ties the subscription to the activity, which must be a BaseActivity
            // or the cast throws.
            new TopicShareLoader(this.activity, this.host.forumStatus).loadLink(this.topic)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(((BaseActivity) this.activity).bindToLifecycle())
                    .subscribe(new Subscriber() {
                public void onCompleted() {
                }

                // Errors are dropped, so a failed link load shows nothing.
                public void onError(Throwable throwable) {
                }

                public void onNext(Object o) {
                    // Each emitted item is taken as a link string and opened with the controller's
                    // activity, forum and this topic.
                    String link = (String) o;
                    ForumStatus forumStatus = ModerationMenuListener.this.host.forumStatus;
                    Topic topic = ModerationMenuListener.this.topic;
                    LinkOpener.open(ModerationMenuListener.this.host.activity,
                            forumStatus, link, topic, null);
                }
            });

        } else if (item.equalsIgnoreCase(activity.getString(R.string.ban) + " " + topic.getRealName())) {
            // Opens the ban screen with the topic's real name and the forum id, passing isBan as
            // false.
            Intent intent = new Intent(this.activity, BanUserActivity.class);
            intent.putExtra("username", this.topic.getRealName());
            intent.putExtra("melvodex_forum_id", this.host.forumStatus.getId());
            intent.putExtra("isBan", false);
            this.activity.startActivity(intent);

        } else if (item.equalsIgnoreCase(activity.getString(R.string.move))) {
            // Move starts ModerateActivity with select_forum_action 2 and request code 21, so its
            // result returns to this activity's onActivityResult under 21.
            Intent intent = new Intent();
            intent.setClass(this.activity, ModerateActivity.class);
            intent.putExtra("melvodex_forum_id", this.host.forumStatus.getId());
            intent.putExtra("topic", this.topic);
            intent.putExtra("select_forum_action", 2);
            this.activity.startActivityForResult(intent, 21);

        } else if (item.equalsIgnoreCase(activity.getString(R.string.ForumMenuAdapter_topic_menu_moderate))) {
            // Moderate and Modify both call createTopicMenuDialog with the same arguments.
            TopicModerationController.createTopicMenuDialog(host, activity, topic);

        } else if (item.equalsIgnoreCase(activity.getString(R.string.QuickAction_Modify))) {
            TopicModerationController.createTopicMenuDialog(host, activity, topic);

        } else if (item.equalsIgnoreCase(activity.getString(R.string.rename_topic))) {
            // Rename opens EditTitlePrefixActivity with the forum id and the topic.
            EditTitlePrefixActivity.start(activity, this.host.forumStatus.getId(), this.topic);

        } else if (item.equalsIgnoreCase(activity.getString(R.string.moderation_topic_dialog_merge))) {
            // Merge uses the same screen as move, but with action 4 and request code 601.
            Intent intent = new Intent();
            intent.setClass(this.activity, ModerateActivity.class);
            intent.putExtra("melvodex_forum_id", this.host.forumStatus.getId());
            intent.putExtra("topic", this.topic);
            intent.putExtra("select_forum_action", 4);
            this.activity.startActivityForResult(intent, 601);
        }
    }
}
