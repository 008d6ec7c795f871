/*
 * Holds the client passed to onConnected and sets it to null in onDisconnected, so a null field
 * means there is no live connection. On connect it also calls warmup with flags 0.
 */
package app.browser;

import android.os.RemoteException;

import androidx.browser.customtabs.d_2;

import app.customtabs.CustomTabsHelper;
import app.customtabs.ServiceCallback;

public final class CustomTabsConnector implements ServiceCallback {
   public d_2 client;
   public CustomTabsHelper helper;

   @Override
   public final void onDisconnected() {
      this.client = null;
   }

   @Override
   public final void onConnected(d_2 client) {
      this.client = client;
      try {
         client.a.warmup(0L);
      } catch (RemoteException e) {
         // Warm-up is best effort; failures are ignored.
      }
   }
}
