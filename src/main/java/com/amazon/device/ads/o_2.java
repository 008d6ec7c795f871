/*
 * Defers a call that needs only a target object. The constructor stores the target and an opcode,
 * and run casts the target to the type that opcode expects. For most opcodes it then passes the
 * target to a static helper, but for 26 to 28 and the default branch it acts directly on fields of
 * app screens. Instances share no state, and each one repeats the same single call every time it
 * runs.
 */
package com.amazon.device.ads;

import android.view.View;

import com.applovin.impl.sdk.k_2;
import com.facebook.appevents.codeless.CodelessManager;
import com.facebook.internal.FetchedAppSettingsManager;
import com.inmobi.media.ef_2;
import com.inmobi.media.g1_2;
import com.inmobi.media.i8_2;
import com.inmobi.media.k6_2;
import com.inmobi.media.m1_2;
import com.inmobi.media.n0_2;
import com.inmobi.media.n0_2$c;
import com.inmobi.media.p1_2;
import com.inmobi.media.v9_2;
import com.inmobi.media.z6_2;
import com.mobilefuse.sdk.AdRendererContainer;
import com.mobilefuse.sdk.AdmCacheMonitor;
import com.mobilefuse.sdk.MobileFuseBannerAd;
import com.mobilefuse.sdk.MobileFuseOmniAd;
import com.mobilefuse.sdk.internal.IntervalTaskRunner;
import com.mobilefuse.sdk.mraid.MraidAdRendererContainer;
import com.mobilefuse.sdk.omid.viewtree.ViewTreeInspector;
import com.mobilefuse.sdk.vast.VastAdRenderer;
import com.syledor.tapatalkpro.activity.forum.newtopic.CreateTopicActivity;
import app.util.ActivityUtils;
import app.inbox.MessageListAdapter;
import app.attachment.PresenterHolder;
import app.thread.ThreadFragment;

/**
 * Runs one of several single-argument callbacks, selected by an opcode.
 */
public final class o_2 implements Runnable {

   public final int b;
   /**
    * Sole input to the call; its runtime type must match the cast in the chosen case, or run
    * throws ClassCastException.
    */
   public final Object c_4;

   public o_2(Object target, int opcode) {
      this.b = opcode;
      this.c_4 = target;
   }

   @Override
   public final void run() {
      int opcode = this.b;
      Object target = this.c_4;

      // Each numbered case returns after its call. Any opcode without its own label goes to the
      // default branch, where the target is treated as a ThreadFragment.
      switch (opcode) {
         case 0:
            DTBAdMRAIDController.a((DTBAdMRAIDController)target);
            return;
         case 1:
            DTBAdMRAIDInterstitialController.l((DTBAdMRAIDInterstitialController)target);
            return;
         case 2:
            DtbOmSdkSessionManager.b((DtbOmSdkSessionManager)target);
            return;
         case 3:
            k_2.a((k_2)target);
            return;
         case 4:
            // In this case the target is a plain string rather than an object that holds state.
            CodelessManager.a((String)target);
            return;
         case 5:
            FetchedAppSettingsManager.b((FetchedAppSettingsManager.FetchedAppSettingsCallback)target);
            return;
         case 6:
            com.inmobi.ads.controllers.e_2.n((com.inmobi.ads.controllers.e_2)target);
            return;
         case 7:
            com.inmobi.media.c0_2.c((ef.a_2)target);
            return;
         case 8:
            ef_2.a((ef_2)target);
            return;
         case 9:
            g1_2.a((g1_2)target);
            return;
         case 10:
            i8_2.d((i8_2)target);
            return;
         case 11:
            k6_2.c((k6_2)target);
            return;
         case 12:
            m1_2.a((m1_2)target);
            return;
         case 13:
            n0_2$c.a((n0_2)target);
            return;
         case 14:
            p1_2.c((p1_2)target);
            return;
         case 15:
            v9_2.a((v9_2)target);
            return;
         case 17:
            z6_2.b((z6_2)target);
            return;
         case 18:
            AdRendererContainer.a((AdRendererContainer)target);
            return;
         case 19:
            AdmCacheMonitor.c((AdmCacheMonitor)target);
            return;
         case 20:
            MobileFuseBannerAd.c((MobileFuseBannerAd)target);
            return;
         case 21:
            MobileFuseOmniAd.a((MobileFuseOmniAd)target);
            return;
         case 22:
            IntervalTaskRunner.a((IntervalTaskRunner)target);
            return;
         case 23:
            MraidAdRendererContainer.d((MraidAdRendererContainer)target);
            return;
         case 24:
            ViewTreeInspector.a((ViewTreeInspector)target);
            return;
         case 25:
            VastAdRenderer.b((VastAdRenderer)target);
            return;
         case 26: {
            // Shows the soft keyboard for the activity's targetView through ActivityUtils; both
            // the activity and its targetView come from the stored target.
            CreateTopicActivity activity = (CreateTopicActivity)target;
            ActivityUtils.showKeyboard(activity, activity.targetView);
            return;
         }
         // Sets the adapter's swipeRefreshLayout to refreshing, which shows its progress
         // indicator. The layout field must be non-null by the time this runs, or a
         // NullPointerException is thrown.
         case 27:
            ((MessageListAdapter)target).swipeRefreshLayout.setRefreshing(true);
            return;
         // Puts the holder's presenter into the loading state. The presenter field must already be
         // set, or this throws NullPointerException.
         case 28:
            ((PresenterHolder)target).presenter.setLoading(true);
            return;
         // Both views are hidden and take no layout space.
         default: {
            // Both followCard and topShadow must be non-null when this runs, and the second call
            // only happens if the first one succeeds.
            ThreadFragment fragment = (ThreadFragment)target;
            fragment.followCard.setVisibility(View.GONE);
            fragment.topShadow.setVisibility(View.GONE);
         }
      }
   }
}
