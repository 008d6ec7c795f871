/*
 * RecyclerView view holders that show an AdLoader's ad inside a feed row. bindAd stores the loader
 * in adItem and, depending on its state, shows the loaded AppLovin banner, shows a fallback view
 * after a failure, or shows a loading view while asking the loader to fetch an ad with the
 * caller's update callback. refreshMargins then applies the loader's top and bottom margin flags
 * to adContainerView. LoaderHolder only triggers loading, sets no container view, and is skipped
 * by refreshMargins.
 */
package ads.loader;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.syledor.tapatalkpro.ads.ui.FallbackAdsView;
import com.melvodex.trinitunercomv3forums.R;

import app.feed.ItemUpdateCallback;
import app.util.DensityUtils;
import app.util.ErrorLogger;

public abstract class AdHolder extends RecyclerView.ViewHolder {
   /**
    * Set by bindAd; refreshMargins does nothing while it is null.
    */
   public AdLoader adItem;
   /**
    * Row whose margins refreshMargins adjusts; only BannerHolder assigns it, so it stays null in
    * LoaderHolder.
    */
   public View adContainerView;

   public AdHolder(View view) {
      super(view);
      view.getContext();
   }

   public abstract void bindAd(AdLoader loader, ItemUpdateCallback callback);

   /**
    * Makes the row and container visible, then sets each margin to 0 when the loader asks for no
    * margin and to 12 dp otherwise. Example: with current margins 0 and 0, noTopMargin false and
    * noBottomMargin true, the top differs, so top becomes 12 dp in pixels and bottom stays 0.
    */
   public final void refreshMargins() {
      if (this.adItem != null && !(this instanceof AdHolder.LoaderHolder)) {
         View itemView = this.itemView;
         if (itemView != null) {
            itemView.setVisibility(View.VISIBLE);
         }

         if (this.adContainerView != null) {
            int bottomMargin = 0;
            this.adContainerView.setVisibility(View.VISIBLE);
            // Assumes the container's layout params are margin params; any other type fails this
            // cast.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)this.adContainerView.getLayoutParams();
            boolean topIsZero;
            if (layoutParams.topMargin == 0) {
               topIsZero = true;
            } else {
               topIsZero = false;
            }

            boolean bottomIsZero;
            if (layoutParams.bottomMargin == 0) {
               bottomIsZero = true;
            } else {
               bottomIsZero = false;
            }

            AdLoader loader = this.adItem;
            boolean noTopMargin = loader.getNoTopMargin();
            // only touch the layout params when the wanted margins differ from the current ones
            if (noTopMargin != topIsZero || loader.getNoBottomMargin() != bottomIsZero) {
               boolean noBottomMargin = loader.getNoBottomMargin();
               int margin = DensityUtils.dpToPx(this.itemView.getContext(), 12.0F);
               layoutParams.topMargin = noTopMargin ? 0 : margin;
               if (!noBottomMargin) {
                  bottomMargin = margin;
               }

               layoutParams.bottomMargin = bottomMargin;
               this.adContainerView.setLayoutParams(layoutParams);
            }
         }
      }

   }

   public static final class BannerHolder extends AdHolder {
      public final ViewGroup adContainer;
      public FallbackAdsView fallbackView;
      public final View loadingView;

      public BannerHolder(View view) {
         super(view);
         this.fallbackView = null;
         this.adContainerView = view.findViewById(R.id.ad_layout);
         this.adContainer = (ViewGroup)view.findViewById(R.id.ad_inner_container);
         this.fallbackView = (FallbackAdsView)view.findViewById(R.id.fallback2VipView);
         this.loadingView = view.findViewById(R.id.loading);
      }

      /**
       * The states are checked in order: a successful load wins over a failure, and a new request
       * is made only when neither holds, so rebinding a loaded or failed loader never requests
       * again.
       */
      @Override
      public final void bindAd(AdLoader loader, ItemUpdateCallback callback) {
         this.adItem = loader;
         if (loader.getHasLoadedSuccess()) {
            ErrorLogger.log(2, "TkAdLoader", "BannerHolder-HasLoadedSuccess");
            this.loadingView.setVisibility(View.GONE);
            this.fallbackView.setVisibility(View.GONE);
            View bannerView = loader.getApplovinBanner();
            // Skips re-adding when the banner already sits in this row; a banner still attached to
            // another recycled row is detached first, because a View can have only one parent.
            if (bannerView != null && bannerView.getParent() != this.adContainer) {
               ViewParent parent = bannerView.getParent();
               if (parent instanceof ViewGroup) {
                  ((ViewGroup)parent).removeAllViews();
               }

               // Sets gravity on the existing params when they are FrameLayout ones; any failure
               // is ignored because new params are built next anyway.
               try {
                  ((FrameLayout.LayoutParams)bannerView.getLayoutParams()).gravity = 17;
               } catch (Exception e) {
                  // the current layout params are not FrameLayout ones
               }

               FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2);
               params.gravity = 17;
               this.adContainer.removeAllViews();
               this.adContainer.addView(bannerView, params);
            }
         } else if (loader.getLoadFailed()) {
            ErrorLogger.log(2, "TkAdLoader", "BannerHolder-isAdsLoadingFailed");
            this.adContainer.removeAllViews();
            this.loadingView.setVisibility(View.GONE);
            this.fallbackView.setVisibility(View.VISIBLE);
         } else {
            this.adContainer.removeAllViews();
            this.fallbackView.setVisibility(View.GONE);
            this.loadingView.setVisibility(View.VISIBLE);
            ErrorLogger.log(2, "TkAdLoader", "BannerHolder-startLoadAd");
            loader.requestAd(callback);
         }

         this.refreshMargins();
      }
   }

   public static final class LoaderHolder extends AdHolder {
      public LoaderHolder(View view) {
         super(view);
      }

      /**
       * Requests an ad unless the loader already succeeded, so unlike BannerHolder it also
       * requests again for a loader whose load failed.
       */
      @Override
      public final void bindAd(AdLoader loader, ItemUpdateCallback callback) {
         this.adItem = loader;
         if (!loader.getHasLoadedSuccess()) {
            loader.requestAd(callback);
         }

      }
   }
}
