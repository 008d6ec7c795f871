package app.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.UUID;

import config.AppConfig;

/**
 * The user's account with the app's own service (au_id and token), apart from any forum login.
 * It lives in the app's default preferences under the KEY_ names, where sign-in writes it; the
 * public fields follow those preferences whoever changes them.
 */
public class UserSession implements SharedPreferences.OnSharedPreferenceChangeListener {
    public static final String KEY_AU_ID = "au_id";
    public static final String KEY_TOKEN = "token";
    public static final String KEY_USERNAME = "username";
    public static final String KEY_EMAIL = "email";
    public static final String KEY_EMAIL_CONFIRMED = "email_confirmed";
    /** An account the app made on its own, which the user has not signed up with. */
    public static final String KEY_SILENT = "silent_user";
    public static final String KEY_AVATAR = "avatar";
    public static final String KEY_VIP = "vip";
    public static final String KEY_VIP_PLUS = "vip_plus";
    public static final String KEY_VIP_LIGHTHOUSE = "vip_lighthouse";
    public static final String KEY_PRO = "pro";
    /** Set once the account has bought anything, and kept after it runs out. */
    public static final String KEY_PURCHASED = "has_purchased";
    public static final String KEY_SHOW_ADS_TO_NEW_USER = "show_ads_to_new_user";
    public static final String KEY_UUID = "uuid";
    /** The ads consent that GdprConsentListener stores once the service has it: 1 given, 0 refused. */
    public static final String KEY_GDPR = "gdpr";

    private static final UserSession INSTANCE = new UserSession();

    public int userId = -1;
    public String userToken = "";
    public String username = "";
    /** The app's default preferences; null until AppConfig.context is set. */
    public SharedPreferences preferences;
    /** The same preferences, under the name GdprConsentListener reads them by. */
    public SharedPreferences prefs;
    private String uuid;

    /** The session, reading its preferences once the app's context is known. */
    public static UserSession getInstance() {
        if (INSTANCE.preferences == null && AppConfig.context != null) {
            INSTANCE.attach(AppConfig.context);
        }
        return INSTANCE;
    }

    /** The same as getInstance, under the name VipPromoPresenter calls it by. */
    public static UserSession get() {
        return getInstance();
    }

    private synchronized void attach(Context context) {
        if (preferences != null) return;
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        shared.registerOnSharedPreferenceChangeListener(this);
        load(shared);
        preferences = shared;
        prefs = shared;
    }

    private void load(SharedPreferences shared) {
        userId = shared.getInt(KEY_AU_ID, -1);
        userToken = shared.getString(KEY_TOKEN, "");
        username = shared.getString(KEY_USERNAME, "");
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences changed, String key) {
        // A null key means the preferences were cleared.
        if (key == null || KEY_AU_ID.equals(key) || KEY_TOKEN.equals(key) || KEY_USERNAME.equals(key)) {
            load(changed);
        }
    }

    private boolean flag(String key) {
        return preferences != null && preferences.getBoolean(key, false);
    }

    private String text(String key) {
        return preferences == null ? "" : preferences.getString(key, "");
    }

    public int getUserId() {
        return userId;
    }

    /** The same as getUserId (the au_id), under the name NotificationsFragment calls it by. */
    public int getAuId() {
        return userId;
    }

    /** The same as getUserId, under the name ProfileAdapter calls it by. */
    public int getAuid() {
        return userId;
    }

    public String getUserToken() {
        return userToken;
    }

    /** The same as getUserToken, under the name NotificationsFragment calls it by. */
    public String getToken() {
        return userToken;
    }

    public String getUsername() {
        return username;
    }

    public String getEmail() {
        return text(KEY_EMAIL);
    }

    /** No account at all, not even one the app made on its own. */
    public boolean isGuest() {
        return userId <= 0;
    }

    public boolean isSilentUser() {
        return userId > 0 && flag(KEY_SILENT);
    }

    /** Signed in with an account the user signed up with. */
    public boolean isLoggedIn() {
        return userId > 0 && !flag(KEY_SILENT);
    }

    public boolean isEmailConfirmed() {
        return flag(KEY_EMAIL_CONFIRMED);
    }

    public boolean hasAvatar() {
        return !text(KEY_AVATAR).isEmpty();
    }

    public boolean isVip() {
        return flag(KEY_VIP);
    }

    public boolean isVipPlus() {
        return flag(KEY_VIP_PLUS);
    }

    public boolean isVipLighthouse() {
        return flag(KEY_VIP_LIGHTHOUSE);
    }

    public boolean isProUser() {
        return flag(KEY_PRO);
    }

    public boolean hasPurchased() {
        return flag(KEY_PURCHASED);
    }

    /** Whether ads show in the account's first 30 days too. */
    public boolean showAdsToNewUser() {
        return flag(KEY_SHOW_ADS_TO_NEW_USER);
    }

    /** This install's id, made and stored the first time it is asked for. */
    public synchronized String getUuid() {
        if (uuid == null) {
            uuid = text(KEY_UUID);
            if (uuid.isEmpty()) {
                uuid = UUID.randomUUID().toString();
                if (preferences != null) preferences.edit().putString(KEY_UUID, uuid).apply();
            }
        }
        return uuid;
    }

    private int gdprConsent() {
        return preferences == null ? -1 : preferences.getInt(KEY_GDPR, -1);
    }

    /** No ads consent answer is stored yet. */
    public boolean needsConsent() {
        return gdprConsent() == -1;
    }

    /** The user refused personalized ads. */
    public boolean isOptedOut() {
        return gdprConsent() == 0;
    }

    /** A stored answer that is neither consent nor refusal (GdprConsentUpdater passes such values on as they are). */
    public boolean isRestricted() {
        int consent = gdprConsent();
        return consent != -1 && consent != 0 && consent != 1;
    }
}
