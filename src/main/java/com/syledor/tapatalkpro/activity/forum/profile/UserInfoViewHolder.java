/*
 * Holds the views of a profile section that may be locked: a lock icon, a no-data message and the
 * context of its view.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvodex.postlib.view.TtfTypeTextView;
import com.melvodex.trinitunercomv3forums.R;

public final class UserInfoViewHolder extends RecyclerView.ViewHolder {

    public final ImageView lockIcon;
    public final Context context;
    public final TtfTypeTextView noDataMessage;

    public UserInfoViewHolder(View itemView, final ProfileAdapter.ProfileItemListener listener) {
        super(itemView);
        context = itemView.getContext();
        lockIcon = (ImageView) itemView.findViewById(R.id.iv_lock);
        noDataMessage = (TtfTypeTextView) itemView
                .findViewById(R.id.public_profiles_fragment_nodata_message);
        // When a listener is given, tapping anywhere on the row opens the membership-required
        // dialog through LockClickListener. Without a listener, a tap on the row does nothing.
        if(listener != null){
            itemView.setOnClickListener(new LockClickListener(listener, itemView));
        }
    }
}
