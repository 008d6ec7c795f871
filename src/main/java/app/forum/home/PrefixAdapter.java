/*
 * Feeds a spinner on the new-topic screen with thread prefixes. Each prefix is a map read by its
 * prefix_id and prefix_name keys. The collapsed view shows the chosen prefix as a subtitle under a
 * title line. Dropdown rows show only the prefix name. ActionBarHolder caches the two text views
 * and applies text sizes and theme colours once per inflated view.
 */
package app.forum.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syledor.tapatalkpro.activity.forum.newtopic.CreateTopicActivity;
import com.melvodex.trinitunercomv3forums.R;

import app.ui.ForumActivity;
import app.util.StringUtils;
import app.util.ThemeColors;

import java.util.ArrayList;
import java.util.HashMap;

public final class PrefixAdapter extends BaseAdapter {

    public final ForumActivity context;

    /**
     * Each map needs non-null prefix_id and prefix_name values, because both are read through
     * toString() when rows are drawn.
     */
    public ArrayList<HashMap<String, Object>> prefixes = new ArrayList<HashMap<String, Object>>();

    public PrefixAdapter(CreateTopicActivity context,
                         ArrayList<HashMap<String, Object>> prefixes) {
        this.prefixes = prefixes;
        this.context = context;
    }

    @Override
    public int getCount() {
        return prefixes.size();
    }

    @Override
    public Object getItem(int position) {
        return prefixes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Builds the collapsed spinner view, reusing convertView through its ActionBarHolder tag.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        ActionBarHolder holder;
        if (convertView == null) {
            v = LayoutInflater.from(context).inflate(
                    R.layout.newtopic_actionbar_with_prefix, parent, false);
            holder = new ActionBarHolder(v);
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (ActionBarHolder) v.getTag();
        }

        String forumName = null;
        if (!StringUtils.isEmpty(forumName)) {
            holder.titleView.setText(forumName);
        }

        // A position past the end of the list shows only the prefix title. Example: a prefix named
        // Tips with an ordinary id shows the prefix title, a space, then Tips. An id equal to the
        // localized no_prefix text, compared ignoring case, shows the name alone.
        if (prefixes.size() > position) {
            if (prefixes.get(position).get("prefix_id").toString().equalsIgnoreCase(context.getString(R.string.no_prefix))) {
                holder.subtitleView.setText(prefixes.get(position).get("prefix_name").toString());
            } else {
                holder.subtitleView.setText(context.getString(R.string.prefix_title) + " " + prefixes.get(position).get("prefix_name"));
            }
        } else {
            holder.subtitleView.setText(context.getString(R.string.prefix_title));
        }
        return v;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Each dropdown row is inflated fresh, with no parent and no recycling, and shows just the
        // prefix name.
        View v = LayoutInflater.from(context).inflate(
                R.layout.newtopic_actionbar_dropdown_item, null);
        TextView contentView = (TextView) v
                .findViewById(R.id.newtopic_actionbar_dropdown_text);

        contentView
                .setText(prefixes.get(position).get("prefix_name").toString());
        return v;
    }

    public final class ActionBarHolder {
        public final TextView titleView;
        public final TextView subtitleView;

        /**
         * setTextSize here takes scaled pixels, 16 for the title and 13 for the subtitle. Both
         * lines use the theme text colour for the context.
         */
        public ActionBarHolder(View v) {
            super();
            titleView = (TextView) v.findViewById(R.id.newtopic_actionbar_title);
            subtitleView = (TextView) v
                    .findViewById(R.id.newtopic_actionbar_subtitle);
            titleView.setTextSize(16);
            subtitleView.setTextSize(13);
            titleView.setTextColor(ThemeColors.getTextColor(context));
            subtitleView
                    .setTextColor(ThemeColors.getTextColor(context));
        }
    }

}
