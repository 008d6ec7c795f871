package util

import android.app.Activity
import android.app.ProgressDialog
import com.melvodex.trinitunercomv3forums.R

/** A progress dialog over the activity while a request of its runs. */
class FollowingClickListener<T : Activity>(private val activity: T) {
    private var dialog: ProgressDialog? = null

    fun show() {
        if (dialog == null) {
            dialog = ProgressDialog(activity).apply { setMessage(activity.getString(R.string.tapatalkid_progressbar)) }
        }
        dialog!!.show()
    }

    fun dismiss() {
        dialog?.takeIf { it.isShowing }?.dismiss()
    }
}
