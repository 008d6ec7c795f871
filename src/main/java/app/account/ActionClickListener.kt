/*
 * Runs one of three click behaviours, chosen by the action code given at construction. Target and
 * extra are untyped, and each branch casts them to the types it expects, so a code paired with the
 * wrong objects throws ClassCastException on click. Code 0 handles the photo shortcut in a popup,
 * and code 1 forwards a reaction row's position. Any other code hands the ad content-info view and
 * its action to Ad.e.
 */
package app.account

import android.view.View
import android.widget.PopupWindow
import app.forum.react.PostReactListener
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity
import com.syledor.tapatalkpro.forum.thread.react.adapter.PostReactUserViewHolder
import com.melvodex.base.analytics.MelvodexTracker
import net.pubnative.lite.sdk.models.Ad
import net.pubnative.lite.sdk.models.ContentInfoIconAction
import net.pubnative.lite.sdk.views.PNAPIContentInfoView

class ActionClickListener(
    private val action: Int,
    private val target: Any?,
    private val extra: Any?
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            0 -> {
                val activity = target as AccountEntryActivity
                val popupWindow = extra as PopupWindow
                MelvodexTracker.getInstance().logEventWithValue("global_shortcut_click", "Type", "Photo")
                // The click is logged with Type Photo and the popup is closed before the
                // activity's photo shortcut handler runs.
                popupWindow.dismiss()
                activity.onPhotoShortcutClick()
            }
            1 -> {
                val viewHolder = target as PostReactUserViewHolder
                // A null listener or an adapterPosition of -1, meaning the holder is not bound to
                // a row, drops the click.
                val listener = extra as PostReactListener?
                viewHolder.adapterPosition.takeIf { it != -1 }?.let { listener?.onItemClick(it) }
            }
            else -> {
                val contentInfoView = target as PNAPIContentInfoView
                val action = extra as ContentInfoIconAction
                Ad.e(contentInfoView, action, view)
            }
        }
    }
}
