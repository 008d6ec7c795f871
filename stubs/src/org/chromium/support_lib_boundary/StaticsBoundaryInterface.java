/*
 * Stand-in for the WebView support library's boundary (androidx.webkit:webkit, which no registry
 * here serves): the provider's static calls.
 */
package org.chromium.support_lib_boundary;

public interface StaticsBoundaryInterface {
}
