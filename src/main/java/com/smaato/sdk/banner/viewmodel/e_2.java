/*
 * Holds a selector and two captured objects and forwards them, together with the accepted
 * argument, to one of several static helpers. The helpers live in banner, interstitial
 * notification, rich media and VAST parser code. The constructor parameter names fit only some
 * branches: case 1 stores a notifications object and a Throwable, and the default stores two
 * Lists.
 */
package com.smaato.sdk.banner.viewmodel;

import com.smaato.sdk.core.util.fi.Consumer;
import com.smaato.sdk.interstitial.EventListener;
import com.smaato.sdk.interstitial.viewmodel.EventListenerNotifications;
import com.smaato.sdk.richmedia.mraid.presenter.ResizeParams;
import com.smaato.sdk.richmedia.widget.RichMediaAdContentView;
import com.smaato.sdk.richmedia.widget.RichMediaWebView;
import com.smaato.sdk.video.vast.parser.ArrayXmlClassParser;
import com.smaato.sdk.video.vast.parser.ParseResult;
import com.smaato.sdk.video.vast.parser.VerificationParser;

import java.util.List;

public final class e_2 implements Consumer {

    public final int a;
    public final Object b;
    public final Object c;

    public e_2(int selector, Object viewModel, Object failConsumer) {
        this.a = selector;
        this.b = viewModel;
        this.c = failConsumer;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.a) {
            case 0:
                BannerViewModel.n((BannerViewModel) this.b, (Consumer) this.c, (Boolean) obj);
                return;
            case 1:
                EventListenerNotifications eventListenerNotifications = (EventListenerNotifications) this.b;
                Throwable th = (Throwable) this.c;
                // Here the accepted listener goes first, ahead of the captured notifications
                // object and Throwable.
                EventListenerNotifications.d((EventListener) obj, eventListenerNotifications, th);
                return;
            case 2:
                RichMediaAdContentView.b((RichMediaAdContentView) this.b, (RichMediaWebView) this.c, (ResizeParams) obj);
                return;
            case 3:
                ArrayXmlClassParser.b((ArrayXmlClassParser) this.b, (List) this.c, (Exception) obj);
                return;
            // Any selector outside 0 to 3 lands here, so both captured values must be Lists.
            default:
                VerificationParser.d((List) this.b, (List) this.c, (ParseResult) obj);
                return;
        }
    }
}
