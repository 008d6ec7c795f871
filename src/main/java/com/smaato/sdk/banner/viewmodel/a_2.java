/*
 * Adapts a BannerView.EventListener to the Consumer interface. The selector is fixed at
 * construction: 0 forwards the accepted BannerView as a click, and any other value forwards it as
 * an impression.
 */
package com.smaato.sdk.banner.viewmodel;

import com.smaato.sdk.banner.widget.BannerView;
import com.smaato.sdk.core.util.fi.Consumer;

public final class a_2 implements Consumer {

    public final int a;
    public final BannerView.EventListener b;

    public a_2(BannerView.EventListener eventListener, int selector) {
        this.a = selector;
        this.b = eventListener;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.a) {
            case 0:
                BannerView bannerView = (BannerView) obj;
                this.b.onAdClicked(bannerView);
                return;
            default:
                this.b.onAdImpression((BannerView) obj);
                return;
        }
    }
}
