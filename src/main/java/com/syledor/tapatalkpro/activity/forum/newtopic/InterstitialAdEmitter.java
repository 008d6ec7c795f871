/*
 * Emits a single null item and then completes, after reading the last interstitial display time
 * from the default preferences and checking whether the user is pro or VIP.
 */
package com.syledor.tapatalkpro.activity.forum.newtopic;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import config.AppConfig;
import app.session.UserSession;
import rx.Emitter;
import rx.functions.Action1;

public final class InterstitialAdEmitter implements Action1 {
    private final CreateTopicActivity activity;

    public InterstitialAdEmitter(CreateTopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Object o) {
        // The argument has to be an rx Emitter; any other type throws ClassCastException here.
        Emitter emitter = (Emitter) o;
        // A failure while reading preferences is swallowed so the emission below still happens.
        try {
            SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(activity);
            preference.getLong("tk_display_io_last_show_interstitial_ads_time_mills", 0);
        } catch (Exception ignore) {
        }

        boolean isPro = UserSession.getInstance().isProUser();
        if (! isPro) {
            isPro = UserSession.getInstance().isVip();
        }

        if (! isPro) {
            AppConfig.instance.getClass();
        }

        // Subscribers get exactly one null item followed by completion.
        emitter.onNext(null);
        emitter.onCompleted();
    }
}
