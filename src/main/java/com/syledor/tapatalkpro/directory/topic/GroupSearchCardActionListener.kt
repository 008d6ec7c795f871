/*
 * Reacts to taps on sytaria cards in GroupSearchSytariaToComposeTopicActivity and also serves as
 * an Rx Action1. A tap looks up the adapter item at the tapped position; only a Sytaria item goes
 * on, either to a login dialog or to the activity's checkPostPermission. When used as an Action1,
 * it empties the adapter's list and refreshes it.
 */
package com.syledor.tapatalkpro.directory.topic

import app.dialog.AlertDialogHelper
import app.feed.card.CardActionListener
import com.syledor.tapatalkpro.directory.feed.CardActionName
import com.melvodex.base.cache.dao.entity.Sytaria
import rx.functions.Action1

class GroupSearchCardActionListener(
    private val activity: GroupSearchSytariaToComposeTopicActivity
) :
    Action1<Any?>,
    CardActionListener {
    override fun onCardAction(cardActionName: CardActionName?, value: Any?, position: Int) {
        val localAdapter = activity.adapter
        if (localAdapter != null) {
            // The position indexes straight into the adapter's items, so it must be a raw item
            // index.
            val item = localAdapter.getItems()[position]
            if (item is Sytaria) {
                // The activity's forumStatus must be set before any card is tapped, or this
                // throws.
                val forumStatus = activity.forumStatus!!
                // Login is asked only when the user is a guest and the forum forbids guest topics;
                // the handler with type 2 carries the tapped sytaria.
                if (!forumStatus.isLogin && !forumStatus.isEnableGuestNewTopic) {
                    AlertDialogHelper(activity)
                        .showLoginDialog(
                            forumStatus,
                            SytariaActionHandler(activity, item, 2)
                        )
                } else {
                    activity.apply { checkPostPermission(item, forumStatus) }
                }
            }
        }
    }

    override fun call(error: Any?) {
        val localAdapter = activity.adapter
        if (localAdapter != null) {
            // The backing list is cleared in place, and notifyDataSetChanged redraws the now-empty
            // list.
            localAdapter.getItems().clear()
            localAdapter.notifyDataSetChanged()
        }
    }
}
