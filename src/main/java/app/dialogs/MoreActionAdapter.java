/*
 * Backs a list of extra actions for a topic or feed card. buildActions turns the source string
 * into an ordered list of action keys; for forum cards it also reads the topic's permissions and
 * flags. getView turns each key into a row with a localized label and a themed icon. Callers must
 * set canManage and call buildActions before the list is shown, because the adapter starts empty
 * and counts only what buildActions appended. Rows are recycled through ItemViewHolder.
 */
package app.dialogs;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.postlib.model.Topic;
import com.melvodex.trinitunercomv3forums.R;

import app.forum.DrawableUtils;
import app.ui.BaseActivity;

import java.util.ArrayList;

public final class MoreActionAdapter extends BaseAdapter {
    @NonNull
    public final Activity activity;
    /**
     * Null only when built through the second constructor; buildActions dereferences it for the
     * three forumnormalcard sources.
     */
    @Nullable
    public final Topic topic;
    public final @NonNull
  String source;
    public static final int VIEW_TYPE = 0;
    /**
     * getCount and getItem return entries only while this is 5, and any other value makes the list
     * look empty. Both constructors set it to 5.
     */
    public int state = 5;
    /**
     * Action keys in display order. buildActions only appends, so a second call repeats every
     * entry.
     */
    public final ArrayList<String> actions = new ArrayList();
    /**
     * Public and true by default. It gates the subscribe/unsubscribe and markread entries, so it
     * must be changed before buildActions runs.
     */
    public boolean canManage = true;


    /**
     * melvodexForum is accepted but not stored.
     */
    public MoreActionAdapter(@NonNull Activity activity, @Nullable Topic topic, @Nullable MelvodexForum melvodexForum, @NonNull String source) {
        this.activity = activity;
        this.state = 5;
        this.topic = topic;
        this.source = source;
    }


    /**
     * Chooses keys by source. channel_userfeedcard adds nothing,
     * channle_notificationtabsubscription adds unsubscribe, channel_feedsetting_ignorediscussion
     * adds undo_ignore, blog_list_frag adds share, and any other source outside the three
     * forumnormalcard ones adds nothing. Example: a forumnormalcard topic the user may delete, not
     * an announcement, already subscribed, with new posts, canManage true, shown outside
     * ThreadActivity, yields moderate, unsubscribe, markread, share, jumpto_originalpost,
     * jumpto_firstunread, jumpto_mostrecent.
     */
    public void buildActions() {
        String source = this.source;

        if (!"channel_userfeedcard".equals(source)) {
            if ("channle_notificationtabsubscription".equals(source)) {
                this.actions.add("unsubscribe");
            } else if (!"channel_forumnormalcard".equals(source) && !"channel_forumnormalcard_unreadtab".equals(source) && !"channel_forumnormalcard_subscribe_tab".equals(source)) {
                if ("channel_feedsetting_ignorediscussion".equals(source)) {
                    this.actions.add("undo_ignore");
                } else if ("blog_list_frag".equals(source)) {
                    this.actions.add("share");
                }
            } else {
                // Any one moderator permission is enough to offer moderate.
                if (this.topic.isCanApprove() || this.topic.isCanBan() || this.topic.isCanClose() ||
                        this.topic.isCanDelete() || this.topic.isCanStick() || this.topic.isCanMove()){
                    this.actions.add("moderate");
                }
                // Announcements never get a subscribe toggle. The key subscirbe is matched with
                // exactly this spelling in getView.
                if (this.canManage && !this.topic.isAnn()) {
                    if (!this.topic.isSubscribe()) {
                        this.actions.add("subscirbe");
                    } else {
                        this.actions.add("unsubscribe");
                    }
                }
                if (this.canManage && this.topic.getNewPost()) {
                    this.actions.add("markread");
                }
                // Share is offered only when the host activity is not a ThreadActivity.
                if (!(this.activity instanceof ThreadActivity)) {
                    this.actions.add("share");
                }
                // The three jump entries always close the topic branch, and the divider rule in
                // getView looks for the first of them.
                this.actions.add("jumpto_originalpost");
                this.actions.add("jumpto_firstunread");
                this.actions.add("jumpto_mostrecent");
            }
        }
    }

    @Override
    public int getCount() {
        // Zero while state is not 5, so the list draws nothing even if actions is filled.
        return state == 5 ? actions.size() : 0;
    }

    @Override
    public String getItem(int position) {
        return state == 5 ? this.actions.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        // Inflates a row only when no recycled view is offered and stores its holder as the tag; a
        // recycled row reuses that holder without repeating the view lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.feedcard_moreaction_dialogitem_layout, parent, false);
            holder = new ItemViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }
        int resId = 0;
        // Read before the state check; getCount keeps position within actions while state is 5.
        String action = this.actions.get(position);
        if (this.state == 5) {

            String text = "";
            // Keys match case-insensitively. A key with no branch leaves text empty and resId 0,
            // so the row shows no label and setImageResource(0) clears the icon. The chain also
            // covers keys buildActions never adds, such as like, reply, mute and Hide, which
            // appear only if placed into actions directly.
            if ("subscirbe".equalsIgnoreCase(action)) {
                text = activity.getString(R.string.forumnavigateactivity_menu_subscribe);
                resId = DrawableUtils.pickForTheme(this.activity, R.drawable.subscribe_action, R.drawable.subscribe_action_dark);
            } else if ("unsubscribe".equalsIgnoreCase(action)) {
                text = activity.getString(R.string.ForumMenuAdapter_topic_menu_unsubscribe);
                resId = DrawableUtils.pickForTheme(activity, R.drawable.unsubscribe_action, R.drawable.unsubscribe_action_dark);
            } else if ("unlike".equalsIgnoreCase(action)) {
                text = activity.getString(R.string.QuickAction_unLike);
                resId = DrawableUtils.pickForTheme(activity, R.drawable.longpress_dislikeicon, R.drawable.longpress_dislikeicon_dark);
            } else if ("like".equalsIgnoreCase(action)) {
                text = activity.getString(R.string.QuickAction_Like);
                resId = DrawableUtils.pickForTheme(activity, R.drawable.longpress_likeicon, R.drawable.longpress_likeicon_dark);
            } else if ("moderate".equalsIgnoreCase(action)) {
                text = activity.getString(R.string.ForumMenuAdapter_topic_menu_moderate);
                resId = DrawableUtils.pickForTheme(activity, R.drawable.bubble_edit, R.drawable.bubble_edit_dark);
            } else if ("share".equalsIgnoreCase(action)) {
                text = activity.getString(R.string.action_share);
                resId = DrawableUtils.pickForTheme(activity, R.drawable.carddialog_share, R.drawable.carddialog_share_dark);
            } else if ("jumpto_originalpost".equalsIgnoreCase(action)) {
                text = activity.getString(R.string.jump_unread_oldest_post);
                resId = DrawableUtils.pickForTheme(activity, R.drawable.bubble_original_post, R.drawable.bubble_original_post_dark);
            } else if ("jumpto_firstunread".equalsIgnoreCase(action)) {
                text = activity.getString(R.string.jump_unread_first_unread);
                resId = DrawableUtils.pickForTheme(activity, R.drawable.bubble_first_unread, R.drawable.bubble_first_unread_dark);
            } else if ("jumpto_mostrecent".equalsIgnoreCase(action)) {
                text = activity.getString(R.string.jump_unread_latest_post);
                resId = DrawableUtils.pickForTheme(activity, R.drawable.bubble_resent_post, R.drawable.bubble_resent_post_dark);
            } else if ("dislike".equalsIgnoreCase(action)) {
                text = activity.getString(R.string.feedcard_dialog_ignore_this_post);
                resId = DrawableUtils.pickForTheme(activity, R.drawable.longpress_dislikeicon, R.drawable.longpress_dislikeicon_dark);
            } else if ("modify".equalsIgnoreCase(action)) {
                text = activity.getString(R.string.QuickAction_Modify);
                resId = DrawableUtils.pickForTheme(this.activity, R.drawable.bubble_edit, R.drawable.bubble_edit_dark);
            } else if ("markread".equalsIgnoreCase(action)) {
                text = activity.getString(R.string.mark_read);
                resId = DrawableUtils.pickForTheme(activity, R.drawable.carddialog_markread, R.drawable.carddialog_markread_dark);
            } else if ("reply".equalsIgnoreCase(action)) {
                text = activity.getString(R.string.QuickAction_Reply);
                resId = DrawableUtils.pickForTheme(activity, R.drawable.longpress_replyicon, R.drawable.longpress_replyicon_dark);
            } else if ("change_notification".equalsIgnoreCase(action)) {
                text = activity.getString(R.string.change_subscribe_mode);
                // The same drawable is given for both themes here.
                resId = DrawableUtils.pickForTheme(activity, R.drawable.bubble_change_notification, R.drawable.bubble_change_notification);
            } else if ("undo_ignore".equalsIgnoreCase(action)) {
                text = activity.getString(R.string.delete_reason_dialog_title);
                resId = DrawableUtils.pickForTheme(activity, R.drawable.bubble_delete, R.drawable.bubble_delete_dark);
            }else if ("mute".equalsIgnoreCase(action)) {
                text = activity.getString(R.string.notification_settings_mute);
                resId = DrawableUtils.pickForTheme(activity, R.drawable.bubble_mute, R.drawable.bubble_mute_dark);
            } else if ("unmute".equalsIgnoreCase(action)) {
                text = activity.getString(R.string.unmute);
                resId = DrawableUtils.pickForTheme(activity, R.drawable.bubble_unmute, R.drawable.bubble_unmute_dark);
            } else if ("Hide".equalsIgnoreCase(action)) {
                text = activity.getString(R.string.hide);
                resId = DrawableUtils.pickForTheme(activity, R.drawable.bubble_delete, R.drawable.bubble_delete_dark);

            }

            // Both views are set on every call, because a recycled row still carries the previous
            // row's label and icon.
            holder.label.setText(text);
            holder.icon.setImageResource(resId);
            // show a divider above the jump-to group
            if (position + 1 < this.actions.size() && this.actions.get(position + 1) != null && "jumpto_originalpost"
                    .equalsIgnoreCase(this.actions.get(position + 1))) {
                // With the example list from buildActions, only row 3 (share) is followed by
                // jumpto_originalpost, so only that row shows the divider.
                holder.divider.setVisibility(View.VISIBLE);
            } else {
                // Reset explicitly, because a recycled row may still have its divider visible.
                holder.divider.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Caches a row's icon, label and divider, looked up once by ID when the row is inflated.
     */
    public final class ItemViewHolder {
        public final ImageView icon;
        public final TextView label;
        public final View divider;

        public ItemViewHolder(View v) {
            icon = v.findViewById(R.id.item_icon);
            label = v.findViewById(R.id.item_name);
            divider = v.findViewById(R.id.divider);
        }
    }
    /**
     * Leaves topic null, so buildActions must not reach the forumnormalcard branch for adapters
     * built this way.
     */
    public MoreActionAdapter(@NonNull BaseActivity activity, String source) {
        this.state = 5;

        this.activity = activity;
        this.state = 5;
        this.topic = null;
        this.source = source;
    }

}
