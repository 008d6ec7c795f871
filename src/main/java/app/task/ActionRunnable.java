/*
 * Lets one Runnable class carry many deferred actions, so each can be handed to anything that
 * accepts a Runnable. The type chosen at construction picks which action run performs on the
 * stored target. Most types pass the target to a static helper of an ad or login SDK class, after
 * casting it to that helper's parameter type. A few act on app screens to move focus or to show or
 * hide the keyboard.
 */
package app.task;

import android.app.Fragment;
import android.content.Context;

import app.settings.GeneralSettingsFragment;

import app.util.ActivityUtils;

import com.amazon.device.ads.DTBAdMRAIDController;
import com.amazon.device.ads.DtbOmSdkSessionManager;
import com.applovin.impl.mediation.ads.MaxAdViewImpl;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.facebook.internal.FileLruCache;
import com.facebook.login.DeviceAuthDialog;
import com.inmobi.ads.controllers.a_2$f;
import com.inmobi.ads.controllers.d_2;
import com.inmobi.ads.controllers.e_2;
import com.inmobi.media.a9_2;
import com.inmobi.media.b0_2;
import com.inmobi.media.c1_2;
import com.inmobi.media.g_2;
import com.inmobi.media.i8_2;
import com.inmobi.media.n6_2;
import com.inmobi.media.p1_2;
import com.inmobi.media.q9_2;
import com.inmobi.media.u6_2;
import com.inmobi.media.ub_2;
import com.inmobi.unifiedId.InMobiUnifiedIdInterface;
import com.inmobi.unifiedId.InMobiUnifiedIdService;
import com.mobilefuse.sdk.AdmCacheMonitor;
import com.syledor.tapatalkpro.activity.forum.newtopic.SearchGifActivity;
import com.smaato.sdk.banner.viewmodel.BannerViewModel;
import com.smaato.sdk.core.appbgdetection.AppBackgroundAwareHandler$a;
import com.smaato.sdk.core.dnsbasedresource.VersionBasedDnsResourceCache;
import com.smaato.sdk.core.locationaware.LocationAwareGdprImpl;
import com.smaato.sdk.interstitial.model.csm.InterstitialCsmAdLoader;
import com.smaato.sdk.interstitial.view.InterstitialAdActivity$b;

import java.io.File;
import java.lang.ref.WeakReference;

public final class ActionRunnable implements Runnable {
   public final int type;
   /**
    * The target is held strongly for as long as the runnable lives. Its runtime type must match
    * the cast used by the chosen type, or run throws a ClassCastException.
    */
   public final Object target;

   /**
    * The target comes first and the type second; nothing is checked until run executes.
    */
   public ActionRunnable(Object target, int type) {
      this.type = type;
      this.target = target;
   }

   @Override
   public final void run() {
      int type = this.type;
      Object target = this.target;
      switch (type) {
         case 1:
            DTBAdMRAIDController.d((DTBAdMRAIDController)target);
            break;
         case 2:
            DtbOmSdkSessionManager.i((DtbOmSdkSessionManager)target);
            break;
         case 3:
            DtbOmSdkSessionManager.g((Context)target);
            break;
         case 4:
            MaxAdViewImpl.i((MaxAdViewImpl)target);
            break;
         case 5:
            MaxNativeAdView.c((MaxNativeAdView)target);
            break;
         case 6:
            // Here the target is an array of files rather than a single object.
            FileLruCache.b((File[])target);
            break;
         case 7:
            DeviceAuthDialog.C0((DeviceAuthDialog)target);
            break;
         case 8:
            a_2$f.a((com.inmobi.ads.controllers.a_2)target);
            break;
         case 9:
            d_2.C((d_2)target);
            break;
         case 10:
            e_2.s((e_2)target);
            break;
         case 11:
            // The target is passed as a WeakReference, so the helper receives the reference
            // itself, not the object it refers to.
            a9_2.b((WeakReference)target);
            break;
         case 12:
            b0_2.a((b0_2)target);
            break;
         case 13:
            c1_2.b((g_2)target);
            break;
         case 14:
            i8_2.a((i8_2)target);
            break;
         case 15:
            n6_2.a((n6_2)target);
            break;
         case 16:
            p1_2.f((p1_2)target);
            break;
         case 17:
            q9_2.z((q9_2)target);
            break;
         case 18:
            u6_2.a((u6_2)target);
            break;
         case 19:
            ub_2.a((ub_2)target);
            break;
         case 20:
            com.inmobi.unifiedId.InMobiUnifiedIdService.b((InMobiUnifiedIdInterface)target);
            break;
         case 21:
            AdmCacheMonitor.a((AdmCacheMonitor)target);
            break;
         case 22:
            SearchGifActivity activity = (SearchGifActivity)target;
            // Focus is requested first, so the search field already holds focus when the keyboard
            // is asked for on it.
            activity.searchEditText.requestFocus();
            ActivityUtils.showKeyboard(activity, activity.searchEditText);
            break;
         case 23:
            Fragment fragment = (GeneralSettingsFragment)target;
            // getActivity returns null for a fragment that is not attached to an activity, and
            // that value is passed to hideKeyboard unchanged.
            ActivityUtils.hideKeyboard(fragment.getActivity());
            break;
         case 24:
            BannerViewModel.o((BannerViewModel)target);
            break;
         case 25:
            ((AppBackgroundAwareHandler$a)target).this$0.unpauseAction();
            break;
         case 26:
            VersionBasedDnsResourceCache.b((VersionBasedDnsResourceCache)target);
            break;
         case 27:
            ((LocationAwareGdprImpl)target).checkConsentCountry();
            break;
         case 28:
            ((InterstitialCsmAdLoader)target).loadAd();
            break;
         // There is no case 0, so type 0, type 29 and any value outside 1 to 28 all run this
         // branch.
         default:
            ((InterstitialAdActivity$b)target).this$0.onCloseClicked();
            break;
      }

   }
}
