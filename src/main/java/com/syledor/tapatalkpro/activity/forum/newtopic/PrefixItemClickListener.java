/*
 * Prefix menu handler that sends the chosen adapter row to CreateTopicActivity's shared item
 * handler, exactly as ItemPickListener does.
 */
package com.syledor.tapatalkpro.activity.forum.newtopic;

import android.content.DialogInterface;

import app.forum.home.ActionMenuAdapter;

public final class PrefixItemClickListener implements DialogInterface.OnClickListener {
    public final CreateTopicActivity activity;
    public final ActionMenuAdapter items;
    public PrefixItemClickListener(CreateTopicActivity view, ActionMenuAdapter prefixesAdapter){
        activity = view;
        items = prefixesAdapter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The position 'which' indexes straight into the prefixes adapter, and the item is passed
        // along without any check.
        CreateTopicActivity.onMenuItemPicked(activity,
                items.getItem(which));
    }
}
