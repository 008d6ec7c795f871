/*
 * Dismisses the dialog and forwards the tapped list index to the activity. Index 0 runs the remote
 * or local default action when showMenu is set. Index 1 passes optionOne and any other index
 * passes optionTwo, each to the remote or local handler chosen by isRemote.
 */
package app.common.callback

import android.content.DialogInterface
import com.syledor.tools.SyledorGalleryActivity
import gallery.GalleryOption
import kotlin.jvm.internal.r_2

class GalleryDialogClickListener(val activity: SyledorGalleryActivity, val showMenu: Boolean,
                                 val isRemote: Boolean, val optionOne: GalleryOption, val optionTwo: GalleryOption) : DialogInterface.OnClickListener{
    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
        val which = i
        // Any index other than 0 or 1 falls to optionTwo, including the negative codes
        // DialogInterface uses for buttons.
        when (which) {
            0 ->
                if (showMenu) {
                    if (isRemote) {
                        activity.handleRemoteDefaultAction()
                    } else {
                        activity.handleLocalDefaultAction()
                    }
                } else {
                    r_2.L()
                }
            1 ->
                if (isRemote) {
                    activity.handleRemoteOption(optionOne)
                } else {
                    activity.handleLocalOption(optionOne)
                }
            else ->
                if (isRemote) {
                    activity.handleRemoteOption(optionTwo)
                } else {
                    activity.handleLocalOption(optionTwo)
                }
        }
    }
}
