/*
 * Stand-in for okhttp-utils' OkHttpRequest (com.zhy:okhttputils, which no registry here serves): a
 * request's url, tag, parameters and headers, built into a RequestCall that okhttp3 runs.
 */
package com.zhy.http.okhttp.request;

import java.util.Map;

import okhttp3.Headers;
import okhttp3.Request;

public abstract class OkHttpRequest {
    protected final String url;
    protected final Object tag;
    protected final Map<String, String> params;
    protected final Map<String, String> headers;

    protected OkHttpRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers) {
        this.url = url;
        this.tag = tag;
        this.params = params;
        this.headers = headers;
    }

    /** The okhttp3 request, with the headers as they stand when the call runs. */
    protected abstract Request generateRequest();

    protected Headers headers() {
        return headers == null ? new Headers.Builder().build() : Headers.of(headers);
    }

    public RequestCall build() {
        return new RequestCall(this);
    }
}
