/*
 * Defers a call that needs a target object and one argument. A caller stores an opcode with both
 * objects, and whatever thread later runs this Runnable casts them to the types that opcode
 * expects and passes them to one static helper or callback. Most opcodes only forward the pair.
 * Opcode 21 finishes a scheduled job itself, and opcode 22 runs a task and reports its outcome to
 * a completer. Instances share no state, and the only ordering needed is to construct an instance
 * before running it.
 */
package com.amazon.device.ads;

import android.app.Activity;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.ImageView;

import com.applovin.impl.a7_2;
import com.applovin.impl.am;
import com.applovin.impl.gc_2;
import com.applovin.impl.mg;
import com.applovin.impl.pe_2;
import com.applovin.impl.q1_2;
import com.applovin.impl.qr;
import com.applovin.impl.sdk.AppLovinError;
import com.applovin.impl.sdk.k_2;
import com.applovin.impl.sdk.nativeAd.AppLovinNativeAdLoadListener;
import com.applovin.impl.sdk.utils.ImageViewUtils;
import com.applovin.impl.wm;
import com.applovin.impl.wq;
import com.applovin.impl.x1_2;
import com.applovin.impl.xq;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinBidTokenCollectionListener;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.facebook.AccessToken;
import com.facebook.AccessTokenManager;
import com.facebook.appevents.AccessTokenAppIdPair;
import com.facebook.appevents.AppEvent;
import com.facebook.appevents.AppEventQueue;
import com.facebook.appevents.suggestedevents.ViewOnClickListener;
import com.facebook.internal.FetchedAppSettings;
import com.facebook.internal.FetchedAppSettingsManager;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.google.firebase.concurrent.g_2$a;
import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.controllers.a_2$k;
import com.inmobi.ads.controllers.c_2;
import com.inmobi.ads.controllers.d_2;
import com.inmobi.media.c1_2;
import com.inmobi.media.ub_2;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * Runs one of several two-argument callbacks, selected by an opcode.
 */
public final class j_2 implements Runnable {

   /**
    * Opcode chosen at construction; it fixes which branch run takes and therefore which runtime
    * types c and d must have.
    */
   public final int b;
   /**
    * First value passed to the chosen helper; its runtime type must match the cast for the opcode,
    * or run throws ClassCastException.
    */
   public final Object c;
   /**
    * Second value passed to the helper, cast the same way as c; for opcode 22 it must be the
    * completer that receives the outcome.
    */
   public final Object d;

   /**
    * The values are stored exactly as given, with no checks, so a wrong pairing of opcode and
    * objects only shows up when run is called.
    */
   public j_2(int opcode, Object target, Object argument) {
      this.b = opcode;
      this.c = target;
      this.d = argument;
   }

   @Override
   public final void run() {
      int opcode = this.b;
      Object argument = this.d;
      Object target = this.c;

      // Each case returns right after its call. An opcode with no case label, such as 40 or -1,
      // falls to the default branch and still makes the c1_2.b call.
      switch (opcode) {
         case 0:
            DTBAdMRAIDBannerController.f((DTBAdMRAIDBannerController)target, (Map)argument);
            return;
         case 1:
            a7_2.a_2.a((a7_2.a_2)target, (a7_2)argument);
            return;
         case 2:
            am.e((am)target, (pe_2)argument);
            return;
         case 3:
            gc_2.t((AppLovinAdClickListener)target, (AppLovinAd)argument);
            return;
         case 4:
            gc_2.M((AppLovinNativeAdLoadListener)target, (AppLovinError)argument);
            return;
         case 5:
            gc_2.p((AppLovinAdVideoPlaybackListener)target, (AppLovinAd)argument);
            return;
         case 6:
            mg.e((mg)target, (String)argument);
            return;
         case 7:
            q1_2.a_2.h((q1_2.a_2)target, (Exception)argument);
            return;
         case 8:
            qr.c((qr)target, (WebView)argument);
            return;
         case 9:
            com.applovin.impl.sdk.i_2.a((com.applovin.impl.sdk.i_2)target, (Activity)argument);
            return;
         case 10:
            com.applovin.impl.sdk.j_2.m((com.applovin.impl.sdk.j_2)target, (String)argument);
            return;
         case 11:
            com.applovin.impl.sdk.j_2.j((com.applovin.impl.sdk.j_2)target, (AppLovinSdkInitializationConfiguration)argument);
            return;
         case 12:
            k_2.b((k_2)target, (AppLovinBidTokenCollectionListener)argument);
            return;
         case 13:
            ImageViewUtils.b((Uri)target, (ImageView)argument);
            return;
         case 14:
            wm.m((wm)target, (MaxError)argument);
            return;
         case 15:
            wq.a_2.h((wq.a_2)target, (xq)argument);
            return;
         case 16:
            x1_2.a((x1_2)target, (Runnable)argument);
            return;
         case 17:
            AccessTokenManager.a((AccessTokenManager)target, (AccessToken.AccessTokenRefreshCallback)argument);
            return;
         case 18:
            AppEventQueue.c((AccessTokenAppIdPair)target, (AppEvent)argument);
            return;
         case 19:
            // Both values are strings in this case: c is passed first and d second.
            ViewOnClickListener.Companion.a((String)target, (String)argument);
            return;
         case 20:
            FetchedAppSettingsManager.c((FetchedAppSettingsManager.FetchedAppSettingsCallback)target, (FetchedAppSettings)argument);
            return;
         case 21: {
            JobService service = (JobInfoSchedulerService)target;
            JobParameters parameters = (JobParameters)argument;
            int schedulerValue = JobInfoSchedulerService.b;
            // Passing false to jobFinished tells the job scheduler that this job does not need to
            // be rescheduled.
            service.jobFinished(parameters, false);
            return;
         }
         case 22: {
            Runnable runnable = (Runnable)target;
            com.google.firebase.concurrent.g_2.b_2 completer = (com.google.firebase.concurrent.g_2.b_2)argument;

            try {
               // The runnable executes on the current thread. A normal return leads to k(null) on
               // the completer's enclosing object, while any Exception it throws is passed to l
               // instead. Because k(null) also sits inside the try, an Exception thrown by k
               // reaches l as well. Errors and other non-Exception throwables skip both calls and
               // propagate out of run.
               runnable.run();
               ((g_2$a)completer).this$0.k(null);
               return;
            } catch (Exception e) {
               ((g_2$a)completer).this$0.l(e);
               return;
            }
         }
         case 23:
            com.inmobi.ads.controllers.a_2.b((com.inmobi.ads.controllers.a_2)target, (ub_2)argument);
            return;
         case 24:
            a_2$k.b((com.inmobi.ads.controllers.a_2)target, (WeakReference)argument);
            return;
         case 25:
            c_2.y((c_2)target, (AdMetaInfo)argument);
            return;
         case 26:
            d_2.A((d_2)target, (AdMetaInfo)argument);
            return;
         case 27:
            com.inmobi.ads.controllers.e_2.o((com.inmobi.ads.controllers.e_2)target, (byte[])argument);
            return;
         case 28:
            com.inmobi.ads.controllers.e_2.k((com.inmobi.ads.controllers.e_2)target, (String)argument);
            return;
         default:
            // Handles opcode 29 and every other unlisted value. A null argument passes through
            // unchanged, because casting null always succeeds.
            c1_2.b((com.inmobi.media.g_2)target, (String)argument);
      }
   }
}
