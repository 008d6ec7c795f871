/*
 * Routes taps on entry profile rows to the matching action, reading the host activity, the shared
 * progress dialog slot and URL opening from EntryProfileFragment. onEntryItemSelected switches on
 * the item's type. Sign-out types open confirmation dialogs whose button listeners carry the
 * fragment onward. Other types launch screens directly or for a result. The forum-creation type
 * shows a spinner, then fires a request whose reply URL the fragment opens. Nothing is stored
 * here; all shared state lives on the fragment.
 */
package com.syledor.tapatalkpro.directory.profile.view

import app.session.UserSession
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Intent
import android.preference.PreferenceManager
import com.syledor.tapatalkpro.activity.vip.view.VipPurchaseActivity
import com.syledor.tapatalkpro.directory.profile.EntryProfileItem
import com.syledor.tapatalkpro.directory.profile.ProfileAdapter.ProfileItemListener
import com.syledor.tapatalkpro.directory.profile.ProfileItemType as ProfileType
import com.syledor.tapatalkpro.directory.tapatalklogin.ObJoinActivity
import com.syledor.tapatalkpro.settings.AdvanceSettingActivity
import com.syledor.tapatalkpro.settings.SettingsActivity
import com.syledor.tapatalkpro.settings.MelvodexAccountSettingsActivity
import com.melvodex.base.analytics.MelvodexTracker
import com.melvodex.base.network.action.OkTkAjaxAction
import com.melvodex.base.network.engine.EngineUrls
import com.melvodex.trinitunercomv3forums.R
import common.ActivityAnimations
import crypto.HashUtil
import app.dialogs.FeedbackMailer
import kotlin.jvm.internal.r_2
import link.OnUrlClickListener
import java.net.URLEncoder
import network.CallbackAdapter

class EntryProfileActionHandler(val fragment: EntryProfileFragment): ProfileItemListener {
    /**
     * Runs once per tap. Types without a branch fall into the empty else and do nothing.
     */
    override fun onEntryItemSelected(item: EntryProfileItem) {
        when (item.type) {
            ProfileType.SignOut -> {
                // Silent users get three choices: save the profile (positive), sign out anyway
                // (negative) or cancel. The cancel button has a null listener, so it only
                // dismisses the dialog.
                if (UserSession.getInstance().isSilentUser()) {
                    AlertDialog.Builder(fragment.entryActivity)
                        .setTitle(R.string.logout_melvodexId)
                        .setMessage(R.string.slient_user_sign_out_dialog_message)
                        .setPositiveButton(R.string.save_profile, SaveProfileClickListener(fragment))
                        .setNegativeButton(R.string.ics_slidingmenu_signout, SilentSignOutClickListener(fragment))
                        .setNeutralButton(R.string.cancel, null)
                        .create()
                        .show()
                } else {
                    // Regular users only confirm. No has a null listener and just closes; Yes
                    // hands off to SignOutClickListener.
                    AlertDialog.Builder(fragment.entryActivity)
                        .setTitle(R.string.logout_melvodexId)
                        .setMessage(R.string.melvodex_id_sign_out)
                        .setNegativeButton(R.string.button_no, null)
                        .setPositiveButton(R.string.yes, SignOutClickListener(fragment))
                        .create()
                        .show()
                }
            }

            ProfileType.MyAccount -> {
                val activity = fragment.entryActivity
                // Started from the activity, not the fragment, so request code 101 comes back to
                // the activity's onActivityResult rather than the fragment's.
                activity.startActivityForResult(Intent(activity, MelvodexAccountSettingsActivity::class.java), 101)
                ActivityAnimations.applyOpenAnimation(activity)
            }

            ProfileType.Setting -> {
                val openSetting = Intent(fragment.entryActivity, SettingsActivity::class.java)
                // If a SettingsActivity is already in the task, CLEAR_TOP finishes the activities
                // above it first. The "channel" value is the only difference from the FeedSetting
                // branch, which uses the same screen and request code 10, returned to the
                // fragment.
                openSetting.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                openSetting.putExtra("channel", "settings")
                fragment.startActivityForResult(openSetting, 10)
            }

            ProfileType.ConnectUs -> {
                FeedbackMailer.sendFeedbackEmail(fragment.entryActivity)
            }

            ProfileType.Groups -> {
                fragment.entryActivity.openGroups()
            }

            ProfileType.TellFriends -> {
                fragment.entryActivity.tellFriends()
            }
            ProfileType.PushSetting -> {
                val intent = Intent(fragment.entryActivity, AdvanceSettingActivity::class.java)
                // Started without a result, unlike the two SettingsActivity branches.
                intent.putExtra("channel", "melvodex_push_settings")
                fragment.startActivity(intent)
            }
            ProfileType.EditProfile ->{
                val activity = fragment.entryActivity
                val preferences = PreferenceManager.getDefaultSharedPreferences(activity)
                val session = UserSession.getInstance()
                // The query carries three values: the "handle" preference, URL-encoded as UTF-8 so
                // spaces or & cannot break the query; a code from hashing the user id and token
                // joined with "|"; and in_app=1. The built URL goes to r_2.n0 along with the
                // activity.
                r_2.n0(activity,
                    EngineUrls.buildUrl(activity,
                        "https://forum-app.example/id/manage.php?from=" + URLEncoder.encode(preferences.getString("handle", "").orEmpty(), "UTF-8") +
                            "&code=" + HashUtil.hash("${session.getUserId()}|${session.getUserToken()}") +
                            "&in_app=1", true, true, true))
            }

            ProfileType.SilentTid ->  {
                ObJoinActivity.startJoinFlow(fragment.entryActivity, "data_from_entry_profile", null)
            }

            ProfileType.FeedSetting -> {
                val openFeedSetting = Intent(fragment.entryActivity, SettingsActivity::class.java)
                openFeedSetting.putExtra("channel", "feed_settings")
                openFeedSetting.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                fragment.startActivityForResult(openFeedSetting, 10)
            }

            ProfileType.Vip -> {
                // Vip and Vip_Top run the same flow and differ only by the source label. The label
                // is logged as a subscription start before the purchase screen opens with the same
                // label.
                MelvodexTracker.getInstance().trackVipSubscriptionStart("ProfileTab")
                VipPurchaseActivity.startPurchaseActivity(fragment.entryActivity, "ProfileTab")
            }

            ProfileType.Vip_Top -> {
                MelvodexTracker.getInstance().trackVipSubscriptionStart("ProfileCard")
                VipPurchaseActivity.startPurchaseActivity(fragment.entryActivity, "ProfileCard")
            }

            ProfileType.CreateProboardForum -> {
                // Any exception from building or showing the dialog is swallowed, so the create
                // request below is still sent.
                try {
                    // The dialog is created once and stored on the fragment, so repeated taps
                    // reuse it instead of stacking new ones.
                    if (fragment.progressDialog == null) {
                        fragment.progressDialog = ProgressDialog(fragment.entryActivity)
                        fragment.progressDialog!!.setProgressStyle(ProgressDialog.STYLE_SPINNER)
                        fragment.progressDialog!!.setMessage(
                                fragment.entryActivity.resources.getString(
                                    R.string.tapatalkid_progressbar))
                    }
                    // Showing only when not already visible avoids a second show call. Skipping a
                    // finishing activity avoids attaching a window to an activity being torn down.
                    if (!fragment.progressDialog!!.isShowing && !fragment.entryActivity.isFinishing) {
                        fragment.progressDialog!!.isIndeterminate = false
                        fragment.progressDialog!!.setCanceledOnTouchOutside(false)
                        fragment.progressDialog!!.show()
                    }
                } catch (e: Exception) {
                }
                // The callback opens the URL taken from the response through the fragment's
                // openUrl.
                val getData = OnUrlClickListener { fragment.openUrl(it) }
                // A plain GET. The endpoint goes through EngineUrls.buildUrl with the same three
                // true flags as the EditProfile link.
                OkTkAjaxAction(fragment.entryActivity).get(
                    EngineUrls.buildUrl(fragment.entryActivity,
                        "https://apis.forum-app.example/api/v2/proboards/forum/create", true, true,
                        true), CallbackAdapter(getData))
            }
            else -> {}
        }
    }
}
