/*
 * Stand-in for the WebView support library's boundary (androidx.webkit:webkit, which no registry
 * here serves): the WebView provider's factory, whose objects come back as invocation handlers.
 */
package org.chromium.support_lib_boundary;

import android.webkit.WebView;

import java.lang.reflect.InvocationHandler;

public interface WebViewProviderFactoryBoundaryInterface {
    String[] getSupportedFeatures();

    InvocationHandler createWebView(WebView webView);

    InvocationHandler getStatics();
}
