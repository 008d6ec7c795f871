/*
 * Holds one string and a numeric selector; accept casts the given object to the type that the
 * selected target expects and passes the string to that target, so kind and the object must match.
 */
package app.ads.dispatch;

import com.smaato.sdk.core.util.fi.BiConsumer;
import com.smaato.sdk.core.util.fi.Consumer;
import com.smaato.sdk.core.webview.BaseWebViewClient;
import com.smaato.sdk.richmedia.mraid.bridge.MraidJsMethods;
import com.smaato.sdk.richmedia.mraid.interactor.MraidInteractor;
import com.smaato.sdk.richmedia.widget.RichMediaWebView;
import com.smaato.sdk.video.vast.widget.element.VastElementPresenter;
import com.smaato.sdk.video.vast.widget.element.VastElementView;

public final class CallbackDispatcher implements Consumer {

    /**
     * Fixed at construction and read only by the switch in accept.
     */
    public final int kind;
    public final String value;

    public CallbackDispatcher(String value,int kind) {
        this.kind=kind;
        this.value = value;
    }


    @Override
    public final void accept(Object obj) {

        // Kinds 0 to 3 each select one branch; any other value, negatives included, takes the
        // default VAST branch, where a non-matching object fails the cast with ClassCastException.
        switch (kind){
            case 0:
                BaseWebViewClient.a(value, (BaseWebViewClient.WebViewClientCallback) obj);
                break;
            case 1:
                MraidJsMethods.g(value, (BiConsumer) obj);
                break;
            case 2:
                MraidInteractor.e(value, (MraidInteractor.Callback) obj);
                break;
            // Reports an ad violation under the fixed reason AUTO_REDIRECT, with value as its
            // detail.
            case 3:
                ((RichMediaWebView.Callback) obj).onAdViolation("AUTO_REDIRECT", value);
                break;
            default:
                VastElementView.f(value, (VastElementPresenter) obj);
                break;
        }
    }
}
