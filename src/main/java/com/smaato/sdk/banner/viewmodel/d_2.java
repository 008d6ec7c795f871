/*
 * Holds a selector and two captured objects so that several two-argument helpers can be passed
 * where a single-argument Consumer is expected. accept casts the captured objects and the accepted
 * argument as the selector dictates. It then calls a static helper in banner, open measurement,
 * interstitial or VAST tracking code, or runs the browser redirect or the resize step inline. Any
 * selector outside 0 to 4 takes the VAST tracking branch.
 */
package com.smaato.sdk.banner.viewmodel;

import android.graphics.Rect;

import com.iab.omid.library.smaato.adsession.media.MediaEvents;
import com.smaato.sdk.banner.widget.BannerError;
import com.smaato.sdk.banner.widget.BannerView;
import com.smaato.sdk.core.browser.BrowserModel;
import com.smaato.sdk.core.browser.BrowserView;
import com.smaato.sdk.core.browser.a_2$a;
import com.smaato.sdk.core.log.LogDomain;
import com.smaato.sdk.core.openmeasurement.OMVideoViewabilityTracker;
import com.smaato.sdk.core.openmeasurement.VideoProps;
import com.smaato.sdk.core.util.Objects;
import com.smaato.sdk.core.util.fi.Consumer;
import com.smaato.sdk.interstitial.EventListener;
import com.smaato.sdk.interstitial.viewmodel.EventListenerNotifications;
import com.smaato.sdk.richmedia.mraid.presenter.ResizeParams;
import com.smaato.sdk.video.vast.tracking.VastEventTracker;
import com.smaato.sdk.video.vast.tracking.macro.PlayerState;

import java.util.List;

public final class d_2 implements Consumer {

    public final int a;
    public final Object b;
    public final Object c;

    public d_2(int selector, Object jsProperties, Object jsonModel) {
        this.a = selector;
        this.b = jsProperties;
        this.c = jsonModel;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.a) {
            case 0:
                BannerViewModel.g((BannerViewModel) this.b, (BannerError) this.c, (BannerView) obj);
                return;
            case 1:
                a_2$a callback = (a_2$a) this.b;
                String str = (String) this.c;
                BrowserView browserView = (BrowserView) obj;
                com.smaato.sdk.core.browser.a_2 browser = callback.this$0;
                // Logs the redirect target at debug level under the BROWSER domain before changing
                // anything.
                browser.a.debug(LogDomain.BROWSER, "Redirecting to other url: %s", str);
                BrowserModel browserModel = browser.b;
                // Calling getClass on a null model throws a NullPointerException before any url is
                // stored.
                browserModel.getClass();
                Objects.requireNonNull(str, "Parameter url cannot be null for BrowserModel::load");
                // The new url is stored in g before e's loadUrl is called, so g already holds the
                // requested url while it loads.
                browserModel.g = str;
                Objects.requireNonNull(browserModel.e).loadUrl(str);
                return;
            case 2:
                OMVideoViewabilityTracker.b((OMVideoViewabilityTracker) this.b, (VideoProps) this.c, (MediaEvents) obj);
                return;
            case 3:
                // The accepted listener is passed first, ahead of the two captured values.
                EventListenerNotifications eventListenerNotifications = (EventListenerNotifications) this.b;
                Throwable th = (Throwable) this.c;
                EventListenerNotifications.i((EventListener) obj, eventListenerNotifications, th);
                return;
            case 4:
                Rect rect = (Rect) this.b;
                Rect rect2 = (Rect) this.c;
                // Packs the two captured rectangles into one ResizeParams in the order they were
                // captured, then hands it to the consumer that was accepted.
                ResizeParams resizeParams = new ResizeParams(rect, rect2);
                ((Consumer) obj).accept(resizeParams);
                return;
            default:
                VastEventTracker.a((VastEventTracker) this.b, (PlayerState) this.c, (List) obj);
                return;
        }
    }
}
