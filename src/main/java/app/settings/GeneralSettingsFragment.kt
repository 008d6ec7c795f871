/*
 * Builds the general settings screen in code each time the host activity is created. Rows are
 * grouped into General, topic and thread selection, advanced and About categories on one
 * PreferenceScreen, which replaces the fragment's screen near the end. Checkbox, list and text
 * rows persist to the default shared preferences under their keys, and their change listeners are
 * separate objects given this fragment. Link rows share this fragment's onPreferenceClick, which
 * dispatches on the row key to open AdvanceSettingActivity with a "channel" extra, open policy
 * pages, or show build details. hostActivity and actionBar are set in onActivityCreated and read
 * by later callbacks, so those callbacks rely on it having run first.
 */
package app.settings

import app.account2.FollowHelper
import ajax.AjaxCallback
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.preference.CheckBoxPreference
import android.preference.EditTextPreference
import android.preference.ListPreference
import android.preference.Preference
import android.preference.Preference.OnPreferenceClickListener
import android.preference.PreferenceCategory
import android.preference.PreferenceFragment
import android.preference.PreferenceManager
import android.preference.PreferenceScreen
import android.preference.SwitchPreference
import android.view.MenuItem
import android.view.View
import android.widget.ListView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.applovin.sdk.AppLovinSdk
import com.syledor.tapatalkpro.settings.AdvanceSettingActivity
import com.melvodex.base.forum.ForumStatus
import com.melvodex.base.model.MelvodexForum
import com.melvodex.base.network.action.OkTkAjaxAction
import com.melvodex.base.network.engine.EngineUrls
import com.melvodex.trinitunercomv3forums.R
import font.FontUtils
import compat.ProboardCreateCallback
import config.AppConfig
import app.forum.AppUtils
import app.forum.DrawableUtils
import app.session.UserSession
import app.ui.BaseActivity
import app.util.ErrorLogger
import app.util.ThemeUtils

/**
 * Registers itself as click listener on its own link rows, so their taps arrive in
 * onPreferenceClick keyed by the row's key.
 */
class GeneralSettingsFragment : PreferenceFragment(), OnPreferenceClickListener {
    lateinit var rootScreen: PreferenceScreen
    var forumStatus: ForumStatus? = null
    /**
     * Set in onActivityCreated; onHiddenChanged checks isInitialized because it can be called
     * before that.
     */
    lateinit var hostActivity: BaseActivity
    var actionBar: ActionBar? = null
    var progressDialog: ProgressDialog? = null
    /**
     * Stays null below API 29, where the follow-system-theme row is never built.
     */
    var followSystemThemePreference: SwitchPreference? = null
    /**
     * Time in milliseconds of the last version tap; 0 means no pending first tap.
     */
    var lastTime: Long = 0

    /**
     * Rebuilds the whole tree on every call, so each row shows the stored values as they are at
     * that moment.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        DrawableUtils.applyActivityTheme(getActivity())
        super.onActivityCreated(savedInstanceState)

        // The cast throws if the fragment is hosted by an activity that is not a BaseActivity.
        hostActivity = getActivity() as BaseActivity
        actionBar = hostActivity.supportActionBar

        if (hostActivity != null && actionBar != null) {
            actionBar!!.setDisplayHomeAsUpEnabled(true)
            actionBar!!.setDisplayShowTitleEnabled(true)
            actionBar!!.setTitle(R.string.Settings)
        }
        // Rows built from this fragment's PreferenceManager persist to its default shared
        // preferences.
        rootScreen = preferenceManager.createPreferenceScreen(hostActivity)
        PreferenceManager.getDefaultSharedPreferences(hostActivity.getBaseContext())
        var category = PreferenceCategory(hostActivity)
        category.title = hostActivity.getString(R.string.settings_title_general)
        // The category is put on the screen before it gets rows; a group hands its
        // PreferenceManager to each child as it is added, so the group must be attached first.
        rootScreen.addPreference(category)
        val darkModeSwitch = CheckBoxPreference(hostActivity)
        // The checked state is stored under this key; the default false applies only when nothing
        // is stored yet.
        darkModeSwitch.key = "prefernece.colorstyle_select"
        darkModeSwitch.setTitle(R.string.settings_usedarkmode)
        darkModeSwitch.setDefaultValue(false)
        darkModeSwitch.onPreferenceChangeListener = ThemeChangeListener(this)
        category.addPreference(darkModeSwitch)


        // System Theme Listener
        if (Build.VERSION.SDK_INT >= 29) {
            // This switch has no key, so it does not persist itself; its shown state is read from
            // "prefernece.follow_system_theme", true when absent.
            val followThemeSwitch = SwitchPreference(hostActivity)
            followSystemThemePreference = followThemeSwitch
            followThemeSwitch.setTitle("Follow System Theme")

            val prefs = PreferenceManager.getDefaultSharedPreferences(hostActivity)
            val followSystemTheme = prefs.getBoolean("prefernece.follow_system_theme", true)
            followThemeSwitch.isChecked = followSystemTheme
            // On a fresh install the stored flag is missing, reads as true, and the manual dark
            // mode row starts disabled.
            if (followSystemTheme) {
                darkModeSwitch.setEnabled(false)
            }
            // Gets the dark mode row along with the number 1; the same listener class is built for
            // the user agent row with 0 instead.
            followThemeSwitch.onPreferenceChangeListener = SettingsChangeListener(this, darkModeSwitch, 1)
            category.addPreference(followThemeSwitch)
        }


        // Push Notification
        val pushNotification = Preference(hostActivity)
        pushNotification.setTitle(R.string.settings_pushnotifications)
        // The key is what onPreferenceClick switches on; changing it here needs the same change
        // there.
        pushNotification.setKey("settings_push_setting")
        pushNotification.onPreferenceClickListener = this
        category.addPreference(pushNotification)
        // Alerts
        val alert = Preference(hostActivity)
        alert.setTitle(R.string.settings_alert)
        alert.setKey("settings_alert_grouping")
        alert.onPreferenceClickListener = this
        category.addPreference(alert)
        // Signature
        val signature = Preference(hostActivity)
        // The signature row has no key or click listener; tapping it starts this intent directly,
        // so onPreferenceClick never sees it.
        val intent = Intent(hostActivity, AdvanceSettingActivity::class.java)
        // Needs a current forum (the top followed one, else the app's own), and this row is built
        // on every opening of the screen.
        intent.putExtra("melvodex_forum_id", FollowHelper.getCurrentForum(hostActivity)!!.getId())
        intent.putExtra("channel", "signature_setting")
        signature.setIntent(intent)
        signature.setTitle(R.string.settings_signature)
        category.addPreference(signature)

        // Topic and Thread selection
        category = PreferenceCategory(hostActivity)
        category.setTitle(R.string.setting_username_topic_thread_selection)
        rootScreen.addPreference(category)

        // Show photos in forum view
        val enab = PreferenceManager.getDefaultSharedPreferences(hostActivity)
            .getBoolean("editshowphotopreview", true)

        val showPhotoPreview = CheckBoxPreference(hostActivity)
        showPhotoPreview.key = "editshowphotopreview"
        showPhotoPreview.setTitle(R.string.settings_showphotopreview)
        // The default is taken from the stored value, true when absent; since a default is used
        // only while nothing is stored, a new install shows it checked.
        showPhotoPreview.setDefaultValue(enab)
        showPhotoPreview.onPreferenceChangeListener = PreferenceChangeHandler(this, 1)
        category.addPreference(showPhotoPreview)

        // Show topic content preview on card
        val showContentPreview = CheckBoxPreference(hostActivity)
        showContentPreview.setKey("editdiscussioncard_showcontentpreview")
        showContentPreview.setTitle(R.string.settings_showcontentpreview)
        showContentPreview.setDefaultValue(true)
        // Same listener class as the avatar row; only the trailing number differs, 0 here and 1
        // there.
        showContentPreview.onPreferenceChangeListener = ServerPreferenceListener(this, 0)
        category.addPreference(showContentPreview)

        // Show user avatar on card
        val useAvatar = PreferenceManager.getDefaultSharedPreferences(hostActivity)
            .getBoolean("editshowavatar", true)

        val showUserAvatar = CheckBoxPreference(hostActivity)
        showUserAvatar.key = "editshowavatar"
        showUserAvatar.setTitle(R.string.settings_showuseravatar)
        showUserAvatar.setDefaultValue(useAvatar)
        showUserAvatar.onPreferenceChangeListener = ServerPreferenceListener(this, 1)
        category.addPreference(showUserAvatar)

        // Date & Time Format
        val time = Preference(hostActivity)
        time.setTitle(R.string.setting_time_format)
        time.setKey("settings_edittimeformat")
        time.onPreferenceClickListener = this
        category.addPreference(time)

        // Advance feature for unread handling
        val unread = Preference(hostActivity)
        unread.setTitle(R.string.setting_forum_advance_unread_handling_setting)
        unread.setKey("settings_forum_advance_unread_handling")
        unread.onPreferenceClickListener = this
        category.addPreference(unread)

        // Advance Settings
        category = PreferenceCategory(hostActivity)
        category.setTitle(R.string.setting_advancesettings)
        rootScreen.addPreference(category)

        // Download location
        val download = EditTextPreference(hostActivity)
        // The default path is both the row's default value and the fallback for its summary.
        val defaultDownloadPath = ThemeUtils.DEFAULT_DOWNLOAD_PATH
        download.setDefaultValue(defaultDownloadPath)
        download.key = "prefernece.download"
        download.setTitle(R.string.download_location)
        download.setDialogTitle(R.string.download_location)
        // The summary is set once from the stored path; later edits show only if the change
        // listener updates it.
        download.summary = PreferenceManager.getDefaultSharedPreferences(hostActivity)
            .getString("prefernece.download", defaultDownloadPath)
        download.onPreferenceChangeListener = PreferenceChangeHandler(this, 0)
        category.addPreference(download)

        // Useragent
        val userAgentPreference = UserAgentPreference(hostActivity)
        userAgentPreference.key = "prefernece.useragent"
        userAgentPreference.setDialogTitle(R.string.user_agent)
        userAgentPreference.setTitle(R.string.user_agent)
        userAgentPreference.setEntries(R.array.melvodex_useragent)
        userAgentPreference.setEntryValues(R.array.melvodex_useragent_value)
        // The default "0" must be one of the melvodex_useragent_value entries for a fresh install
        // to show as selected.
        userAgentPreference.setDefaultValue("0")
        val uaKey: String = FontUtils.getAgentOption(hostActivity)
        // uaKey must be one of the melvodex_useragent_value entries. findIndexOfValue returns -1
        // otherwise, and the lookup below then throws. Both arrays must keep the same order and
        // length.
        val index: Int = userAgentPreference.findIndexOfValue(uaKey)
        val userAgent = resources.getStringArray(R.array.melvodex_useragent)
        // If uaKey equals the third entry value, index is 2 and the summary is the third display
        // name from melvodex_useragent.
        userAgentPreference.summary = userAgent[index]
        userAgentPreference.onPreferenceChangeListener =
            SettingsChangeListener(this, userAgentPreference, 0)
        category.addPreference(userAgentPreference)

        // About
        category = PreferenceCategory(hostActivity)
        category.setTitle(R.string.settings_about)
        rootScreen.addPreference(category)

        // Privacy policy
        val privacyPolicy = Preference(hostActivity)
        privacyPolicy.setTitle(R.string.settings_policy)
        privacyPolicy.setKey("prefernece.policy")
        privacyPolicy.onPreferenceClickListener = this
        category.addPreference(privacyPolicy)

        // License
        val license = Preference(hostActivity)
        license.setTitle(R.string.settings_license)
        license.setKey("prefernece.license")
        license.onPreferenceClickListener = this
        category.addPreference(license)
        var userConsent = UserSession.getInstance()
        // Personalized ads choice is offered only when none of these consent states applies
        var niceBoolean =
            (!userConsent.needsConsent() && !userConsent.isOptedOut() && !userConsent.isRestricted)
        if (niceBoolean) {
            val adsPreference = Preference(hostActivity)
            adsPreference.setTitle(R.string.personalized_ads)
            adsPreference.setSummary(R.string.choice)
            // The consent row has its own listener, so it never reaches onPreferenceClick and
            // needs no key.
            adsPreference.onPreferenceClickListener = ConsentDialogClickListener(this)
            category.addPreference(adsPreference)
        }

        // Version
        val version = Preference(hostActivity)
        version.setTitle(R.string.settings_version)
        version.setKey("prefernece.version")
        // Fallback summary, kept when package info cannot be read.
        var result: String = getString(R.string.hello_melvodex)
        // Any exception from the package lookup, such as an unknown package name, is swallowed and
        // leaves the fallback text.
        try {
            val context: Context? = hostActivity
            if (context != null) {
                val pm = context.packageManager
                val packageName = hostActivity.packageName
                if (pm != null && packageName != null) {
                    val pInfo = pm.getPackageInfo(packageName, 0)
                    if (pInfo != null) {
                        // versionName and versionCode come from the installed package's
                        // PackageInfo.
                        result = "Version ${pInfo.versionName} (Build ${pInfo.versionCode}, Base on 2023072501)"
                    }
                }
            }
        } catch (e: Exception) {
        }

        version.setSummary(result)
        // The version row is given a separate listener instead of this fragment.
        version.onPreferenceClickListener = NoOpClickListener()

        category.addPreference(version)

        // Installs the built tree as the fragment's screen, replacing any earlier one.
        preferenceScreen = rootScreen

        try {
            // Runs only when the fragment has arguments and a view; onActivityCreated comes after
            // the view exists, so view is normally set here.
            if (arguments != null && view != null) {
                val lv = view!!.findViewById<View>(android.R.id.list)
                if (lv is ListView) {
                    val listView = lv
                    // Posting defers the check until the list has been laid out, when its padding
                    // and scrollbar size are final.
                    listView
                        .post(
                            Runnable {
                                // With left padding 0 and scrollbar size 10, left padding becomes
                                // 10 and right padding grows by 10; once left padding reaches the
                                // scrollbar size, later runs change nothing.
                                if (listView.getPaddingLeft() < listView.getScrollBarSize()) {
                                    listView.setPadding(
                                        listView.getPaddingLeft() + listView.getScrollBarSize(),
                                        listView.getPaddingTop(),
                                        listView.getPaddingRight() + listView.getScrollBarSize(),
                                        listView.getPaddingBottom()
                                    )
                                }
                            })
                }
            }
        } catch (e: Exception) {
            ErrorLogger.log(e)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Restores the title and up button when the fragment is shown again, in case another
        // screen changed the shared action bar while it was hidden.
        if (!hidden && ::hostActivity.isInitialized && actionBar != null) {
            actionBar!!.setDisplayHomeAsUpEnabled(true)
            actionBar!!.setDisplayShowTitleEnabled(true)
            actionBar!!.setTitle(R.string.Settings)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // The up arrow closes the whole host activity rather than popping a fragment.
            hostActivity.finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPreferenceClick(preference: Preference): Boolean {

        // Matched against the keys set in onActivityCreated; a row without a listener bound to
        // this never reaches here.
        val key: String = preference.getKey()
        when(key) {
            "prefernece.policy" -> kotlin.jvm.internal.r_2.n0(hostActivity, AppUtils.getPrivacyPolicyUrl2(forumStatus))
            "prefernece.license" -> kotlin.jvm.internal.r_2.n0(hostActivity, AppUtils.getEulaUrl2(forumStatus))
            "settings_forum_advance_unread_handling" -> {
                // Unread handling attaches the forum id only when AppConfig allows it, unlike
                // alert grouping, which always attaches it.
                val intent = Intent(hostActivity, AdvanceSettingActivity::class.java)
                intent.putExtra(
                    "channel",
                    "unread_handling"
                )
                if (AppConfig.INSTANCE.attachForumId) {
                    intent.putExtra(
                        "melvodex_forum_id",
                        FollowHelper.getCurrentForum(hostActivity)!!.getId()
                    )
                }
                startActivity(intent)
            }
            "prefernece.version" ->  {
                val time = System.currentTimeMillis()
                // Two taps less than 1000 ms apart show the dialog; e.g. taps at 5000 and 5600 ms
                // show it, while a tap at 7000 ms only records the time.
                if (time - lastTime < 1000) {
                    // Resetting to 0 means a third quick tap starts a new pair instead of opening
                    // the dialog again.
                    lastTime = 0L

                    if (!::hostActivity.isInitialized) {
                        return true
                    }
                    // Fixed build details joined with the session uuid for the dialog body.
                    val buildInfo = "Version : 8.9.59\nBuild : 600205\nBASE : 2023072501\nTIME : 1724176830\nUUID : " +
                        UserSession.getInstance().uuid + "\nRID : 639"
                    val builder = AlertDialog.Builder(hostActivity)
                    builder.setTitle(AppUtils.getAppLabel(hostActivity))
                    builder.setMessage(buildInfo)
                    builder.setPositiveButton(R.string.ok, null)
                    builder.show()
                } else {
                    // First tap, or a tap after more than a second: remember it and wait for the
                    // second one.
                    lastTime = time
                }
            }
            "settings_push_setting" -> {
                // The current forum: the top followed one, else the app's own.
                val currentForum: MelvodexForum? = FollowHelper.getCurrentForum(hostActivity)
                // Nothing happens when no current forum is found.
                if (currentForum != null) {
                    val intent = Intent()
                    intent.setClass(hostActivity, AdvanceSettingActivity::class.java)
                    intent.putExtra("channel", "forum_notification")
                    // The forum object itself goes into the intent, so MelvodexForum must be
                    // usable as an intent extra.
                    intent.putExtra("tapatalkforum", currentForum)
                    intent.putExtra("forum_name", currentForum.getName())
                    hostActivity.startActivity(intent)
                }
            }
            "settings_push_notification" -> {
                val intent = Intent(hostActivity, AdvanceSettingActivity::class.java)
                intent.putExtra("channel", "melvodex_push_settings")
                startActivity(intent)
            }
            "prefernece.adsdebug" -> AppLovinSdk.getInstance(hostActivity).showMediationDebugger()
            "settings_edittimeformat" -> {
                val intent2 = Intent(hostActivity, AdvanceSettingActivity::class.java)
                if (AppConfig.INSTANCE.attachForumId) {
                    intent2.putExtra(
                        "melvodex_forum_id",
                        FollowHelper.getCurrentForum(hostActivity)!!.getId()
                    )
                }
                intent2.putExtra("channel", "edit_timeformat")
                startActivity(intent2)
            }
            "prefernece.create_proboard" -> {
                try {
                    val d: ProgressDialog? = progressDialog
                    if (d == null) {
                        progressDialog = ProgressDialog(hostActivity)
                        progressDialog!!.setProgressStyle(ProgressDialog.STYLE_SPINNER)
                        progressDialog!!.setMessage(
                            hostActivity.resources.getString(R.string.tapatalkid_progressbar)
                        )
                    }
                    val d2: ProgressDialog = progressDialog!!
                    if (!d2.isShowing() && !hostActivity.isFinishing()) {
                        d2.setIndeterminate(false)
                        d2.setCanceledOnTouchOutside(false)
                        d2.show()
                    }
                } catch (e: java.lang.Exception) {
                }
                val callback = ProboardCreateCallback(this, 19)
                val url = EngineUrls.buildUrl(
                    hostActivity,
                    "https://apis.forumhub.example/api/v2/proboards/forum/create",
                    true,
                    true,
                    true
                )
                val action = OkTkAjaxAction(hostActivity)
                action.get(url, AjaxCallback(callback))
            }
            "settings_alert_grouping" -> {
                // Alert grouping always attaches the current forum id, so it relies on a current
                // forum being present.
                val intent = Intent(hostActivity, AdvanceSettingActivity::class.java)
                intent.putExtra(
                    "melvodex_forum_id",
                    FollowHelper.getCurrentForum(hostActivity)!!.getId()
                )
                intent.putExtra("channel", "advance_notification")
                startActivity(intent)
            }
        }
        // Every key, known or not, reports the click as handled.
        return true
    }

    /**
     * ListPreference whose summary is computed without its display entries.
     */
    class UserAgentPreference(activity: BaseActivity) : ListPreference(activity) {
        /**
         * With entries briefly set to null, ListPreference cannot look up the selected entry, so
         * the inherited summary is built without it; the entries are put back before returning so
         * the choice dialog still lists them.
         */
        override fun getSummary(): CharSequence? {
            try {
                val entries: Array<CharSequence?> = getEntries()
                setEntries(null)
                val summary: CharSequence? = super.getSummary()
                setEntries(entries)
                return summary
            } catch (e: Exception) {
                e.printStackTrace()
                // Any exception while building the summary yields an empty summary instead of
                // failing the row.
                return ""
            }
        }
    }


    companion object {
        const val DEFAULT_STATE = 0
        /**
         * Same text as the content preview row's key, which writes the string out instead of using
         * this constant; keep both the same.
         */
        const val EDITDISCUSSIONCARD_SHOWCONTENTPREVIEW = "editdiscussioncard_showcontentpreview"

        @JvmStatic
        fun getBooleanPreference(
            activity: AppCompatActivity?,
            key: String?
        ): Boolean {
            val prefs = PreferenceManager.getDefaultSharedPreferences(
                activity
            )
            // A missing key reads as true, matching the true defaults used for the photo preview
            // and avatar rows.
            return prefs.getBoolean(key, true)
        }
    }
}
