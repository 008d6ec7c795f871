/*
 * Carries out a choice from a sytaria's menu dialog. The menu adapter's label at the chosen
 * position selects following, unfollowing or marking read through the SytariaManager, or sharing.
 * The dialog then closes.
 */
package app.norranix

import android.content.DialogInterface
import android.content.Intent
import app.dialogs.SytariaMenuAdapter
import app.ui.BaseActivity
import com.melvodex.base.cache.dao.entity.Sytaria

/**
 * The choice made in a sytaria's menu: follow, unfollow, mark read or share.
 */
class SytariaMenuListener(
    val manager: SytariaManager,
    val adapter: SytariaMenuAdapter,
    val sytaria: Sytaria,
    val activity: BaseActivity
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        // Labels are matched exactly. A label that fits none of these cases only closes the
        // dialog.
        when (adapter.getItem(which)) {
            "follow" -> manager.setSubscribed(sytaria, true)
            "unfollow" -> manager.setSubscribed(sytaria, false)
            "mardread" -> manager.markSytariaReadAsync(sytaria)
            "Share" -> {
                val intent = Intent(Intent.ACTION_SEND)
                intent.type = "text/plain"
                // The shared text is the sytaria's name, a space, then the forum's url.
                intent.putExtra(Intent.EXTRA_TEXT, sytaria.name + " " + manager.forumStatus.melvodexForum.url)
                activity.startActivity(Intent.createChooser(intent, sytaria.name))
            }
        }
        dialog?.dismiss()
    }
}
