/*
 * Reacts to events from one AppLovin MAX banner view on behalf of its AdLoader. A successful load
 * stores the view as the loader's banner if none is set, clears isLoading, sets hasLoadedSuccess,
 * notifies the loader's adListener and logs an impression. A failed load destroys the view and has
 * the loader retry. A click is logged and reported to the click-logging endpoint with the forum id
 * and the current ad's campaign id, creating the loader's ImpressionTracker on demand; the other
 * events are only logged.
 */
package ads.loader;

import android.content.Context;

import androidx.appcompat.app.u_2;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.melvodex.base.cache.dao.entity.TkForumAd;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.action.NetworkActionHandler;
import com.melvodex.base.network.engine.EngineUrls;

import app.util.ErrorLogger;

public final class AppLovinBannerListener implements MaxAdViewAdListener {
   /**
    * The banner view this listener watches; onAdLoaded hands it to the loader and onAdLoadFailed
    * destroys it.
    */
   public final MaxAdView adView;
   public final AdLoader loader;

   public AppLovinBannerListener(AdLoader loader, MaxAdView adView) {
      this.loader = loader;
      this.adView = adView;
   }

   @Override
   public final void onAdClicked(MaxAd ad) {
      String networkName = ad.getNetworkName();
      StringBuilder message = new StringBuilder("AppLovin Banner - onAdClicked - ");
      message.append(networkName);
      message.append(" - ");
      // Requires loader.currentAd to be set, since its toString and campaign id are read.
      message.append(this.loader.currentAd.toString());
      ErrorLogger.log(2, "TkAdLoader", message.toString());
      TkForumAd currentAd = this.loader.currentAd;
      AdLoader loader = this.loader;
      // Click reporting needs either an existing tracker or a context to build one; with neither
      // it is skipped.
      if (loader.impressionTracker != null || loader.context != null) {
         if (loader.impressionTracker == null) {
            loader.impressionTracker = new ImpressionTracker(loader.context);
         }

         ImpressionTracker tracker = loader.impressionTracker;
         ForumStatus forumStatus = loader.forumStatus;
         int forumId;
         // A missing forum status is reported as fid 0.
         if (forumStatus == null) {
            forumId = 0;
         } else {
            forumId = forumStatus.getId().intValue();
         }

         tracker.getClass();
         String campaignId = currentAd.getCampaignId().toString();
         Context context = tracker.context;
         // The click URL carries fid, then cid; for example forum 42 and campaign 7 append
         // &fid=42&cid=7 to the built endpoint URL.
         String url = EngineUrls.buildUrl(context, "https://apis.forum-ads.example/api/ads/log_click", true, true, true);
         StringBuilder builder = new StringBuilder();
         builder.append(url);
         builder.append("&fid=");
         builder.append(forumId);
         url = builder.toString();
         builder = new StringBuilder();
         builder.append(url);
         builder.append("&cid=");
         builder.append(campaignId);
         NetworkActionHandler.send(context, builder.toString(), null);
      }

      AdLoader.AdDisplayCallback callback = this.loader.adListener;
      if (callback != null) {
         TkForumAd clickedAd = this.loader.currentAd;
         callback.getClass();
      }

   }

   @Override
   public final void onAdCollapsed(MaxAd ad) {
      StringBuilder message = new StringBuilder("TkAdLoader-getApplovinBannerAds-onAdCollapsed");
      AdLoader loader = this.loader;
      u_2.k(loader, message, 2, "TkAdLoader");
      AdLoader.AdDisplayCallback callback = this.loader.adListener;
      if (callback != null) {
         callback.getClass();
      }

   }

   @Override
   public final void onAdDisplayFailed(MaxAd ad, MaxError error) {
      StringBuilder message = new StringBuilder("TkAdLoader-getApplovinBannerAds-onAdDisplayFailed");
      AdLoader loader = this.loader;
      u_2.k(loader, message, 2, "TkAdLoader");
   }

   @Override
   public final void onAdDisplayed(MaxAd ad) {
      StringBuilder message = new StringBuilder("TkAdLoader-getApplovinBannerAds-onAdDisplayed");
      AdLoader loader = this.loader;
      u_2.k(loader, message, 2, "TkAdLoader");
   }

   @Override
   public final void onAdExpanded(MaxAd ad) {
      StringBuilder message = new StringBuilder("TkAdLoader-getApplovinBannerAds-onAdExpanded");
      AdLoader loader = this.loader;
      u_2.k(loader, message, 2, "TkAdLoader");
      AdLoader.AdDisplayCallback callback = this.loader.adListener;
      if (callback != null) {
         callback.getClass();
      }

   }

   @Override
   public final void onAdHidden(MaxAd ad) {
      StringBuilder message = new StringBuilder("TkAdLoader-getApplovinBannerAds-onAdHidden");
      AdLoader loader = this.loader;
      u_2.k(loader, message, 2, "TkAdLoader");
   }

   @Override
   public final void onAdLoadFailed(String adUnitId, MaxError error) {
      String errorText = String.valueOf(error);
      StringBuilder message = new StringBuilder("AppLovin Banner - onBannerFailed - ");
      message.append(errorText);
      message.append(" - ");
      AdLoader loader = this.loader;
      message.append(loader.currentAd.toString());
      ErrorLogger.log(2, "TkAdLoader", message.toString());
      // The failed view is destroyed before the loader is asked to retry.
      this.adView.destroy();
      StringBuilder failMessage = new StringBuilder("TkAdLoader-getApplovinBannerAds-onAdLoadFailed");
      failMessage.append(this.loader.hashCode());
      ErrorLogger.log(2, "TkAdLoader", failMessage.toString());
      loader.retryLoadAd();
   }

   @Override
   public final void onAdLoaded(MaxAd ad) {
      String networkName = ad.getNetworkName();
      StringBuilder message = new StringBuilder("AppLovin Banner - onAdLoaded - ");
      message.append(networkName);
      message.append(" - ");
      message.append(this.loader.currentAd.toString());
      ErrorLogger.log(2, "TkAdLoader", message.toString());
      AdLoader loader = this.loader;
      // Keeps a banner that is already stored; this view becomes the loader's banner only when
      // none is set.
      if (loader.applovinBanner == null) {
         loader.applovinBanner = this.adView;
      }

      // The flags are updated before adListener and logImpression run, so both already see a
      // loaded state.
      loader.isLoading = false;
      loader.hasLoadedSuccess = true;
      AdLoader.AdDisplayCallback callback = loader.adListener;
      if (callback != null) {
         callback.onAdClicked();
      }

      loader.logImpression();
      StringBuilder successMessage = new StringBuilder("TkAdLoader-getApplovinBannerAds-onAdLoadSuccess");
      u_2.k(loader, successMessage, 2, "TkAdLoader");
   }
}
