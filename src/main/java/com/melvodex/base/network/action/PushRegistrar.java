/*
 * Registers the device's push token with the push service. init subscribes an FcmTokenEmitter on
 * the IO scheduler; it fetches the Firebase token and feeds it to registerToken.
 * requestInstallationId feeds the Firebase installation id through the same path. registerToken
 * stores a non-empty token in default preferences, then builds a GET URL carrying the token plus
 * the old device id and old token when they differ from the current ones, and sends it; the
 * response handler is given the callback that records the outcome. Each entry point does nothing
 * when the app config is disabled.
 */
package com.melvodex.base.network.action;

import android.content.Context;
import android.preference.PreferenceManager;

import com.google.firebase.installations.FirebaseInstallations;
import com.melvodex.base.network.engine.EngineUrls;

import config.AppConfig;
import app.session.UserSession;
import text.TextEncoding;
import app.util.DeviceUtils;
import app.util.ErrorLogger;
import app.util.StringUtils;
import app.util.TrackLog;

import rx.Emitter;
import rx.Observable;
import rx.schedulers.Schedulers;

public final class PushRegistrar {
    public static void init(Context context) {
        try {
            if (AppConfig.instance.disabled) return;
            // BUFFER backpressure holds any emitted values until the TokenSubscriber takes them.
            Observable.create(new FcmTokenEmitter(context), Emitter.BackpressureMode.BUFFER)
                    .subscribeOn(Schedulers.io())
                    .subscribe(new TokenSubscriber());
        }catch (Exception ignore) {}
    }

    public static void requestInstallationId(Context context, final String oldToken) {
        // The context is wrapped so the completion listener, which runs later, can get the
        // application context from the holder.
        AppContextHolder holder = new AppContextHolder(context);

        if (!AppConfig.instance.disabled) {
            FirebaseInstallations.getInstance().getId().addOnCompleteListener(task -> {
                // The installation id stands in for the push token.
                if (task.isSuccessful()) registerToken(holder.getApplicationContext(), task.getResult());
            });
        }
    }

    public static void registerToken(Context context, String pushToken) {
        if (AppConfig.instance.disabled) return;
        // 记录getToken时返回的值
        if (!StringUtils.isEmpty(pushToken)) {
            // Only a non-empty token overwrites the stored one, so an empty token leaves the last
            // saved value in place.
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString(
                    "firebase_push_token", pushToken).apply();
        }
        TimeSetListener registrar = new TimeSetListener(context);
        TokenRegistCallback callback = new TokenRegistCallback(context);
        Context appContext = registrar.context;
        // The request below uses the registrar's context; if that is null, nothing is sent.
        if (appContext != null) {
            if (UserSession.getInstance().isLoggedIn()) {
                // the stored time is read, but the result is not used
                PreferenceManager.getDefaultSharedPreferences(appContext).getLong("latest_regist_token_time_964", 0L);
                System.currentTimeMillis();
            }
            if (!StringUtils.isEmpty(pushToken)) {
                // The token is appended as is, while the old device id below goes through
                // TextEncoding first.
                String url = EngineUrls.buildUrl(appContext,
                        "https://log.pushservice.example/register_token.php", true, false, true)
                        + "&push_token=" + pushToken;
                String deviceId = DeviceUtils.getDeviceId(appContext);
                String oldDeviceId = DeviceUtils.getOldDeviceId(appContext);
                // The old device id is added only when present and different from the current one:
                // an old id "a1" with a current "b2" is added, and an old id equal to the current
                // one is not.
                if (!StringUtils.isEmpty(oldDeviceId) && !oldDeviceId.equals(deviceId)) {
                    url = url + "&old_device_id=" + TextEncoding.encode(oldDeviceId);
                }
                String oldRegId = PreferenceManager.getDefaultSharedPreferences(appContext).getString("old_regId", "");
                // The same rule applies to the stored old_regId: it is sent only when it is
                // non-empty and differs from the new token.
                if (!StringUtils.isEmpty(oldRegId) && !oldRegId.equals(pushToken)) {
                    url = url + "&old_push_token=" + oldRegId;
                }
                ErrorLogger.log(2, "push", pushToken);
                TrackLog.log("push", "registToken url " + url);
                // The handler receives the registrar, the token and the TokenRegistCallback, so
                // the reply can be recorded as success or failure.
                new OkTkAjaxAction(appContext).get(url,
                        new RegisterTokenResponseHandler(registrar, pushToken, callback));
            }
        }
    }
}
