/*
 * Builds a signature settings screen whose values live in a separate "sig_prefs" file rather than
 * the default preferences. A main switch stored as "main_switch" enables or disables a category
 * that holds one row per followed forum. Each forum row starts AdvanceSettingActivity on the
 * "signature_setting" channel with that forum's id.
 */
package app.settings

import app.account2.FollowManager
import android.content.Intent
import android.os.Bundle
import android.preference.Preference
import android.preference.PreferenceCategory
import android.preference.PreferenceFragment
import android.preference.PreferenceScreen
import android.preference.SwitchPreference
import com.syledor.tapatalkpro.settings.AdvanceSettingActivity
import com.melvodex.base.model.MelvodexForum
import com.melvodex.trinitunercomv3forums.R
import app.forum.DrawableUtils
import java.util.ArrayList
import app.ui.BaseActivity

class SignatureSettingsFragment : PreferenceFragment() {
    var hostActivity: BaseActivity? = null
    var rootScreen: PreferenceScreen? = null
    var forumCategory: PreferenceCategory? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        DrawableUtils.applyActivityTheme(getActivity())
        super.onActivityCreated(savedInstanceState)
        // Must be set before any row is created so the switch persists into "sig_prefs"; mode 0 is
        // private mode.
        preferenceManager.sharedPreferencesName = "sig_prefs"
        preferenceManager.sharedPreferencesMode = 0
        hostActivity = getActivity() as BaseActivity
        val actionBar = hostActivity!!.getSupportActionBar()
        if (actionBar != null) {
            // The host activity prepares the action bar first, then the bar is shown with an up
            // arrow and the signature title.
            hostActivity!!.prepareActionBar()
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowTitleEnabled(true)
            actionBar.show()
            actionBar.setTitle(R.string.settings_signature)
        }
        rootScreen = preferenceManager.createPreferenceScreen(hostActivity)
        preferenceScreen = rootScreen
        forumCategory = PreferenceCategory(hostActivity)
        forumCategory!!.setTitle(R.string.forums)
        val mainSwitchPreference = SwitchPreference(hostActivity)
        mainSwitchPreference.setTitle(R.string.settings_signature)
        mainSwitchPreference.setKey("main_switch")
        // Read from the same file the preference manager was pointed at, so this value and the
        // switch agree; absent means on.
        val enabled: Boolean =
            hostActivity!!.getSharedPreferences("sig_prefs", 0)
                .getBoolean("main_switch", true)
        mainSwitchPreference.setDefaultValue(enabled)
        // The forum rows start greyed out when the stored switch is off.
        forumCategory!!.setEnabled(enabled)
        mainSwitchPreference.setOnPreferenceChangeListener(SignatureSwitchListener(this))
        rootScreen!!.addPreference(mainSwitchPreference)
        // The category joins the screen before its forum rows are added to it.
        rootScreen!!.addPreference(forumCategory)
        val list: ArrayList<MelvodexForum> = FollowManager.Holder.INSTANCE.getFollowedForums(hostActivity)
        // Forum rows are added only when r_2.U returns false for the list.
        if (!kotlin.jvm.internal.r_2.U(list)) {
            for (forum in list) {
                val pref = Preference(hostActivity)
                pref.setTitle(forum.getName())
                val intent = Intent(hostActivity, AdvanceSettingActivity::class.java)
                intent.putExtra("melvodex_forum_id", forum.getId())
                intent.putExtra("channel", "signature_setting")
                pref.setIntent(intent)
                forumCategory!!.addPreference(pref)
            }
        }
    }
}
