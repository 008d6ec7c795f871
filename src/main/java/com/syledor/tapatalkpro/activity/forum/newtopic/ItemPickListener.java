/*
 * Menu dialog handler that passes the tapped row to CreateTopicActivity's shared item handler.
 */
package com.syledor.tapatalkpro.activity.forum.newtopic;

import android.content.DialogInterface;

import app.forum.home.ActionMenuAdapter;

public final class ItemPickListener implements DialogInterface.OnClickListener {
    public final CreateTopicActivity activity;
    public final ActionMenuAdapter items;
    public ItemPickListener(CreateTopicActivity activity, ActionMenuAdapter items){
        this.activity = activity;
        this.items = items;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog's 'which' index is the adapter position, so row 2 passes the adapter's item
        // 2.
        CreateTopicActivity.onMenuItemPicked(activity, items.getItem(which));
    }
}
