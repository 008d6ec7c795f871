package com.syledor.tapatalkpro.ui

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.melvodex.trinitunercomv3forums.R

/**
 * A list of photo actions ("action_camera_photo", "action_gallery", "action_remove_..."); a tapped
 * row goes to the listener put for its action. The pickers answer under cameraRequestCode and
 * galleryRequestCode.
 */
class PhotoActionDialog(@JvmField val activity: Activity) {

    @JvmField
    var cameraRequestCode = 0
    @JvmField
    var galleryRequestCode = 0
    @JvmField
    val actionListeners = HashMap<String, ActionListener>()
    private var actions = arrayOf<String>()

    fun setActions(actions: Array<String>) {
        this.actions = actions
    }

    fun setActionListener(action: String, listener: ActionListener) {
        actionListeners[action] = listener
    }

    fun show() {
        val labels = actions.map {
            activity.getString(when (it) {
                "action_camera_photo" -> R.string.upload_by_camera_photo
                "action_gallery" -> R.string.upload_by_gallery
                else -> R.string.remove
            })
        }.toTypedArray()
        AlertDialog.Builder(activity).setItems(labels) { _, which ->
            actionListeners[actions[which]]?.onAction(this, actions[which])
        }.show()
    }

    interface ActionListener {
        fun onAction(dialog: PhotoActionDialog, action: String)
    }
}
