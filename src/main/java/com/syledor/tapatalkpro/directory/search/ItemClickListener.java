package com.syledor.tapatalkpro.directory.search;

import android.view.View;

import app.forum.ViewIndexListener;

/** A tap on a group card or its follow button: the holder's position and the view go to the listener. */
public final class ItemClickListener implements View.OnClickListener {
    public final RecommendedGroupViewHolder holder;
    public final ViewIndexListener listener;

    public ItemClickListener(RecommendedGroupViewHolder holder, ViewIndexListener listener) {
        this.holder = holder;
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        listener.onItemSelected(holder.getAdapterPosition(), view);
    }
}
