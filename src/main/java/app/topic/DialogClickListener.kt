/*
 * Handles a dialog click by actionId, casting owner to the type that action needs. Id 0 opens a
 * new topic using the clicked index, 1 starts a monthly VIP purchase, 2 finishes the thread's
 * action mode, 3 calls r_2.L, and any other id opens the post image gallery.
 */
package app.topic

import android.content.DialogInterface
import app.post.PostImageView
import app.thread.ThreadFragment
import com.syledor.tapatalkpro.activity.vip.PurchaseRequest
import com.syledor.tapatalkpro.activity.vip.VipManager
import com.syledor.tools.SyledorGalleryActivity
import com.melvodex.iap.SkuId
import kotlin.jvm.internal.r_2

class DialogClickListener(val owner: Any, val actionId: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (actionId) {
            0 -> (owner as SytariaFragment).openNewTopic(
                which)


            1 -> {
                val forLighthouse = SkuId.MONTHLY_VIP_FOR_LIGHTHOUSE
                val manager = (owner as VipManager)
                // The dialog is dismissed before the purchase request starts.
                dialog.dismiss()
                PurchaseRequest(manager.context).apply {
                    source = "PurchaseView"
                    skuId = forLighthouse
                    promoCode = null
                    purchase()
                }
            }

            2 ->  {
                val thread = owner as ThreadFragment
                dialog.dismiss()
                // Only an active action mode is finished; the dialog is dismissed either way.
                if (thread.actionMode != null) {
                    thread.actionMode?.finish()
                }
            }
            3 -> {
                // This cast only checks the owner's type and throws a ClassCastException for any
                // other owner.
                owner as SyledorGalleryActivity
                r_2.L()
            }
            else -> (owner as PostImageView).openGallery()
        }
    }
}
