package app.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.Locale;
import java.util.UUID;

/** What the app tells servers about the device: its id, language, locale, country and screen. */
public final class DeviceUtils {
    private static final String DEVICE_ID_KEY = "device_id";

    private DeviceUtils() {
    }

    /** The device's language as a language tag, e.g. "en-US". */
    public static String getLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        return locale.toLanguageTag();
    }

    /** The device's locale as a request parameter, e.g. "en_US". */
    public static String getLocale(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0).toString();
    }

    /**
     * The app's id for this install: a random id made on first use and kept in the app's
     * preferences, so it stays the same until the app's data is cleared.
     */
    public static String getDeviceId(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String id = prefs.getString(DEVICE_ID_KEY, null);
        if (id == null || id.isEmpty()) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(DEVICE_ID_KEY, id).apply();
        }
        return id;
    }

    /** The id the device went by before getDeviceId: Android's id for this app and user, or "". */
    @SuppressLint("HardwareIds")
    public static String getOldDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * The country the device is in, as an ISO 3166 code: the SIM's, else the network's, else the
     * locale's; null when none is known.
     */
    public static String getCountryCode(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephony != null) {
            String sim = telephony.getSimCountryIso();
            if (sim != null && !sim.isEmpty()) {
                return sim;
            }
            String network = telephony.getNetworkCountryIso();
            if (network != null && !network.isEmpty()) {
                return network;
            }
        }
        String country = context.getResources().getConfiguration().getLocales().get(0).getCountry();
        return country.isEmpty() ? null : country;
    }

    /** The screen's width and height in pixels, in that order. */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /** True when the activity is gone or going: null, finishing or destroyed. */
    public static boolean verifyActivityFinishing(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
