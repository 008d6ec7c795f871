/*
 * Runs off the main thread. It reads the cached license config for the current forum and, if that
 * config passes the purchase and tab-list checks, hands it to ByoHelper.showCytariaDialog on the
 * UI thread.
 */
package app.cytaria

import android.app.Activity
import android.content.Intent
import app.account2.FollowHelper
import storage.CookieStore
import com.melvodex.base.cache.file.CytariaConfigCache
import com.melvodex.base.forum.CytariaConfig
import com.melvodex.base.network.action.ThreadEngineHelper
import kotlin.jvm.internal.r_2

class CytariaCheckTask(val activity: Activity?, val request: ThreadEngineHelper, val intent: Intent?) : Runnable {
    override fun run() {
        val mCurrentForum = FollowHelper.getCurrentForum(activity)
        var cytariaConfig: CytariaConfig? = null
        if (mCurrentForum != null) {
            val key = CookieStore.getKey(request.appConfig)
            if (CookieStore.exists(key)) {
                try {
                    val `object` = CookieStore.get(key)
                    if (`object` is CytariaConfigCache) cytariaConfig = `object`.cytariaConfig
                } catch (e: Exception) {
                }
            }
            // A cached object of another type, a read error or a non-purchase config all leave
            // cytariaConfig null, so nothing is shown.
            if (cytariaConfig == null || !cytariaConfig.isPurchase || r_2.U(cytariaConfig.tabList)) cytariaConfig = null
        }
        if (mCurrentForum != null && cytariaConfig != null) {
            try {
                // After the one-second pause, a set checkRunning means showCytariaDialog already
                // ran for this round, so the task stops. A null activity also means nothing is
                // posted.
                Thread.sleep(1000)
            } catch (interruptedException: InterruptedException) {
            }
            if (ByoHelper.checkRunning) return
            try {
                val config = cytariaConfig
                activity?.runOnUiThread { ByoHelper.showCytariaDialog(activity, intent, config, mCurrentForum) }
            } catch (ignore: Exception) {
            }
        }
    }
}
