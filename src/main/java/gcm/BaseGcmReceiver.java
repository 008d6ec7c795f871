package gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syledor.tapatalkpro.push.PushHandler;

/**
 * Receives the pushes that the system delivers to the app (com.google.android.c2dm.intent.RECEIVE,
 * the payload as string extras) and hands each to PushHandler.
 */
public class BaseGcmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
            new PushHandler(context, intent).handlePushIntent();
        }
    }
}
