/*
 * Dispatches one accepted value to one of twenty-nine fixed handlers chosen by an integer kind,
 * letting one Consumer class serve banner, lifecycle, view visibility, interstitial, native ad,
 * MRAID, resize, VAST builder and video player callbacks. The constructor only stores the target
 * and kind; accept then casts both the target and the incoming argument to the types its branch
 * expects and forwards them, either to a static helper or by calling a listener or builder method
 * directly. A kind paired with a target of the wrong type is not caught until accept runs, where
 * the cast throws ClassCastException.
 */
package com.smaato.sdk.banner.viewmodel;

import android.os.Handler;
import android.view.Surface;
import android.view.View;

import com.smaato.sdk.banner.widget.BannerView;
import com.smaato.sdk.core.di.DiRegistry;
import com.smaato.sdk.core.lifecycle.AndroidXLifecycle;
import com.smaato.sdk.core.lifecycle.Lifecycle;
import com.smaato.sdk.core.lifecycle.LifecycleAdapter;
import com.smaato.sdk.core.lifecycle.ProcessLifecycleOwner;
import com.smaato.sdk.core.mvvm.view.ViewDelegateStorage;
import com.smaato.sdk.core.mvvm.view.ViewVisibilityObserver;
import com.smaato.sdk.core.util.fi.Consumer;
import com.smaato.sdk.interstitial.EventListener;
import com.smaato.sdk.interstitial.InterstitialAd;
import com.smaato.sdk.interstitial.view.InterstitialAdActivity;
import com.smaato.sdk.interstitial.viewmodel.EventListenerNotifications;
import com.smaato.sdk.nativead.view.NativeAdRendererImpl;
import com.smaato.sdk.nativead.viewmodel.NativeAdViewModel;
import com.smaato.sdk.richmedia.injections.RichMediaLightModuleInterface;
import com.smaato.sdk.richmedia.mraid.bridge.ErrorListener;
import com.smaato.sdk.richmedia.mraid.bridge.MraidJsProperties;
import com.smaato.sdk.richmedia.mraid.dataprovider.MraidLocationProperties;
import com.smaato.sdk.richmedia.mraid.dataprovider.MraidStateMachineFactory;
import com.smaato.sdk.richmedia.mraid.dataprovider.PlacementType;
import com.smaato.sdk.richmedia.mraid.exception.MraidException;
import com.smaato.sdk.richmedia.mraid.interactor.MraidInteractor;
import com.smaato.sdk.richmedia.widget.ResizeManager;
import com.smaato.sdk.richmedia.widget.RichMediaAdContentView;
import com.smaato.sdk.video.vast.model.AdParameters;
import com.smaato.sdk.video.vast.model.Advertiser;
import com.smaato.sdk.video.vast.model.Companion;
import com.smaato.sdk.video.vast.model.Creative;
import com.smaato.sdk.video.vast.model.InLine;
import com.smaato.sdk.video.vast.model.JavaScriptResource;
import com.smaato.sdk.video.vast.model.Tracking;
import com.smaato.sdk.video.vast.model.VastBeacon;
import com.smaato.sdk.video.vast.model.VastEvent;
import com.smaato.sdk.video.vast.model.Wrapper;
import com.smaato.sdk.video.vast.vastplayer.VideoPlayer;
import com.smaato.sdk.video.vast.vastplayer.VideoPlayerView;
import com.smaato.sdk.video.vast.vastplayer.VideoPlayerSurfaceListener;
import com.smaato.sdk.video.vast.vastplayer.system.SystemMediaPlayer;

public final class ViewCallbackConsumer implements Consumer {
    /**
     * Values 0 to 27 each select their own case; any other value, including negatives, runs the
     * SystemMediaPlayer volume branch.
     */
    public final int kind;
    /**
     * Usually the object acted on, but in cases 0 and 6 it is the listener that gets notified and
     * the accepted argument is the ad, the reverse of the order the interstitial TTL callback uses
     * in MixedCallbackConsumer.
     */
    public final Object target;

    /**
     * The kind is not validated here, so an out-of-range value silently selects the default branch
     * later.
     */
    public ViewCallbackConsumer(Object target, int i) {
        this.kind = i;
        this.target = target;
    }

    @Override
    public final void accept(Object observable) {
        switch (this.kind) {
            case 0:
                // Bound listener, accepted banner: the banner passed in is the one reported as
                // having an expired TTL.
                BannerView.EventListener eventListener = (BannerView.EventListener) this.target;
                BannerView bannerView = (BannerView) observable;
                eventListener.onAdTTLExpired(bannerView);
                return;
            case 1:
                AndroidXLifecycle.notifyObserver((AndroidXLifecycle) this.target, (Lifecycle.Observer) observable);
                return;
            case 2:
                LifecycleAdapter.dispatchToObserver((LifecycleAdapter) this.target, (Lifecycle.Observer) observable);
                return;
            case 3:
                ProcessLifecycleOwner.onHandlerAvailable((ProcessLifecycleOwner) this.target, (Handler) observable);
                return;
            case 4:
                ViewVisibilityObserver.observeView((ViewVisibilityObserver) this.target, (View) observable);
                return;
            case 5:
                InterstitialAdActivity.applyViewDelegateStorage((InterstitialAdActivity) this.target, (ViewDelegateStorage) observable);
                return;
            case 6:
                // Same shape as case 0: the bound listener is told that the accepted interstitial
                // ad was closed.
                EventListener interstitialListener = (EventListener) this.target;
                InterstitialAd interstitialAd = (InterstitialAd) observable;
                interstitialListener.onAdClosed(interstitialAd);
                return;
            case 7:
                EventListenerNotifications.deliverToListener((EventListenerNotifications) this.target, (EventListener) observable);
                return;
            case 8:
                NativeAdRendererImpl.bindContentView((NativeAdRendererImpl) this.target, (RichMediaAdContentView) observable);
                return;
            case 9:
                NativeAdViewModel.handleError((NativeAdViewModel) this.target, (Throwable) observable);
                return;
            case 10:
                RichMediaLightModuleInterface.registerDependencies((RichMediaLightModuleInterface) this.target, (DiRegistry) observable);
                return;
            case 11:
                // The bound exception is passed first and the accepted ErrorListener second, so
                // the same error can be reported to each listener given to accept.
                MraidJsProperties.notifyError((MraidException) this.target, (ErrorListener) observable);
                return;
            case 12:
                // Cases 12 to 14 pass the bound MRAID value first and the accepted callback second
                // to an MraidInteractor helper.
                MraidInteractor.sendLocationProperties((MraidLocationProperties) this.target, (MraidInteractor.Callback) observable);
                return;
            case 13:
                MraidInteractor.sendState((MraidStateMachineFactory.State) this.target, (MraidInteractor.Callback) observable);
                return;
            case 14:
                MraidInteractor.sendPlacementType((PlacementType) this.target, (MraidInteractor.Callback) observable);
                return;
            case 15:
                ((MraidInteractor) this.target).handleExpand((String) observable);
                return;
            case 16:
                ResizeManager resizeManager = (ResizeManager) this.target;
                ((ResizeManager.Listener) observable).onCloseClicked(resizeManager.resizeView.getCloseButton());
                return;
            case 17:
                RichMediaAdContentView.handleResizeManager((RichMediaAdContentView) this.target, (ResizeManager) observable);
                return;
            case 18:
                ((AdParameters.Builder) this.target).setParameters((String) observable);
                return;
            case 19:
                ((Advertiser.Builder) this.target).setId((String) observable);
                return;
            case 20:
                ((Companion.Builder) this.target).setExpandedWidth((Float) observable);
                return;
            case 21:
                ((Creative.Builder) this.target).setAdId((String) observable);
                return;
            case 22:
                ((InLine.Builder) this.target).setAdServingId((String) observable);
                return;
            case 23:
                ((JavaScriptResource.Builder) this.target).setApiFramework((String) observable);
                return;
            case 24:
                ((Tracking.Builder) this.target).setVastEvent((VastEvent) observable);
                return;
            case 25:
                ((VastBeacon.Builder) this.target).setUri((String) observable);
                return;
            case 26:
                ((Wrapper.Builder) this.target).setFollowAdditionalWrappers((Boolean) observable);
                return;
            case 27:
                // The bound Surface is passed first and the accepted listener second, so one
                // surface can be announced to each listener that accept receives.
                VideoPlayerView.notifySurfaceAvailable((Surface) this.target, (VideoPlayerSurfaceListener) observable);
                return;
            default:
                // Also catches every kind outside 0 to 27, so a wrong kind surfaces here as a
                // ClassCastException unless the target is a SystemMediaPlayer.
                SystemMediaPlayer.notifyVolumeChanged((SystemMediaPlayer) this.target, (VideoPlayer.OnVolumeChangeListener) observable);
                return;
        }
    }
}
