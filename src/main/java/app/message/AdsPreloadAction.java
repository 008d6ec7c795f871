/*
 * Rx emitter action used while creating a message: it sends one null item followed by completion
 * to the emitter it is given, so each subscriber gets a single signal and then finishes.
 */
package app.message;

import android.preference.PreferenceManager;

import app.session.UserSession;

import com.syledor.tapatalkpro.forum.pm.CreateMessageActivity;

import rx.Emitter;
import rx.functions.Action1;

public final class AdsPreloadAction implements Action1<Emitter<Object>> {
    public final CreateMessageActivity activity;

    public AdsPreloadAction(CreateMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Emitter<Object> emitter) {

        CreateMessageActivity activity = this.activity;
        try {
            PreferenceManager.
                    getDefaultSharedPreferences(activity).
                    getLong("tk_display_io_last_show_interstitial_ads_time_mills", 0);
        } catch (Exception e) {
        }
        if (!UserSession.getInstance().isLoggedIn() && !UserSession.getInstance().isGuest()) {
        }

        // The item is null, so a subscriber must not dereference it; only its arrival matters.
        emitter.onNext(null);
        emitter.onCompleted();

    }
}
