/*
 * Stores in the default shared preferences whether the silent email confirmation succeeded, based
 * on the parsed reply. Nothing is stored when the navigator has no listener.
 */
package app.api;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.navigation.LinkNavigatorListener;

import com.melvodex.base.network.action.AjaxHandler;
import com.melvodex.base.network.engine.ApiResponse;

public final class SilentEmailCallback extends AjaxHandler.ResponseHandler {

    public final LinkNavigator navigator;

    public SilentEmailCallback(LinkNavigator navigator) {
        this.navigator = navigator;
    }

    @Override
    public final void onSuccess(Object object) {
        LinkNavigator navigator = this.navigator;
        if (navigator.listener == null) {
            return;
        }
        ApiResponse response = ApiResponse.parse(object);
        LinkNavigator.Listener listener = navigator.listener;
        // A reply that cannot be parsed counts as not confirmed, the same as an unsuccessful one.
        boolean hasConfirmSilentEmail = response != null && response.success;

        LinkNavigatorListener extractor = (LinkNavigatorListener) listener;
        // The listener must be a LinkNavigatorListener, because its host's context is used to find
        // the preferences.
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(extractor.host.context);
        defaultSharedPreferences.edit().putBoolean("byo_has_confirm_silent_email", hasConfirmSilentEmail).apply();

    }
}
