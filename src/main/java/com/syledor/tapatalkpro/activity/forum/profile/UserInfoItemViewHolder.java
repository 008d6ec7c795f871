/*
 * Holds the views of one profile info row: a name label, its value and a divider. They are looked
 * up once when the holder is built, so binding code can reuse them on every bind.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvodex.postlib.view.TtfTypeTextView;
import com.melvodex.trinitunercomv3forums.R;

public final class UserInfoItemViewHolder extends RecyclerView.ViewHolder {

    public final TtfTypeTextView nameView;
    public final TextView valueView;
    public final View dividerView;

    public UserInfoItemViewHolder(View itemView) {
        super(itemView);
        nameView = (TtfTypeTextView) itemView.findViewById(R.id.userinfo_item_name);
        valueView = (TextView) itemView.findViewById(R.id.userinfo_item_value);
        dividerView = itemView.findViewById(R.id.profiles_diver);
    }
}
