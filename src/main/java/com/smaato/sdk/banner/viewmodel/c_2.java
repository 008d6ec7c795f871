/*
 * Wraps one captured object and a selector so that many unrelated callbacks can each be passed as
 * a single Consumer. They span banner, lifecycle, measurement, interstitial, native, rewarded,
 * rich media and VAST video code. accept switches on the selector, casts the captured object and
 * the argument to the types that branch expects, and hands both to a static helper, a builder
 * setter or inline logic. The pairing is fixed at construction, so a caller must give the selector
 * that matches the captured object's type; a mismatch shows up only as a ClassCastException when
 * accept runs. Selector 26 builds a selector-27 instance of this same class, chaining two steps.
 */
package com.smaato.sdk.banner.viewmodel;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

import com.smaato.sdk.core.di.DiRegistry;
import com.smaato.sdk.core.lifecycle.ActivityLifecycle;
import com.smaato.sdk.core.lifecycle.AndroidXLifecycle;
import com.smaato.sdk.core.lifecycle.Lifecycle;
import com.smaato.sdk.core.lifecycle.LifecycleAdapter;
import com.smaato.sdk.core.lifecycle.ViewLifecycle;
import com.smaato.sdk.core.mvvm.model.AdResponse;
import com.smaato.sdk.core.mvvm.model.om.OMTrackingRemoteSource;
import com.smaato.sdk.core.mvvm.repository.SmaatoSdkRepository;
import com.smaato.sdk.core.mvvm.viewmodel.SmaatoSdkViewModel;
import com.smaato.sdk.core.openmeasurement.ViewabilityTracker;
import com.smaato.sdk.core.util.Objects;
import com.smaato.sdk.core.util.fi.Consumer;
import com.smaato.sdk.iahb.InAppBiddingException;
import com.smaato.sdk.iahb.SmaatoSdkInAppBidding;
import com.smaato.sdk.interstitial.EventListener;
import com.smaato.sdk.interstitial.InterstitialAd;
import com.smaato.sdk.interstitial.viewmodel.InterstitialAdBaseViewModel;
import com.smaato.sdk.nativead.viewmodel.NativeAdViewModel;
import com.smaato.sdk.rewarded.model.csm.RewardedCsmAdLoader;
import com.smaato.sdk.richmedia.injections.RichMediaLightModuleInterface;
import com.smaato.sdk.richmedia.mraid.bridge.ErrorListener;
import com.smaato.sdk.richmedia.mraid.bridge.MraidJsProperties;
import com.smaato.sdk.richmedia.mraid.dataprovider.MraidOrientationProperties;
import com.smaato.sdk.richmedia.mraid.exception.MraidException;
import com.smaato.sdk.richmedia.mraid.interactor.MraidInteractor;
import com.smaato.sdk.video.framework.VideoModuleInterface;
import com.smaato.sdk.video.vast.model.Ad;
import com.smaato.sdk.video.vast.model.Category;
import com.smaato.sdk.video.vast.model.JavaScriptResource;
import com.smaato.sdk.video.vast.model.Linear;
import com.smaato.sdk.video.vast.model.Tracking;
import com.smaato.sdk.video.vast.model.UniversalAdId;
import com.smaato.sdk.video.vast.model.ViewableImpression;
import com.smaato.sdk.video.vast.vastplayer.VideoPlayerView;
import com.smaato.sdk.video.vast.vastplayer.VideoSettings;
import com.smaato.sdk.video.vast.vastplayer.q_2;
import com.smaato.sdk.video.vast.widget.VastSurfaceHolder;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public final class c_2 implements Consumer {

    /**
     * Chooses the branch of accept: values 0 to 28 have their own case, and any other value,
     * negatives included, falls into the surface-holder branch.
     */
    public final int a;
    /**
     * Captured value whose type depends on the selector, for example a Boolean for 0, a VAST model
     * builder for 19 to 25, a q_2 presenter for 26 and a MotionEvent for 28.
     */
    public final Object b;

    /**
     * Stores whatever object is passed, whatever its type, and does not check that it fits the
     * selector.
     */
    public c_2(Object jsProperties, int selector) {
        this.a = selector;
        this.b = jsProperties;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.a) {
            case 0:
                BannerViewModel.h((Boolean) this.b, (Consumer) obj);
                return;
            case 1:
                ActivityLifecycle.c((ActivityLifecycle) this.b, (Lifecycle.Observer) obj);
                return;
            case 2:
                AndroidXLifecycle.i((AndroidXLifecycle) this.b, (Lifecycle.Observer) obj);
                return;
            case 3:
                LifecycleAdapter.c((LifecycleAdapter) this.b, (Lifecycle.Observer) obj);
                return;
            case 4:
                ViewLifecycle.c((ViewLifecycle) this.b, (Lifecycle.Observer) obj);
                return;
            case 5:
                OMTrackingRemoteSource.b((View) this.b, (ViewabilityTracker) obj);
                return;
            case 6:
                SmaatoSdkRepository.p((Consumer) this.b, (Throwable) obj);
                return;
            case 7:
                SmaatoSdkViewModel.d((SmaatoSdkViewModel) this.b, (String) obj);
                return;
            // The argument order is reversed here: the accepted value is the listener, and the
            // captured value is the ad it is told about.
            case 8:
                SmaatoSdkInAppBidding.b((AtomicReference) this.b, (InAppBiddingException) obj);
                return;
            case 9:
                ((EventListener) obj).onAdOpened((InterstitialAd) this.b);
                return;
            case 10:
                InterstitialAdBaseViewModel.g((InterstitialAdBaseViewModel) this.b, (Throwable) obj);
                return;
            case 11:
                NativeAdViewModel.h((NativeAdViewModel) this.b, (AdResponse) obj);
                return;
            // The accepted String goes first and the captured Map second, the reverse of most
            // branches.
            case 12:
                RewardedCsmAdLoader.b((String) obj, (Map) this.b);
                return;
            case 13:
                RichMediaLightModuleInterface.c((RichMediaLightModuleInterface) this.b, (DiRegistry) obj);
                return;
            case 14:
                MraidJsProperties.d((MraidException) this.b, (ErrorListener) obj);
                return;
            case 15:
                MraidInteractor.f((MraidOrientationProperties) this.b, (MraidInteractor.Callback) obj);
                return;
            case 16:
                MraidInteractor.F((MraidInteractor) this.b, (MraidInteractor.Callback) obj);
                return;
            case 17:
                MraidInteractor.C((Rect) this.b, (MraidInteractor.Callback) obj);
                return;
            case 18:
                VideoModuleInterface.E((VideoModuleInterface) this.b, (DiRegistry) obj);
                return;
            // Branches 19 to 25 each write one parsed value into a builder captured at
            // construction, so one builder can be fed by several instances with different
            // selectors.
            case 19:
                ((Ad.Builder) this.b).setSequence((Integer) obj);
                return;
            case 20:
                ((Category.Builder) this.b).setAuthority((String) obj);
                return;
            case 21:
                ((JavaScriptResource.Builder) this.b).setUri((String) obj);
                return;
            case 22:
                ((Linear.Builder) this.b).setDuration((String) obj);
                return;
            case 23:
                ((Tracking.Builder) this.b).setUrl((String) obj);
                return;
            case 24:
                ((UniversalAdId.Builder) this.b).setIdValue((String) obj);
                return;
            case 25:
                ((ViewableImpression.Builder) this.b).setId((String) obj);
                return;
            case 26:
                // Binds the view and its presenter both ways. The presenter keeps the view only
                // through a WeakReference, so the presenter does not keep the view reachable.
                q_2 videoPlayer = (q_2) this.b;
                VideoPlayerView videoPlayerView = (VideoPlayerView) obj;
                videoPlayer.g = new WeakReference<>(videoPlayerView);
                videoPlayerView.setVideoPlayerPresenter(videoPlayer);
                // The mute icon state is derived from the current volume: 0.0f gives true, while
                // for example 0.5f gives false.
                videoPlayerView.changeMuteIcon(videoPlayer.a.getCurrentVolume() == 0.0f);
                // Hands the presenter's i field, through Objects.onNotNull, to a selector-27
                // instance, which casts it to VideoSettings and applies its closeButtonSize as the
                // skip button size.
                Objects.onNotNull(videoPlayer.i, new c_2(videoPlayerView, 27));
                return;
            case 27:
                ((VideoPlayerView) this.b).setSkipButtonSize(((VideoSettings) obj).closeButtonSize);
                return;
            case 28:
                MotionEvent event = (MotionEvent) this.b;
                q_2 presenter = (q_2) obj;
                // Only the two float coordinates go on to the vastplayer c_2 with selector 1, not
                // the MotionEvent itself, and they are passed to the presenter's e field through
                // Objects.onNotNull.
                float x = event.getX();
                float y = event.getY();
                Objects.onNotNull(presenter.e, new com.smaato.sdk.video.vast.vastplayer.c_2(x, y, 1));
                return;
            default:
                SurfaceHolder surfaceHolder = (SurfaceHolder) this.b;
                VastSurfaceHolder.OnSurfaceDestroyedListener surfaceDestroyedListener = (VastSurfaceHolder.OnSurfaceDestroyedListener) obj;
                // The surface is read at the moment accept runs; when getSurface returns null the
                // listener is skipped, so it never receives a null surface.
                Surface surface = surfaceHolder.getSurface();
                if (surface != null) {
                    surfaceDestroyedListener.onSurfaceDestroyed(surface);
                    return;
                }
                return;
        }
    }
}
