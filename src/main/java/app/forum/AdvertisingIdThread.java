/*
 * Reads the device advertising ID on its own thread, since the Play services lookup blocks, and
 * publishes it through the shared static holder.
 */
package app.forum;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import app.util.ErrorLogger;

public final class AdvertisingIdThread extends Thread {
    public final Context context;

    public AdvertisingIdThread(Context paramContext) {
        super();
        this.context = paramContext;
    }

    @Override
    public final void run() {
        AdvertisingIdClient.Info adInfo = null;
        try {
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(this.context);
        } catch (IllegalStateException | GooglePlayServicesRepairableException exception) {
            ErrorLogger.log(exception);
        } catch (Exception exception) {
            ErrorLogger.log(exception);
        }
        // Any failure leaves adInfo null, so the holder is set to null rather than keeping an
        // older ID.
        AdvertisingIdHolder.advertisingId = (adInfo != null) ? adInfo.getId() : null;
    }
}
