/*
 * Builds the action menu for one sytaria from the login state, its follow state and whether it has
 * new posts, and renders each entry as an icon-and-label row. The constructor decides which keys
 * enter items and in what order. getView maps each key to a localized string and a theme-matched
 * drawable, reusing rows through a ViewHolder stored in the view tag. Callers get the chosen key
 * back through getItem.
 */
package app.dialogs;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvodex.base.cache.dao.entity.Sytaria;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.trinitunercomv3forums.R;

import app.forum.DrawableUtils;
import app.ui.BaseActivity;
import app.util.SytariaParser;

import java.util.ArrayList;

public final class SytariaMenuAdapter extends BaseAdapter {
    public final Activity activity;
    public final ArrayList<String> items;

    public SytariaMenuAdapter(BaseActivity baseActivity, Sytaria sytaria, ForumStatus forumStatus) {
        activity = baseActivity;
        items = new ArrayList<>();
        // Logged-out users get neither follow nor unfollow, so their menu can be as short as the
        // single Share row.
        if (forumStatus.isLogin()) {
            // Shown as followed if either the sytaria's own subscribe flag is set or
            // SytariaParser reports it followed for this forum id.
            if (sytaria.isSubscribe() || SytariaParser.isSytariaFollowed(forumStatus.getId(), sytaria.getSytariaId())) {
                items.add("unfollow");
            } else {
                items.add("follow");
            }
        }

        // mardread is added only when the forum is not BB and checkNewPost reports new posts for
        // this sytaria id.
        if (!forumStatus.isBB() && forumStatus.checkNewPost(sytaria.getSytariaId())) {
            items.add("mardread");
        }
        // Share is always added last, so the menu has at least one row. Example: logged in, not
        // followed, new posts on a non-BB forum gives follow, mardread, Share at positions 0 to 2.
        items.add("Share");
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
        // A recycled row brings its ViewHolder from the tag, so the child views are looked up only
        // when a row is first inflated.
        if (v == null) {
            v = LayoutInflater.from(activity).inflate(R.layout.feedcard_moreaction_dialogitem_layout, viewGroup, false);
            holder = new ViewHolder(v);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        // These defaults apply when a key matches no case: empty text and image resource 0.
        int drawable = 0;
        String name = "";
        switch (items.get(position)) {
            case "follow":
                name = activity.getString(R.string.forumnavigateactivity_menu_subscribe);
                drawable = DrawableUtils.pickForTheme(activity, R.drawable.subscribe_action, R.drawable.subscribe_action_dark);
                break;
            case "unfollow":
                name = activity.getString(R.string.ForumMenuAdapter_topic_menu_unsubscribe);
                drawable = DrawableUtils.pickForTheme(activity, R.drawable.unsubscribe_action, R.drawable.unsubscribe_action_dark);
                break;
            case "Share":
                name = activity.getString(R.string.share);
                drawable = DrawableUtils.pickForTheme(activity, R.drawable.menu_share, R.drawable.menu_share_dark);
                break;
            case "mardread":
                name = activity.getString(R.string.forumnavigateactivity_dlg_item_markread);
                drawable = DrawableUtils.pickForTheme(activity, R.drawable.bubble_markread, R.drawable.bubble_markread_dark);
                break;
            case "create_shortcut":
                name = activity.getString(R.string.forumnavigateactivity_dlg_item_create_shortcut);
                drawable = DrawableUtils.pickForTheme(activity, R.drawable.bubble_shortcut, R.drawable.bubble_shortcut_dark);
                break;
        }

        holder.nameView.setText(name);
        holder.iconView.setImageResource(drawable);

        return v;
    }

    public final class ViewHolder {
        public final ImageView iconView;
        public final TextView nameView;

        public ViewHolder(View v) {
            iconView = v.findViewById(R.id.item_icon);
            nameView = v.findViewById(R.id.item_name);
        }
    }
}
