/*
 * Shows a per-forum signature screen: a switch for showing the signature and a text editor for its
 * content, both stored in the private sig_prefs file under keys built from the forum id. If the
 * forum status is cached it builds the screen at once; otherwise it shows a loading dialog, loads
 * the status off the main thread and builds the screen on the main thread once loading ends,
 * whether it succeeds or fails. The signature type read from the status decides which of the two
 * controls can be used and whether an explanatory note is added.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;

import androidx.appcompat.app.ActionBar;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.trinitunercomv3forums.R;

import app.account2.FollowManager;
import app.forum.DrawableUtils;
import app.forum.order.AppUtils;
import app.prefs.SignatureKeyUtils;
import app.ui.BaseActivity;
import app.util.AppSession;
import app.util.ForumRequests;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class SignatureSettingsFragment2 extends PreferenceFragment {

    public BaseActivity activity;
    public MelvodexForum forum;
    public ForumStatus forumStatus;
    public int forumId;
    public PreferenceScreen screen;
    public SwitchPreference signatureSwitch;
    public EditTextPreference signatureEditPreference;
    /**
     * Created lazily the first time the forum status has to be loaded.
     */
    public ForumRequests loadingDialog;

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        DrawableUtils.applyActivityTheme(getActivity());
        super.onActivityCreated(savedInstanceState);
        PreferenceManager prefMgr = getPreferenceManager();
        // Makes every preference on this screen read and write the sig_prefs file rather than the
        // default preferences.
        prefMgr.setSharedPreferencesName("sig_prefs");
        prefMgr.setSharedPreferencesMode(Context.MODE_PRIVATE);
        activity = (BaseActivity) getActivity();
        Bundle bundle = getArguments();
        // The forum id comes from the arguments; a missing key gives 0.
        forumId = bundle.getInt("melvodex_forum_id");
        FollowManager followManager = FollowManager.Holder.INSTANCE;
        try {
            // On failure the forum stays null, and the action bar title is then left unchanged.
            forum = followManager.findForum(forumId);
        } catch (Exception e) {
            // the forum stays unset when the lookup fails
        }
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            activity.prepareActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.show();
            if (forum != null) actionBar.setTitle(forum.getName());
        }

        AppSession appSession = AppSession.AppSessionHolder.instance;
        forumStatus = appSession.getForumStatus(forumId);
        if (forumStatus != null) {
            initSignaturePreferences();
        } else {
            if (loadingDialog == null) {
                loadingDialog = new ForumRequests(activity);
            }
            loadingDialog.show();
            // Loads on the IO scheduler, delivers on the main thread, and is bound to the
            // activity's lifecycle.
            appSession.loadForumStatus(activity, forum)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(activity.bindToLifecycle())
                    .subscribe(new Subscriber<ForumStatus>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // A finishing activity is left alone; otherwise the dialog is closed
                            // and the screen is built with no status, which falls back to type 1.
                            if (activity.isFinishing()) return;
                            if (loadingDialog != null) loadingDialog.dismiss();
                            initSignaturePreferences();
                        }

                        @Override
                        public void onNext(ForumStatus forumStatus) {
                            if (activity.isFinishing()) return;
                            if (loadingDialog != null) loadingDialog.dismiss();
                            // Stores the loaded status before building so that
                            // initSignaturePreferences reads the signature type from it.
                            SignatureSettingsFragment2.this.forumStatus = forumStatus;
                            initSignaturePreferences();
                        }
                    });
        }
    }

    /**
     * Builds a new preference screen every time it is called, so it can run after either the
     * cached or the loaded status.
     */
    public final void initSignaturePreferences(){
        screen = getPreferenceManager().createPreferenceScreen(activity);
        setPreferenceScreen(screen);
        // signature type: 0 disabled, 1 customizable, 2 not customizable
        int type = forumStatus == null ? 1 : forumStatus.getSigType(activity);

        signatureSwitch = new SwitchPreference(activity);
        signatureSwitch.setTitle(R.string.settings_showsignature);
        signatureSwitch.setKey(SignatureKeyUtils.getSignatureEnabledKey(forumId));
        signatureSwitch.setDefaultValue(true);
        signatureSwitch.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The listener runs before the new value is saved, so it uses newValue; the editor
                // is enabled only when the switch is on and the type is 1.
                signatureEditPreference.setEnabled((boolean) newValue && type == 1);
                return true;
            }
        });
        signatureEditPreference = new EditTextPreference(activity);
        String signatureKey = SignatureKeyUtils.getSignatureKey(forumId);
        String signature = AppUtils.resolveSignature(activity, forumStatus, forumId, "settings_signature");
        // Writes the resolved signature into sig_prefs under the editor's key before the key is
        // set, so the editor opens with this text rather than an older stored one.
        activity.getSharedPreferences("sig_prefs", 0).edit().putString(signatureKey, signature).apply();

        signatureEditPreference.setKey(signatureKey);
        signatureEditPreference.setDefaultValue(signature);
        signatureEditPreference.setTitle(signature);
        signatureEditPreference.setDialogTitle(R.string.customization_tabs);
        signatureEditPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                signatureEditPreference.setTitle((String) newValue);
                return true;
            }
        });
        screen.addPreference(signatureSwitch);
        screen.addPreference(signatureEditPreference);
        // Type 0 greys out both controls and adds a note; any type other than 0, 1 or 2 leaves
        // both controls in their default state with no note.
        if (type == 0) {
            signatureSwitch.setEnabled(false);
            signatureEditPreference.setEnabled(false);
            Preference pref = new Preference(activity);
            pref.setSummary(R.string.settings_signature_disable);
            screen.addPreference(pref);
        } else if (type == 1) {
            signatureSwitch.setEnabled(true);
            SharedPreferences sp = activity.getSharedPreferences("sig_prefs", 0);
            // Uses the same key and the same default of true as the switch, so the editor's state
            // matches the switch when the screen opens.
            boolean signatureEnabled = sp.getBoolean(SignatureKeyUtils.getSignatureEnabledKey(forumId), true);
            signatureEditPreference.setEnabled(signatureEnabled);
        } else if (type == 2) {
            // Type 2 allows hiding or showing the signature but not editing it.
            signatureSwitch.setEnabled(true);
            signatureEditPreference.setEnabled(false);
            Preference pref = new Preference(activity);
            pref.setSummary(R.string.settings_signature_not_customizable);
            screen.addPreference(pref);
        }
    }
}
