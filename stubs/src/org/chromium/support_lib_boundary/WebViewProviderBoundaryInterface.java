/*
 * Stand-in for the WebView support library's boundary (androidx.webkit:webkit, which no registry
 * here serves): one WebView's provider.
 */
package org.chromium.support_lib_boundary;

public interface WebViewProviderBoundaryInterface {
}
