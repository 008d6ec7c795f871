/*
 * Builds a moderation menu for one topic, listing only the actions its permission flags allow.
 * Each pair of opposite actions, such as stick and unstick, is reduced to whichever applies to the
 * topic's current state. Unlike the key-based menus, items holds already localized labels, so
 * getItem returns display text. getView finds each row's icon by rebuilding the same strings from
 * resources and comparing them with the label. Each row is a single TextView whose left compound
 * drawable carries the icon.
 */
package app.dialogs;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.postlib.model.Topic;
import com.melvodex.trinitunercomv3forums.R;

import app.forum.DrawableUtils;

import java.util.ArrayList;

public final class TopicMenuAdapter extends BaseAdapter {
    public final Activity activity;
    /**
     * Labels go in the order of the checks below: stick, delete, approve, close, merge, move, ban,
     * rename, each only when allowed.
     */
    public final ArrayList<String> items = new ArrayList<>();
    /**
     * Kept because the ban label embeds the topic's real name, and getView must rebuild that exact
     * string to recognise the ban row.
     */
    public final String topicName;

    public TopicMenuAdapter(Activity activity, ForumStatus forumStatus, Topic topic) {
        this.activity = activity;
        topicName = topic.getRealName();

        // Example: with stick permission, an unstuck topic gets the stick label and a stuck one
        // gets unstick; without permission, neither appears.
        if (topic.isCanStick()) {
            if (!topic.isSticked()) {
                items.add(activity.getString(R.string.ForumMenuAdapter_topic_menu_stick));
            } else {
                items.add(activity.getString(R.string.ForumMenuAdapter_topic_menu_unstick));
            }
        }

        if (topic.isCanDelete()) {
            // A deleted topic offers undelete in place of delete, so only one of the two can
            // appear.
            if (topic.isDeleted()) {
                items.add(activity.getString(R.string.ForumMenuAdapter_topic_menu_undelete));
            } else {
                items.add(activity.getString(R.string.ForumMenuAdapter_topic_menu_delete));
            }
        }

        if (topic.isCanApprove()) {
            // The unapprove label comes from a different string resource than approve, and getView
            // matches it against that same resource.
            if (topic.isApproved()) {
                items.add(activity.getString(R.string.ThreadActivity_dlgitem_unapprove));
            } else {
                items.add(activity.getString(R.string.ForumMenuAdapter_topic_menu_approve));
            }
        }

        if (topic.isCanClose()) {
            if (topic.isClosed()) {
                items.add(activity.getString(R.string.ForumMenuAdapter_topic_menu_open));
            } else {
                items.add(activity.getString(R.string.ForumMenuAdapter_topic_menu_close));
            }
        }

        // Merge needs three conditions: the permission, a topic that is not a redirect, and the
        // isShowMergeTopic field set on the topic.
        if (topic.isCanMerge() && !topic.isRedirect() && topic.isShowMergeTopic) {
            items.add(activity.getString(R.string.moderation_topic_dialog_merge));
        }

        // Lite mode hides move even when the topic permits it.
        if (topic.isCanMove() && !forumStatus.isLiteMode()) {
            items.add(activity.getString(R.string.move));
        }

        // Ban is offered only with permission, when the logged-in user name differs from the
        // topic's real name, and when the topic is not already banned. The label is the ban
        // string, a space, then that name.
        if (topic.isCanBan() && !forumStatus.getUserName().equals(topic.getRealName()) && !topic.isBan()) {
            items.add(activity.getString(R.string.ban) + " " + topic.getRealName());
        }

        if(topic.isCanRename()){
            items.add(activity.getString(R.string.rename_topic));
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View v, ViewGroup viewGroup) {
        ViewHolder holder;
        if (v == null) {
            // The root of forummenuitem is cast straight to TextView, so that layout's root must
            // be a TextView or this cast fails.
            v = LayoutInflater.from(activity).inflate(R.layout.forummenuitem, viewGroup, false);
            holder = new ViewHolder((TextView) v);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        TextView title = holder.titleView;
        title.setText(items.get(position));
        // The value is in pixels and sets the gap between the left icon and the text.
        title.setCompoundDrawablePadding(5);

        // The icon is picked by matching the item's localized label
        if (items.get(position).equalsIgnoreCase(activity.getString(R.string.ForumMenuAdapter_topic_menu_stick))) {
            // Matching ignores case, and the first branch that matches wins. Every label the
            // constructor can add has a branch, so a recycled row always gets its icon replaced.
            title.setCompoundDrawablesWithIntrinsicBounds(
                    DrawableUtils.pickForTheme(activity, R.drawable.bubble_stick, R.drawable.bubble_stick_dark), 0, 0, 0);
        } else if (items.get(position)
                .equalsIgnoreCase(activity.getString(R.string.ForumMenuAdapter_topic_menu_unstick))) {
            title.setCompoundDrawablesWithIntrinsicBounds(
                    DrawableUtils.pickForTheme(activity, R.drawable.bubble_unstick, R.drawable.bubble_unstick_dark), 0, 0, 0);
        } else if (items.get(position)
                .equalsIgnoreCase(activity.getString(R.string.ForumMenuAdapter_topic_menu_delete))) {
            // Delete and undelete share one drawable pair and differ only in their label.
            title.setCompoundDrawablesWithIntrinsicBounds(
                    DrawableUtils.pickForTheme(activity, R.drawable.bubble_delete, R.drawable.bubble_delete_dark), 0, 0, 0);
        } else if (items.get(position)
                .equalsIgnoreCase(activity.getString(R.string.ban) + " " + topicName)) {
            title.setCompoundDrawablesWithIntrinsicBounds(
                    DrawableUtils.pickForTheme(activity, R.drawable.bubble_ban, R.drawable.bubble_ban_dark), 0, 0, 0);
        } else if (items.get(position)
                .equalsIgnoreCase(activity.getString(R.string.move))) {
            title.setCompoundDrawablesWithIntrinsicBounds(
                    DrawableUtils.pickForTheme(activity, R.drawable.bubble_move, R.drawable.bubble_move_dark), 0, 0, 0);
        } else if (items.get(position)
                .equalsIgnoreCase(activity.getString(R.string.ForumMenuAdapter_topic_menu_close))) {
            title.setCompoundDrawablesWithIntrinsicBounds(
                    DrawableUtils.pickForTheme(activity, R.drawable.bubble_lock, R.drawable.bubble_lock_dark), 0, 0, 0);
        } else if (items.get(position)
                .equalsIgnoreCase(activity.getString(R.string.ForumMenuAdapter_topic_menu_open))) {
            // Open and close get different icons even though they come from the same permission
            // check.
            title.setCompoundDrawablesWithIntrinsicBounds(
                    DrawableUtils.pickForTheme(activity, R.drawable.bubble_open, R.drawable.bubble_open_dark), 0, 0, 0);
        } else if (items.get(position)
                .equalsIgnoreCase(activity.getString(R.string.ForumMenuAdapter_topic_menu_undelete))) {
            title.setCompoundDrawablesWithIntrinsicBounds(
                    DrawableUtils.pickForTheme(activity, R.drawable.bubble_delete, R.drawable.bubble_delete_dark), 0, 0, 0);
        } else if (items.get(position)
                .equalsIgnoreCase(activity.getString(R.string.ForumMenuAdapter_topic_menu_approve))) {
            title.setCompoundDrawablesWithIntrinsicBounds(
                    DrawableUtils.pickForTheme(activity, R.drawable.bubble_approve, R.drawable.bubble_approve_dark), 0, 0, 0);
        } else if (items.get(position)
                .equalsIgnoreCase(activity.getString(R.string.ThreadActivity_dlgitem_unapprove))) {
            title.setCompoundDrawablesWithIntrinsicBounds(
                    DrawableUtils.pickForTheme(activity, R.drawable.bubble_unapprove, R.drawable.bubble_unapprove_dark), 0, 0, 0);
        } else if (items.get(position).equalsIgnoreCase(activity.getString(R.string.QuickAction_Edit))) {
            title.setCompoundDrawablesWithIntrinsicBounds(
                    DrawableUtils.pickForTheme(activity, R.drawable.bubble_edit, R.drawable.bubble_edit_dark), 0, 0, 0);
        } else if (items.get(position).equalsIgnoreCase(activity.getString(R.string.rename_topic))) {
            title.setCompoundDrawablesWithIntrinsicBounds(
                    DrawableUtils.pickForTheme(activity, R.drawable.bubble_rename, R.drawable.bubble_rename_dark), 0, 0, 0);
        } else if (items.get(position).equalsIgnoreCase(activity.getString(R.string.moderation_topic_dialog_merge))) {
            title.setCompoundDrawablesWithIntrinsicBounds(
                    DrawableUtils.pickForTheme(activity, R.drawable.bubble_merge, R.drawable.bubble_merge_dark), 0, 0, 0);
        }
        return v;
    }

    public final class ViewHolder {
        public final TextView titleView;

        public ViewHolder(TextView titleView) {
            this.titleView = titleView;
        }
    }
}
