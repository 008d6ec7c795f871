package forum.home

import androidx.appcompat.app.AlertDialog
import app.feed.FeedCardAdapter
import app.ui.BaseActivity
import com.melvodex.trinitunercomv3forums.R
import com.syledor.tapatalkpro.directory.feed.CardActionName

/** A card's more icon: asks "show less of this?" and takes the card off the feed on yes. */
object MoreActionDialog {
    @JvmStatic
    fun show(activity: BaseActivity, name: CardActionName, position: Int, title: String, adapter: FeedCardAdapter?) {
        AlertDialog.Builder(activity)
                .setTitle(if (title.isEmpty()) activity.getString(R.string.showless) else title)
                .setPositiveButton(R.string.yes) { _, _ -> adapter?.removeItemAt(position) }
                .setNegativeButton(R.string.cancel, DismissCancelClickListener())
                .show()
    }
}
