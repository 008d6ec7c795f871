/*
 * Supplies the rows of a card's more-actions dialog, one per string key in actions. getView reuses
 * a recycled row through its ActionViewHolder tag, maps the key to a label and a light/dark icon
 * pair, and sets the icon that DrawableUtils.pickForTheme returns. allHidden, userName and
 * sytariaName should be set before rows are drawn, since they change the labels for un_follow_user
 * and un_subscribe_tags.
 */
package app.feed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.account2.FollowManager;
import com.melvodex.trinitunercomv3forums.R;
import app.forum.DrawableUtils;

import java.util.ArrayList;

public final class FeedMoreActionAdapter extends BaseAdapter {
    /**
     * Ordered action keys; a row's position indexes straight into this list, and getItem returns
     * the raw key.
     */
    public final ArrayList<String> actions = new ArrayList<>();
    public final Activity activity;
    public final FollowManager settings = FollowManager.Holder.INSTANCE;
    public String tag = "";
    public String userName = "";
    public String sytariaName = "";
    public String extra = "";
    public int count = 0;
    public boolean allHidden = false;

    public FeedMoreActionAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final int getCount() {
        return actions.size();
    }

    @Override
    public final Object getItem(int position) {
        return actions.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Rows have no stable ids, so the position doubles as the id.
        return (long) position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup viewgroup) {
        ActionViewHolder actionviewholder;
        // A row is inflated only when no recycled view is offered; the holder goes in the tag so
        // reuse skips findViewById.
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.feedcard_moreaction_dialogitem_layout, viewgroup, false);
            actionviewholder = new ActionViewHolder(view);
            view.setTag(actionviewholder);
        } else {
            actionviewholder = (ActionViewHolder) view.getTag();
        }
        String action = actions.get(position);
        // A switch on a null string throws, so a null key becomes empty and falls to the default
        // case.
        if (action == null) {
            action = "";
        }

        String text = "";
        // Defaults kept by keys that set no icon of their own: the ignore_reply_user keys,
        // un_follow_user without allHidden, un_follow_tag, un_subscribe_blog and
        // un_subscribe_tags.
        int lightIcon = R.drawable.bubble_unfollow;
        int darkIcon = R.drawable.bubble_unfollow_dark;
        switch (action) {
            case "ignore_reply_user1":
            case "ignore_reply_user2":
            case "ignore_reply_user3":
                text = activity.getString(R.string.ignore);
                break;
            // Example: key hide_tag yields the hide label with the carddialog_hide icon pair.
            case "hide_tag":
                text = activity.getString(R.string.hide);
                lightIcon = R.drawable.carddialog_hide;
                darkIcon = R.drawable.carddialog_hide_dark;
                break;
            case "feed_settings":
                text = activity.getString(R.string.teldara_dialog_feed_settings);
                lightIcon = R.drawable.ic_menu_feed_settings;
                darkIcon = R.drawable.ic_menu_feed_settings_dark;
                break;
            case "ignore":
                text = activity.getString(R.string.ignore);
                lightIcon = R.drawable.longpress_dislikeicon;
                darkIcon = R.drawable.longpress_dislikeicon_dark;
                break;
            case "ignore_this_blog":
                text = activity.getString(R.string.feedcard_dialog_ignore_this_blog);
                lightIcon = R.drawable.longpress_dislikeicon;
                darkIcon = R.drawable.longpress_dislikeicon_dark;
                break;
            case "ignore_this_post":
                text = activity.getString(R.string.feedcard_dialog_ignore_this_post);
                lightIcon = R.drawable.longpress_dislikeicon;
                darkIcon = R.drawable.longpress_dislikeicon_dark;
                break;
            case "un_follow_user":
                // With allHidden the row reads as hide-all with the topic-hide icons; otherwise
                // the label is formatted with userName and the default icons stay.
                if (allHidden) {
                    text = activity.getString(R.string.hide_all);
                    lightIcon = R.drawable.feed_topic_hide;
                    darkIcon = R.drawable.feed_topic_hide_dark;
                } else {
                    text = activity.getString(R.string.common_feed_hide_all_from_specific_user, userName);
                }
                break;
            case "share":
                text = activity.getString(R.string.share);
                lightIcon = R.drawable.carddialog_share;
                darkIcon = R.drawable.carddialog_share_dark;
                break;
            case "un_subscribe_topic":
                text = activity.getString(R.string.ForumMenuAdapter_topic_menu_unsubscribe);
                lightIcon = R.drawable.unsubscribe_action;
                darkIcon = R.drawable.unsubscribe_action_dark;
                break;
            case "ignore_discussion":
                text = activity.getString(R.string.feedcard_dialog_ignore_discussion);
                lightIcon = R.drawable.longpress_dislikeicon;
                darkIcon = R.drawable.longpress_dislikeicon_dark;
                break;
            case "un_follow_tag":
                text = activity.getString(R.string.feedcard_dialog_unfollow);
                break;
            case "un_subscribe_sytaria":
                text = activity.getString(R.string.ForumMenuAdapter_topic_menu_unsubscribe);
                lightIcon = R.drawable.unsubscribe_action;
                darkIcon = R.drawable.unsubscribe_action_dark;
                break;
            case "ignore_tags":
                text = activity.getString(R.string.feedcard_dialog_ignore_tags);
                lightIcon = R.drawable.longpress_dislikeicon;
                darkIcon = R.drawable.longpress_dislikeicon_dark;
                break;
            case "un_subscribe_blog":
                text = activity.getString(R.string.feedcard_dialog_disable_blog);
                break;
            case "un_subscribe_tags":
                // The label is joined with a single space, so an empty sytariaName leaves a
                // trailing space.
                text = activity.getString(R.string.feedcard_dialog_unfollow) + " " + sytariaName;
                break;
            // Unknown keys get empty text and icon id 0 for both themes.
            default:
                lightIcon = 0;
                darkIcon = 0;
                break;
        }
        // Text and icon are rewritten on every call, so a recycled row never keeps the previous
        // key's label or icon.
        actionviewholder.text.setText(text);
        int icon = DrawableUtils.pickForTheme(activity, lightIcon, darkIcon);
        actionviewholder.icon.setImageResource(icon);
        return view;
    }

    /**
     * Caches the label and icon views of one row; stored in that row's tag.
     */
    public final class ActionViewHolder {
        public final TextView text;
        public final ImageView icon;

        public ActionViewHolder(View view) {
            text = (TextView) view.findViewById(R.id.item_name);
            icon = (ImageView) view.findViewById(R.id.item_icon);
        }
    }
}
