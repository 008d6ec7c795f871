/*
 * Supplies a fixed two-row menu, new topic then new poll, to a list-style view. The items list
 * holds keys rather than display text; getView turns each key into a localized label and an icon
 * picked for the current theme. Rows come from one shared item layout, and recycled rows reuse a
 * ViewHolder kept in the view's tag.
 */
package app.dialogs;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvodex.trinitunercomv3forums.R;

import app.forum.DrawableUtils;
import app.ui.BaseActivity;

import java.util.ArrayList;

public final class NewItemMenuAdapter extends BaseAdapter {
    public final Activity activity;
    public final ArrayList<String> items;

    public NewItemMenuAdapter(BaseActivity activity) {
        this.activity = activity;
        // The order of these adds sets the row order: position 0 is new_topic and position 1 is
        // new_poll, and getItem hands back these keys, not labels.
        items = new ArrayList<>();
        items.add("new_topic");
        items.add("new_poll");
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup viewGroup) {
        ViewHolder holder;
        // A recycled row already carries the ViewHolder set below, so findViewById runs only once
        // per inflated row.
        if (v == null) {
            v = LayoutInflater.from(activity).inflate(R.layout.feedcard_moreaction_dialogitem_layout, viewGroup, false);
            holder = new ViewHolder(v);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        // A key with no matching case would leave the row with empty text and image resource 0.
        int drawable = 0;
        String name = "";
        switch (items.get(position)) {
            case "new_topic":
                name = activity.getString(R.string.new_topic);
                drawable = DrawableUtils.pickForTheme(activity, R.drawable.option_icon, R.drawable.option_icon_dark);
                break;
            case "new_poll":
                name = activity.getString(R.string.new_poll);
                drawable = DrawableUtils.pickForTheme(activity, R.drawable.poll, R.drawable.poll_dark);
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
