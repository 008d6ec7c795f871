/*
 * Drives a license check for the configured forum. requestCytariaInfo starts a network request for
 * forum info and, alongside it, a CytariaCheckTask that can call showCytariaDialog using the
 * cached config. showCytariaDialog then picks an invalid-license dialog, a demo notice or the
 * purchase flow, and it retries when data is missing. Two shared fields gate this loop:
 * checkRunning allows one decision per request round, and failCount ends the retries with an
 * access-denied dialog. getBrandColor and recordSessionStart are separate helpers backed by
 * preferences.
 */
package app.cytaria

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.preference.PreferenceManager
import storage.CookieStore
import app.common.Strings
import config.AppConfig
import app.forum.AppUtils
import app.util.StringUtils
import com.syledor.tapatalkpro.MelvodexApp
import com.melvodex.base.forum.CytariaConfig
import com.melvodex.base.model.MelvodexForum
import com.melvodex.base.network.action.ForumInfoCallback
import com.melvodex.base.network.action.ForumResultHandler
import com.melvodex.base.network.action.NetworkActionHandler
import com.melvodex.base.network.action.RequestHost
import com.melvodex.base.network.action.ThreadEngineHelper
import com.melvodex.base.network.engine.EngineUrls
import com.melvodex.trinitunercomv3forums.R
import kotlin.jvm.internal.j_2
import rx.Emitter
import rx.Observable

object ByoHelper {
    private const val BYO_INFO_URL = "https://apis.forumhost.example/api/forum/byo/info"

    /**
     * Incremented by showCytariaDialog when the forum or config is missing, and reset to 0 once
     * requestCytariaInfo gives up.
     */
    @JvmField
    var failCount = 0

    /**
     * Set by showCytariaDialog and cleared by requestCytariaInfo. CytariaCheckTask also reads it
     * from a background thread to skip showing a dialog.
     */
    @JvmField
    var checkRunning = false

    @JvmStatic
    fun getBrandColor(context: Context): Int {
        // Work happens only while j_2.c holds -1; any other value is returned unchanged without
        // reading preferences.
        if (j_2.c == -1) {
            try {
                val preferences = PreferenceManager.getDefaultSharedPreferences(context)
                val value = preferences.getString("prefernece.debug.byo.colorstyle_value", "#2e6fc2")
                if (!StringUtils.isBlank(value)) {
                    try {
                        // A preference string that fails to parse falls back to -1, which the
                        // checks below replace with the default colour.
                        j_2.c = AppUtils.parseHexColor(value)
                    } catch (e: Exception) {
                        j_2.c = -1
                    }

                }
                if (j_2.c == -1) j_2.c = AppUtils.parseHexColor("#2e6fc2")
                if (j_2.c == -1) j_2.c = AppUtils.parseHexColor("#2e6fc2")
            } catch (ignore: Exception) {
                j_2.c = AppUtils.parseHexColor("#2e6fc2")
            }

        }
        return j_2.c
    }

    @JvmStatic
    fun showInvalidLicenseDialog(context: Activity?) {
        // The cached entry for the app config is removed before the finishing check, so it is gone
        // even when no dialog can be shown.
        CookieStore.remove(CookieStore.getKey(AppConfig.instance))
        if (context != null && !context.isFinishing) {
            val dialog = AlertDialog.Builder(context)
                    .setTitle(R.string.byo_invalid_license)
                    .setMessage(R.string.byo_invalid_license_description)
                    .setCancelable(false)
                    .setPositiveButton(R.string.dlg_positive_button) { _, _ ->
                        try {
                            val intent = Intent(Intent.ACTION_VIEW)
                            intent.data = Uri.parse("market://details?id=com.example.forumapp")
                            // The store URI is tried first. If no app handles it, the same intent
                            // is pointed at the web page instead. Any failure is swallowed, so
                            // finish() below still runs.
                            if (intent.resolveActivity(context.packageManager) != null) {
                                context.startActivity(intent)
                            } else {
                                intent.data = Uri.parse("https://play.google.com/store/apps/details?id=com.example.forumapp")
                                context.startActivity(intent)
                            }
                        } catch (e1: Exception) {
                        }

                        context.finish()
                    }
                    .create()
            try {
                dialog.show()
            } catch (e: Exception) {
            }

        }
    }

    @JvmStatic
    fun requestCytariaInfo(context: Activity?, intent: Intent?) {
        // showCytariaDialog bumps failCount before each retry, so the second failed check in a
        // row lands here: the counter resets, the cache is cleared, and a blocking dialog replaces
        // another request.
        if (failCount > 1) {
            failCount = 0
            CookieStore.remove(CookieStore.getKey(AppConfig.instance))
            if (context != null && !context.isFinishing) {
                val dialog = AlertDialog.Builder(context)
                        .setTitle(R.string.byo_access_denied)
                        .setMessage(R.string.byo_access_denied_description)
                        .setCancelable(false)
                        .setPositiveButton(R.string.dlg_positive_button) { _, _ ->
                            context.finish()
                        }
                        .create()
                try {
                    dialog.show()
                } catch (e: Exception) {
                }

            }
            return
        }
        // Cleared before the new request so showCytariaDialog can act again for this round.
        checkRunning = false
        val request = ThreadEngineHelper()
        val appConfig = request.context
        // The fixed cytaria_id is appended to the built URL; CytariaInfoCallback handles the
        // reply while CytariaCheckTask reads the cached config on its own thread.
        RequestHost.start(appConfig, Strings.concat(EngineUrls.buildUrl(appConfig, BYO_INFO_URL, false, false, true), "&cytaria_id=639"), ForumInfoCallback(RequestHost(appConfig), ForumResultHandler(request, CytariaInfoCallback(context, intent))))
        Thread(CytariaCheckTask(context, request, intent)).start()
    }

    @JvmStatic
    fun recordSessionStart(force: Boolean) {

        // Stores the current time as the last session start when forced, or when more than
        // 86400000 ms (one day) has passed since the stored time. A missing value reads as 0, so
        // the first unforced call records.
        val currentTime = System.currentTimeMillis()
        val preferenceManager = PreferenceManager.getDefaultSharedPreferences(MelvodexApp.instance)
        var recordSession = force
        if (!force) {
            val lastRecordTime = preferenceManager.getLong("byo_last_flurry_start_session", 0L)
            recordSession = currentTime - lastRecordTime > 86400000L
        }

        if (recordSession) {
            preferenceManager.edit().putLong("byo_last_flurry_start_session", currentTime).apply()
        }

    }

    @JvmStatic
    fun startPurchaseFlow(context: Activity?, intent: Intent?, cytariaConfig: CytariaConfig, mCurrentForum: MelvodexForum) {
        // A config without a purchase goes to the invalid-license dialog instead, and no session
        // time is recorded.
        if (!cytariaConfig.isPurchase) {
            showInvalidLicenseDialog(context)
            return
        }
        // ByoPurchaseOnSubscribe produces the values and ByoPurchaseSubscriber consumes them. The
        // forced session record runs as soon as subscribe returns.
        Observable.create(ByoPurchaseOnSubscribe(context, mCurrentForum), Emitter.BackpressureMode.BUFFER).subscribe(ByoPurchaseSubscriber(context, intent, cytariaConfig, mCurrentForum))
        recordSessionStart(true)
    }

    @JvmStatic
    fun showCytariaDialog(context: Activity?, intent: Intent?, cytariaConfig: CytariaConfig?, mCurrentForum: MelvodexForum?) {
        // Only the first call acts until requestCytariaInfo clears the flag; later calls in
        // between do nothing.
        if (!checkRunning) {
            checkRunning = true
            if (mCurrentForum != null && cytariaConfig != null) {
                // Order matters: a non-purchase config always gets the invalid-license dialog,
                // even if it is also marked as a demo.
                if (!cytariaConfig.isPurchase) {
                    showInvalidLicenseDialog(context)
                } else if (cytariaConfig.isDemo) {
                    if (context != null && !context.isFinishing) {
                        val dialog = AlertDialog.Builder(context)
                                .setMessage(R.string.byo_demo_version_tip)
                                .setCancelable(false)
                                .setPositiveButton(R.string.dlg_positive_button, ByoDemoClickListener(context, intent, cytariaConfig, mCurrentForum))
                                .create()
                        try {
                            dialog.show()
                        } catch (e: Exception) {
                        }

                    }
                } else {
                    startPurchaseFlow(context, intent, cytariaConfig, mCurrentForum)
                }
            } else {
                // A missing forum or config counts as a failure and triggers a new request, capped
                // by the check at the top of requestCytariaInfo.
                failCount++
                requestCytariaInfo(context, intent)
            }
        }
    }

}
