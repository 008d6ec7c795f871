/*
 * Selects one of four click behaviours by action code, casting target and extra separately in each
 * branch. Code 0 logs a group shortcut click, closes the popup and notifies the account entry
 * activity. Code 2 forwards a person row's position to a reaction listener. Any other code passes
 * the ad content-info view and its action to Ad.d.
 */
package app.account

import android.view.View
import android.widget.PopupWindow
import app.cards.PersonViewHolder
import app.feed.card.RecommendCardHolder
import app.forum.react.PostReactListener
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity
import com.melvodex.base.analytics.MelvodexTracker
import net.pubnative.lite.sdk.models.Ad
import net.pubnative.lite.sdk.models.ContentInfoIconAction
import net.pubnative.lite.sdk.views.PNAPIContentInfoView

class GroupClickListener(
    private val action: Int,
    private val target: Any?,
    private val extra: Any?
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            0 -> {
                val activity = target as AccountEntryActivity
                val popupWindow = extra as PopupWindow
                // The click is logged with Type Group, then the popup closes, and the activity is
                // notified last.
                MelvodexTracker.getInstance().logEventWithValue("global_shortcut_click", "Type", "Group")
                popupWindow.dismiss()
                activity.onGroupShortcutClick()
            }
            1 -> {
                val viewHolder = target as RecommendCardHolder
                viewHolder.adapterPosition
            }
            2 -> {
                val viewHolder = target as PersonViewHolder
                val listener = extra as PostReactListener?
                if (viewHolder.adapterPosition != -1 && listener != null) {
                    listener.onItemClick(viewHolder.adapterPosition)
                }
            }
            else -> {
                val contentInfoView = target as PNAPIContentInfoView
                val action = extra as ContentInfoIconAction
                Ad.d(contentInfoView, action, view)
            }
        }
    }
}
