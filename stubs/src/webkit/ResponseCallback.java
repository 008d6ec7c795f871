/*
 * Stand-in for the WebView support library's internals (androidx.webkit:webkit, which no registry
 * here serves): the WebView provider's factory as the library sees it.
 */
package webkit;

import android.webkit.WebView;

import org.chromium.support_lib_boundary.StaticsBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;

public interface ResponseCallback {
    String[] getSupportedFeatures();

    WebViewProviderBoundaryInterface createWebView(WebView webView);

    StaticsBoundaryInterface getStatics();
}
