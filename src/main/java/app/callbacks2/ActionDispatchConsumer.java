/*
 * Lets one Consumer class stand for many small callbacks. The integer chosen at construction picks
 * which action accept runs on the object it receives, and casts that object to the type the action
 * needs. Kinds 0 to 19 each have their own case, and every other value, including negatives, falls
 * to the default branch, which treats the object as a VastElementPresenter. Pairing a kind with
 * the wrong object type fails with a ClassCastException at the cast.
 */
package app.callbacks2;

import com.smaato.sdk.core.browser.SmaatoCookieManager;
import com.smaato.sdk.core.datacollector.DiDataCollectorLayer;
import com.smaato.sdk.core.di.DiRegistry;
import com.smaato.sdk.core.lifecycle.ProcessLifecycleOwner;
import com.smaato.sdk.core.openmeasurement.ViewabilityTracker;
import com.smaato.sdk.core.util.fi.BiConsumer;
import com.smaato.sdk.core.util.fi.Consumer;
import com.smaato.sdk.core.violationreporter.DiAdQualityViolationReporterLayer;
import com.smaato.sdk.interstitial.view.InterstitialAdBaseDelegate;
import com.smaato.sdk.rewarded.view.RewardedAdDelegate;
import com.smaato.sdk.richmedia.injections.RichMediaLightModuleInterface;
import com.smaato.sdk.richmedia.mraid.bridge.MraidJsMethods;
import com.smaato.sdk.richmedia.mraid.interactor.MraidInteractor;
import com.smaato.sdk.richmedia.widget.RichMediaWebView;
import com.smaato.sdk.video.framework.VideoModuleInterface;
import com.smaato.sdk.video.vast.vastplayer.VastVideoPlayer;
import com.smaato.sdk.video.vast.vastplayer.VideoPlayer;
import com.smaato.sdk.video.vast.vastplayer.q_2;
import com.smaato.sdk.video.vast.widget.VastVideoAdPlayerView;
import com.smaato.sdk.video.vast.widget.element.VastElementPresenter;

public final class ActionDispatchConsumer implements Consumer {
   /**
    * Fixed at construction, this value decides both the cast applied to the accepted object and
    * the action taken.
    */
   public final int kind;

   public ActionDispatchConsumer(int kind) {
      this.kind = kind;
   }

   @Override
   public final void accept(Object o) {
      int kind = this.kind;
      // Starts true so that case 19 only has to clear it when the volume is non-zero; the other
      // cases ignore it.
      boolean muted = true;
      switch (kind) {
         case 0:
            // The cookie manager is reached through fields of the accepted object. Sync is stopped
            // first and a forced sync is requested after, in that order.
            SmaatoCookieManager cookieManager = ((com.smaato.sdk.core.browser.a_2)o).b.d;
            cookieManager.stopSync();
            cookieManager.forceCookieSync();
            break;
         case 1:
            // Kinds 1, 4, 8, 12 and 13 pass a DiRegistry to static helpers of their modules, so
            // the effect depends on those helpers.
            DiDataCollectorLayer.h((DiRegistry)o);
            break;
         case 2:
            ((ProcessLifecycleOwner.Listener)o).onLastActivityStopped();
            break;
         case 3:
            ((ViewabilityTracker)o).stopTracking();
            break;
         case 4:
            DiAdQualityViolationReporterLayer.b((DiRegistry)o);
            break;
         case 5:
            InterstitialAdBaseDelegate delegate = (InterstitialAdBaseDelegate)o;
            delegate.onCloseClicked();
            break;
         case 6:
            InterstitialAdBaseDelegate.g((Consumer)o);
            break;
         case 7:
            RewardedAdDelegate.p((Consumer)o);
            break;
         case 8:
            RichMediaLightModuleInterface.l((DiRegistry)o);
            break;
         case 9:
            MraidJsMethods.m((BiConsumer)o);
            break;
         case 10:
            MraidInteractor.o((MraidInteractor.Callback)o);
            break;
         case 11:
            ((RichMediaWebView.Callback)o).onWebViewLoaded();
            break;
         case 12:
            VideoModuleInterface.N((DiRegistry)o);
            break;
         case 13:
            VideoModuleInterface.q((DiRegistry)o);
            break;
         // Kinds 14 to 17 use the same listener type and differ only in which event they fire.
         case 14:
            ((VastVideoPlayer.EventListener)o).onClose();
            break;
         case 15:
            ((VastVideoPlayer.EventListener)o).onAdClick();
            break;
         case 16:
            ((VastVideoPlayer.EventListener)o).onUnmute();
            break;
         case 17:
            ((VastVideoPlayer.EventListener)o).onVideoImpression();
            break;
         case 18:
            VastVideoAdPlayerView playerView = (VastVideoAdPlayerView)o;
            playerView.showProgressIndicator(true);
            break;
         case 19:
            // Toggle mute: unmute when silent, otherwise mute.
            q_2 playerController = (q_2)o;
            VideoPlayer player = playerController.a;
            float currentVolume = player.getCurrentVolume();
            // The comparison with zero is exact. A volume of 0.0 keeps muted true and sets the
            // volume to 1.0, while any non-zero value, such as 0.3, sets it to 0.0, so a partial
            // volume is muted rather than raised.
            if (currentVolume != 0.0F) {
               muted = false;
            }

            float volume;
            if (muted) {
               volume = 1.0F;
            } else {
               volume = 0.0F;
            }

            player.setVolume(volume);
            break;
         default:
            // Reached for kind 20 and for any other value outside 0 to 19.
            VastElementPresenter presenter = (VastElementPresenter)o;
            presenter.onConfigurationChanged();
      }
   }
}
