/*
 * Routes one accepted value to one of thirty hard-wired handlers, chosen by the integer kind fixed
 * at construction, so a single Consumer class can stand in for many small callbacks across banner,
 * browser, lifecycle, interstitial, native, rewarded, MRAID, resize and VAST parsing code. Each
 * call to accept casts the stored target and the incoming argument to the types its branch
 * expects, then either forwards both to a static helper or calls a method directly. Nothing is
 * checked when the object is built, so a wrong pairing of kind and target only shows up later, as
 * a ClassCastException thrown from accept.
 */
package com.smaato.sdk.banner.viewmodel;

import android.app.Dialog;
import android.graphics.Rect;
import android.view.View;

import com.smaato.sdk.core.browser.BrowserEventListener;
import com.smaato.sdk.core.browser.SmaatoSdkBrowserActivity;
import com.smaato.sdk.core.di.DiRegistry;
import com.smaato.sdk.core.lifecycle.ActivityLifecycle;
import com.smaato.sdk.core.lifecycle.Lifecycle;
import com.smaato.sdk.core.lifecycle.LifecycleAdapter;
import com.smaato.sdk.core.mvvm.model.AdResponse;
import com.smaato.sdk.core.mvvm.model.om.OMTrackingRemoteSource;
import com.smaato.sdk.core.openmeasurement.ViewabilityTracker;
import com.smaato.sdk.core.util.Whatever;
import com.smaato.sdk.core.util.fi.Consumer;
import com.smaato.sdk.interstitial.EventListener;
import com.smaato.sdk.interstitial.InterstitialAd;
import com.smaato.sdk.interstitial.injections.InterstitialModuleInterface;
import com.smaato.sdk.interstitial.view.InterstitialAdActivity;
import com.smaato.sdk.interstitial.viewmodel.EventListenerNotifications;
import com.smaato.sdk.nativead.NativeAdRenderer;
import com.smaato.sdk.nativead.view.NativeAdRendererImpl;
import com.smaato.sdk.nativead.viewmodel.NativeAdViewModel;
import com.smaato.sdk.nativead.viewmodel.NativeAdViewModel.NativeRendererHolder;
import com.smaato.sdk.rewarded.injections.RewardedAdsModuleInterface;
import com.smaato.sdk.rewarded.viewmodel.RewardedAdEventListenerNotifications;
import com.smaato.sdk.richmedia.mraid.RepeatableActionScheduler.RepeatingTaskRunnable;
import com.smaato.sdk.richmedia.mraid.dataprovider.MraidAppOrientation;
import com.smaato.sdk.richmedia.mraid.dataprovider.MraidAudioVolumeLevel;
import com.smaato.sdk.richmedia.mraid.interactor.MraidInteractor;
import com.smaato.sdk.richmedia.mraid.presenter.MraidPresenterImpl;
import com.smaato.sdk.richmedia.util.RichMediaHtmlUtils;
import com.smaato.sdk.richmedia.widget.ResizeDialogState;
import com.smaato.sdk.richmedia.widget.ResizeManager;
import com.smaato.sdk.richmedia.widget.RichMediaAdContentView;
import com.smaato.sdk.video.vast.model.Ad;
import com.smaato.sdk.video.vast.model.AdSystem;
import com.smaato.sdk.video.vast.model.Category;
import com.smaato.sdk.video.vast.model.Creative;
import com.smaato.sdk.video.vast.model.IconClicks;

public final class MixedCallbackConsumer implements Consumer {
    /**
     * Picks the branch in accept: values 0 to 28 each have their own case, and every other value,
     * negative ones included, falls through to the IconClicks builder branch.
     */
    public final int kind;
    /**
     * Bound once per instance; in most branches it is the object acted on, but case 19 reverses
     * the roles, handing this String to the accepted Consumer, and cases 14 to 16 and 18 pass it
     * first to a static helper with the accepted callback second.
     */
    public final Object target;

    /**
     * Parameter order is target then kind, the reverse of the field order; passing the two the
     * wrong way round does not compile, since kind is an int.
     */
    public MixedCallbackConsumer(Object target, int i) {
        this.kind = i;
        this.target = target;
    }

    @Override
    public final void accept(Object observable) {
        switch (this.kind) {
            case 0:
                BannerViewModel.handleAdResponse((BannerViewModel) this.target, (AdResponse) observable);
                return;
            case 1:
                SmaatoSdkBrowserActivity.handleBrowserEvent((SmaatoSdkBrowserActivity) this.target, (BrowserEventListener) observable);
                return;
            case 2:
                ActivityLifecycle.notifyObserver((ActivityLifecycle) this.target, (Lifecycle.Observer) observable);
                return;
            case 3:
                LifecycleAdapter.relayToObserver((LifecycleAdapter) this.target, (Lifecycle.Observer) observable);
                return;
            case 4:
                OMTrackingRemoteSource.trackView((View) this.target, (ViewabilityTracker) observable);
                return;
            case 5:
                // Reports TTL expiry: the listener arrives as the argument and the ad bound at
                // construction is passed to it.
                InterstitialAd interstitialAd = (InterstitialAd) this.target;
                EventListener eventListener = (EventListener) observable;
                eventListener.onAdTTLExpired(interstitialAd);
                return;
            case 6:
                InterstitialModuleInterface.registerDependencies((InterstitialModuleInterface) this.target, (DiRegistry) observable);
                return;
            case 7:
                InterstitialAdActivity.handleStateChange((InterstitialAdActivity) this.target, (Boolean) observable);
                return;
            case 8:
                EventListenerNotifications.dispatchToListener((EventListenerNotifications) this.target, (EventListener) observable);
                return;
            case 9:
                NativeAdRendererImpl.handleContentView((NativeAdRendererImpl) this.target, (RichMediaAdContentView) observable);
                return;
            case 10:
                // Tears down a native renderer: the owning view model first drops its reference to
                // the renderer, then the renderer destroys its view.
                NativeRendererHolder nativeRendererHolder = (NativeRendererHolder) this.target;
                NativeAdRenderer nativeAdRenderer = (NativeAdRenderer) observable;
                NativeAdViewModel nativeAdViewModel = nativeRendererHolder.owner;
                // Clearing before onDestroyView means the view model no longer points at a
                // renderer whose view is being destroyed, even if onDestroyView throws.
                nativeAdViewModel.nativeAdRendererRef.clear();
                nativeAdRenderer.onDestroyView();
                return;
            case 11:
                RewardedAdsModuleInterface.registerDependencies((RewardedAdsModuleInterface) this.target, (DiRegistry) observable);
                return;
            case 12:
                RewardedAdEventListenerNotifications.dispatchToListener((RewardedAdEventListenerNotifications) this.target,
                        (com.smaato.sdk.rewarded.EventListener) observable);
                return;
            case 13:
                // One tick of a repeating task: the accepted Runnable runs, then the scheduler is
                // asked to schedule the next run.
                RepeatingTaskRunnable repeatingTaskRunnable = (RepeatingTaskRunnable) this.target;
                Runnable runnable = (Runnable) observable;
                // If run throws, schedule is never reached, so the repetition stops after the
                // failing tick.
                runnable.run();
                repeatingTaskRunnable.scheduler.schedule();
                return;
            case 14:
                MraidInteractor.sendAudioVolumeLevel((MraidAudioVolumeLevel) this.target, (MraidInteractor.Callback) observable);
                return;
            case 15:
                MraidInteractor.sendRect((Rect) this.target, (MraidInteractor.Callback) observable);
                return;
            case 16:
                MraidInteractor.sendAppOrientation((MraidAppOrientation) this.target, (MraidInteractor.Callback) observable);
                return;
            case 17:
                MraidPresenterImpl.handleEvent((MraidPresenterImpl) this.target, (Whatever) observable);
                return;
            case 18:
                MraidPresenterImpl.deliverEvent((Whatever) this.target, (Consumer) observable);
                return;
            case 19:
                ((Consumer) observable).accept((String) this.target);
                return;
            case 20:
                RichMediaHtmlUtils.appendPart((StringBuilder) this.target, (String) observable);
                return;
            case 21:
                // Closes the resize dialog and forgets it.
                ResizeDialogState resizeDialogState = (ResizeDialogState) this.target;
                Dialog dialog = (Dialog) observable;
                dialog.dismiss();
                // Nulling the field after dismiss keeps the state from holding a dialog that is no
                // longer shown.
                resizeDialogState.dialog = null;
                return;
            case 22:
                ResizeManager resizeManager = (ResizeManager) this.target;
                ((ResizeManager.Listener) observable).onResized(resizeManager.resizeView.getCloseButton());
                return;
            case 23:
                ((RichMediaAdContentView.Callback) this.target).onUseCustomClose((Boolean) observable);
                return;
            case 24:
                RichMediaAdContentView.handleResizeDialogState((RichMediaAdContentView) this.target, (ResizeDialogState) observable);
                return;
            case 25:
                ((Ad.Builder) this.target).setConditionalAd((Boolean) observable);
                return;
            case 26:
                ((AdSystem.Builder) this.target).setVersion((String) observable);
                return;
            case 27:
                ((Category.Builder) this.target).setCategoryCode((String) observable);
                return;
            case 28:
                ((Creative.Builder) this.target).setId((String) observable);
                return;
            default:
                ((IconClicks.Builder) this.target).setIconClickThrough((String) observable);
                return;
        }
    }
}
