/*
 * Dispatches a dialog button click to one of three actions chosen by kind, casting the shared
 * target to the type that action needs; a target of the wrong type throws ClassCastException.
 */
package app.listener

import android.content.DialogInterface
import android.webkit.JsResult
import app.thread.ThreadFragment
import com.inmobi.media.ub_2
import com.syledor.tapatalkpro.dialog.ConsentManager
import com.melvodex.base.config.FunctionConfig

class DialogClickListener(
    private val target: Any,
    private val kind: Int,
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (kind) {
            0 -> ub_2.j.a(target as JsResult, dialog, which)
            1 -> {
                val consentManager = target as ConsentManager
                // Dismisses first, then stores the config's PpVersion in the private per_prefs
                // file (mode 0) with apply, which writes asynchronously.
                dialog.dismiss()
                val activity = consentManager.activity
                val ppVersion = FunctionConfig.getFunctionConfig(activity).getPpVersion()
                activity.getSharedPreferences("per_prefs", 0).edit().putInt("tk_last_accept_version", ppVersion).apply()
            }
            else -> {
                val fragment = target as ThreadFragment
                dialog.dismiss()
                val actionMode = fragment.actionMode
                // Without an active action mode, only the dismiss happens.
                if (actionMode != null) {
                    actionMode.finish()
                }
            }
        }
    }
}
