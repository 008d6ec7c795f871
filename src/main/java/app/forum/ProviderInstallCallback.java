package app.forum;

import android.content.Intent;

import com.google.android.gms.security.ProviderInstaller;

/**
 * Listener for the Play services security provider install; both callbacks are empty, so success
 * and failure go unhandled.
 */
public final class ProviderInstallCallback implements ProviderInstaller.ProviderInstallListener {
    @Override
    public final void onProviderInstallFailed(int errorCode, Intent recoveryIntent) {
    }

    @Override
    public final void onProviderInstalled() {
    }
}
