package com.syledor.tapatalkpro.directory.search;

import android.view.View;

import app.forum.ViewIndexListener;

/** A group card's follow button: the holder's position and the button go to the listener. */
public final class FollowButtonClickListener implements View.OnClickListener {
    public final RecommendedGroupViewHolder holder;
    public final ViewIndexListener listener;

    public FollowButtonClickListener(RecommendedGroupViewHolder holder, ViewIndexListener listener) {
        this.holder = holder;
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        listener.onItemSelected(holder.getAdapterPosition(), view);
    }
}
