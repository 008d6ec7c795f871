/*
 * Defers single-object work for several components. Run casts the stored target according to the
 * opcode and usually forwards it to a static helper, but four opcodes hold their logic inline.
 * Opcode 10 hands a callback to the runner's own executor. Opcode 11 syncs the messaging
 * proxy-retention setting and, when the check allows, requests proxied notification data. Opcode
 * 12 writes a string list to shared preferences, and opcode 13 logs a slow intent and completes
 * its result with null. Instances share no state of their own; the inline cases depend on fields
 * set up by the objects they receive.
 */
package com.amazon.device.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.webkit.WebView;

import com.applovin.communicator.AppLovinCommunicatorMessage;
import com.applovin.exoplayer2.ui.b_2;
import com.applovin.impl.communicator.MessagingServiceImpl;
import com.applovin.impl.sdk.d_2;
import com.facebook.appevents.AppEventQueue;
import com.facebook.appevents.FlushReason;
import com.facebook.appevents.suggestedevents.ViewObserver;
import com.facebook.internal.FacebookWebFallbackDialog;
import com.facebook.login.widget.ToolTipPopup;
import com.google.android.gms.common.util.PlatformVersion;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.inmobi.ads.controllers.a_2$f;
import com.inmobi.media.a9_2;
import com.inmobi.media.c3_2;
import com.inmobi.media.i8_2;
import com.inmobi.media.m2_2$b_2$a;
import com.inmobi.media.n6_2;
import com.inmobi.media.p1_2;
import com.inmobi.media.q9_2;
import com.inmobi.media.qe_2;
import com.inmobi.media.u0_2;
import com.inmobi.media.we_2;
import com.inmobi.media.y1_2;
import com.mobilefuse.sdk.AdRendererContainer;

import java.lang.ref.WeakReference;
import java.util.Iterator;

import messaging.MessagingInitializer;
import messaging.MessagingPreferences;
import messaging.PersistedStringList;
import messaging.ProxyRetentionListener;
import messaging.TopicViewHolder;
import task.TaskRunner;

/**
 * Runs one of several single-argument tasks, selected by an opcode.
 */
public final class v_2 implements Runnable {

   public final int b;
   /**
    * Target of the call, cast according to the opcode; a mismatch throws ClassCastException at run
    * time.
    */
   public final Object c;

   public v_2(Object target, int opcode) {
      this.b = opcode;
      this.c = target;
   }

   @Override
   public final void run() {
      int opcode = this.b;
      Object target = this.c;

      switch (opcode) {
         case 0:
            DTBAdRequest.c((DTBAdRequest)target);
            return;
         case 1:
            DTBMetricsProcessor.a((DTBMetricsProcessor)target);
            return;
         case 2:
            b_2.b((b_2)target);
            return;
         case 3:
            MessagingServiceImpl.b((AppLovinCommunicatorMessage)target);
            return;
         case 4:
            d_2.a((d_2)target);
            return;
         case 5:
            com.applovin.impl.sdk.network.b_2.d((com.applovin.impl.sdk.network.b_2)target);
            return;
         case 6:
            AppEventQueue.e((FlushReason)target);
            return;
         case 7:
            ViewObserver.a((ViewObserver)target);
            return;
         case 8:
            FacebookWebFallbackDialog.d((FacebookWebFallbackDialog)target);
            return;
         case 9:
            ToolTipPopup.b((ToolTipPopup)target);
            return;
         case 10: {
            TaskRunner runner = (TaskRunner)target;
            // The callback is built here but executed later on runner.executor, so its work runs
            // on that executor rather than on the thread running this Runnable.
            com.amazon.aps.ads.activity.a_2 callback = new com.amazon.aps.ads.activity.a_2(runner, 1);
            runner.executor.execute(callback);
            return;
         }
         case 11: {
            FirebaseMessaging firebaseMessaging = (FirebaseMessaging)target;
            Context context = firebaseMessaging.c;
            MessagingInitializer.initialize(context);
            // The result of i() is both the value pushed to the platform and the value handed to
            // the success listener.
            boolean retain = firebaseMessaging.i();

            // The retention sync only happens on Android 10 (API 29) or newer.
            if (PlatformVersion.isAtLeastQ()) {
               SharedPreferences preferences = MessagingPreferences.get(context);
               // Only push the retention setting when it is not stored yet or differs
               if (!preferences.contains("proxy_retention") || preferences.getBoolean("proxy_retention", false) != retain) {
                  // The first addOnSuccessListener argument is the executor the listener runs on.
                  // For example, a stored false with retain true differs, so the call is made,
                  // while a stored true with retain true skips it.
                  firebaseMessaging.d.c.setRetainProxiedNotifications(retain)
                     .addOnSuccessListener(new androidx.privacysandbox.ads.adservices.adid.b_2(4), new ProxyRetentionListener(context, retain));
               }
            }

            // i() is called again here; when it returns false, no proxied notification data is
            // requested and the case ends.
            if (firebaseMessaging.i()) {
               Task proxiedNotificationData = firebaseMessaging.d.c.getProxiedNotificationData();
               com.amazon.aps.ads.activity.a_2 listener = new com.amazon.aps.ads.activity.a_2(firebaseMessaging, 6);
               // The listener runs on the executor held in firebaseMessaging.g.
               proxiedNotificationData.addOnSuccessListener(firebaseMessaging.g, listener);
            }

            return;
         }
         case 12: {
            PersistedStringList list = (PersistedStringList)target;
            // Locking on items keeps the list from changing while it is serialized, as long as
            // other writers lock on the same object.
            synchronized (list.items) {
               SharedPreferences.Editor editor = list.preferences.edit();
               String key = list.key;
               StringBuilder builder = new StringBuilder();
               Iterator iterator = list.items.iterator();

               while (iterator.hasNext()) {
                  String item = (String)iterator.next();
                  // Every item is followed by the separator, so items a and b with separator ","
                  // give "a,b,", and an empty list stores an empty string.
                  builder.append(item).append(list.separator);
               }

               // commit writes the preference to storage before returning, on the thread running
               // this case.
               editor.putString(key, builder.toString()).commit();
               return;
            }
         }
         case 13: {
            TopicViewHolder.IntentRequest request = (TopicViewHolder.IntentRequest)target;
            // Logs the action of the intent that took too long, then completes request.result with
            // null.
            Log.w("FirebaseMessaging", "Service took too long to process intent: " + request.intent.getAction() + " finishing.");
            request.result.trySetResult(null);
            return;
         }
         case 14:
            a_2$f.b((com.inmobi.ads.controllers.a_2)target);
            return;
         case 15:
            com.inmobi.ads.controllers.b_2.a((com.inmobi.ads.controllers.b_2)target);
            return;
         case 16:
            com.inmobi.ads.controllers.d_2.z((com.inmobi.ads.controllers.d_2)target);
            return;
         case 17:
            a9_2.a((WeakReference)target);
            return;
         case 18:
            com.inmobi.media.c0_2.a((ef.a_2)target);
            return;
         case 19:
            c3_2.a((c3_2)target);
            return;
         case 20:
            i8_2.e((i8_2)target);
            return;
         case 21:
            m2_2$b_2$a.a((WebView)target);
            return;
         case 22:
            n6_2.c((n6_2)target);
            return;
         case 23:
            p1_2.e((p1_2)target);
            return;
         case 24:
            q9_2.C((q9_2)target);
            return;
         case 25:
            qe_2.a((qe_2)target);
            return;
         case 26:
            u0_2.a((u0_2)target);
            return;
         case 27:
            we_2.a((we_2)target);
            return;
         case 28:
            y1_2.a((y1_2)target);
            return;
         default:
            // Handles opcode 29 and any other unlisted value by treating the target as an
            // AdRendererContainer.
            AdRendererContainer.a((AdRendererContainer)target);
      }
   }
}
