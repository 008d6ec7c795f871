/*
 * Handles the results an account-info loader reports to the account entry activity. A failed login
 * shows a toast and hands control back to the activity. An info result can save the returned
 * forums that the device does not follow yet as followed forums, through an Rx observable running
 * AccountSaveAction. It then posts a result event carrying should_sync and, once per activity, a
 * message-tab update event. checkUserPrompts refreshes the profile and session, then runs the
 * rate-us, guest join, consent and confirm-profile steps. The activity's isLeaving, msgTabUpdated
 * and profileCheckPending flags carry state between these calls.
 */
package app.account

import android.preference.PreferenceManager
import androidx.appcompat.app.AlertDialog
import app.account2.AccountSaveAction
import app.account2.FollowManager
import app.accountinfo.AccountInfoLoader
import app.dialogs.RateUsController
import app.dialogs.RateUsLaterListener
import app.dialogs.RateUsNoThanksListener
import app.dialogs.RateUsRateListener
import app.forum.order.AppUtils
import app.session.UserSession
import app.model.ForumItem
import app.userinfo.ProfileInfoManager
import app.util.AppEvent2
import app.util.ToastUtils
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity
import com.syledor.tapatalkpro.dialog.ConsentManager
import com.syledor.tapatalkpro.directory.tapatalklogin.ObJoinActivity
import com.melvodex.base.analytics.MelvodexTracker
import com.melvodex.base.model.MelvodexForum
import com.melvodex.base.network.engine.ApiResponse
import com.melvodex.trinitunercomv3forums.R
import kotlin.jvm.internal.r_2
import rx.Emitter
import rx.Observable
import rx.functions.Action1

/**
 * shouldSync decides whether new forums get saved, and its value is echoed as should_sync in the
 * result event.
 */
class AccountInfoCallback(val activity: AccountEntryActivity, val shouldSync: Boolean) : AccountInfoLoader.Callback() {

    override fun onLoginFailed(): Boolean {
        ToastUtils.showToast(activity, activity.getString(R.string.retry_tapatalkid_login_failure))
        activity.handleLoginFailure()
        return true
    }

    override fun getInfoEmpty() {

    }

    override fun getInfoResult(responseData: ApiResponse?, msgList: ArrayList<ForumItem>?) {
        // A leaving activity gets nothing posted here, not even the message-tab update.
        if (activity.isLeaving) return
        // In this branch the event reports should_sync false, whatever shouldSync holds.
        if (responseData == null && r_2.U(msgList)) {
            val event = AppEvent2("com.syledor.tapatalkpro.activity|au_get_info_action_result")
            event.put(false, "should_sync")
            AppUtils.postEvent(event)
        } else {
            // the account's forums, as the service keeps them, that the device does not follow yet
            // are stored as followed forums (a followed copy keeps the member's login on it)
            if (shouldSync && !r_2.U(msgList)) {
                val forums = ArrayList<MelvodexForum>()
                // Only MelvodexForum elements are copied, so other ForumItem kinds are dropped;
                // the !! relies on the check just above.
                msgList!!.filterIsInstanceTo(forums)
                // For example, three returned forums with one already followed leave two to save.
                forums.removeAll { FollowManager.Holder.INSTANCE.isFollowed(it.id) }
                // Subscribing with no callbacks only starts the save, so its outcome is not
                // observed here.
                Observable.create(AccountSaveAction(FollowManager.Holder.INSTANCE, forums) as Action1<Emitter<Boolean>>, Emitter.BackpressureMode.NONE).subscribe()
            }
            val event = AppEvent2("com.syledor.tapatalkpro.activity|au_get_info_action_result")
            event.put(shouldSync, "should_sync")
            AppUtils.postEvent(event)
        }
        // The flag stays set on the activity, so repeated results post the tab update only once.
        if (!activity.msgTabUpdated) {
            activity.msgTabUpdated = true
            AppUtils.postEvent(AppEvent2("com.syledor.tapatalkpro.activity|update_msg_tab_after_auinfo"))
        }
    }

    override fun checkUserPrompts() {
        activity.profileFragment?.reloadProfile()
        activity.userSession = UserSession.getInstance()
        val profileInfoManager = ProfileInfoManager.Holder.INSTANCE
        // The context is assigned first because the preference reads below go through it.
        profileInfoManager.context = activity.applicationContext

        // The user info was stored but not yet confirmed
        if (activity.userSession.isLoggedIn()
                && PreferenceManager.getDefaultSharedPreferences(profileInfoManager.context).contains("melvodex_has_confirmed_user_info")
                && !PreferenceManager.getDefaultSharedPreferences(profileInfoManager.context).getBoolean("melvodex_has_confirmed_user_info", false)
                && !activity.isLeaving && activity.profileCheckPending) {
            // When every condition holds, clearing this flag is the only effect.
            activity.profileCheckPending = false
        }

        //RateUs
        if (!activity.isFinishing) {
            val rateUs = RateUsController(activity)
            val context = rateUs.activity
            val prefs = PreferenceManager.getDefaultSharedPreferences(context)
            var shouldAsk = false
            if (prefs.getBoolean("rateus_need_show", true)) {
                // Each call while rateus_need_show is true (true by default) adds one. For
                // example, a stored 29 becomes 30 and sets shouldAsk, and later calls keep
                // counting past 30, so they ask again.
                val useCount = prefs.getInt("rateus_usetapatalkcount", 0) + 1
                prefs.edit().putInt("rateus_usetapatalkcount", useCount).apply()
                shouldAsk = useCount >= 30
            }
            var showDialog = false
            // The dialog also needs a Melvodex ID and at least two forums in the list.
            if (shouldAsk && UserSession.getInstance().isLoggedIn()) {
                val forumListManager = rateUs.settings
                forumListManager.getFollowedForums(context)
                // The dialog shows only with two or more followed forums.
                showDialog = forumListManager.getFollowedForums(context).size >= 2
            }
            if (showDialog) {
                MelvodexTracker.getInstance().sendEvent("Viewed Rate_Us")
                val builder = AlertDialog.Builder(context)
                builder.setTitle(context.getString(R.string.rate_us_title))
                builder.setMessage(context.getString(R.string.rateus_reviewmessage))
                builder.setPositiveButton(context.getString(R.string.yes), RateUsRateListener(rateUs))
                builder.setNegativeButton(context.getString(R.string.later), RateUsLaterListener(rateUs))
                builder.setNeutralButton(context.getString(R.string.donnot_ask_me_again), RateUsNoThanksListener(rateUs))
                val dialog = builder.create()
                dialog.show()
                // After this, taps outside the dialog do not dismiss it.
                dialog.setCanceledOnTouchOutside(false)
            }
            if (UserSession.getInstance().isGuest()) {
                var initial_time = PreferenceManager.getDefaultSharedPreferences(activity).getLong("register_ttid_times", 0)
                // A stored 0 means no time was recorded yet, so the first guest visit only records
                // the current time.
                if (initial_time == 0L) {
                    AppUtils.putCurrentTime(PreferenceManager.getDefaultSharedPreferences(activity).edit(), "register_ttid_times")
                } else {
                    // 30 days is 2,592,000,000 ms, which is above the Int maximum of
                    // 2,147,483,647, hence the Long factors.
                    val thirtyDaysTimestamp = 30L * 24L * 60L * 60L * 1000L
                    val registerTime = System.currentTimeMillis() - initial_time
                    if (registerTime > thirtyDaysTimestamp) {
                        val editor = PreferenceManager.getDefaultSharedPreferences(activity).edit()
                        // Resetting the stamp to now means the join flow opens at most once per
                        // 30-day span.
                        editor.putLong("register_ttid_times", System.currentTimeMillis())
                        editor.apply()

                        ObJoinActivity.startJoinFlow(activity, "data_from_30_days", null)
                    }
                }
            }
            // The ads consent (a form where one is required) of a signed-in account; its answer is
            // stored with the service and kept, and the settings' personalized-ads row shows once it
            // is. A guest has no account to store it under, so is not asked.
            if (!UserSession.getInstance().isGuest()) ConsentManager.ConsentHelper.requestConsentInfo(activity, false)
            // This event is posted for guests and signed-in users alike whenever the activity is
            // not finishing.
            AppUtils.postEventByName("com.syledor.tapatalkpro.activity|confirm_profile_info")
        }
    }

}
