/*
 * Stand-in for okhttp-utils' RequestCall (com.zhy:okhttputils, which no registry here serves): the
 * timeouts that the engine sets on a request, in milliseconds, for the engine's transport to read, and
 * a built OkHttpRequest run at once with okhttp3.
 */
package com.zhy.http.okhttp.request;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Response;

public class RequestCall {
    private final OkHttpRequest request;
    public long connTimeOut;
    public long readTimeOut;
    public long writeTimeOut;

    public RequestCall() {
        this(null);
    }

    public RequestCall(OkHttpRequest request) {
        this.request = request;
    }

    public RequestCall connTimeOut(long millis) {
        connTimeOut = millis;
        return this;
    }

    public RequestCall readTimeOut(long millis) {
        readTimeOut = millis;
        return this;
    }

    public RequestCall writeTimeOut(long millis) {
        writeTimeOut = millis;
        return this;
    }

    /** Runs the request on this thread; the caller reads and closes the response. */
    public Response execute() throws IOException {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(connTimeOut, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeOut, TimeUnit.MILLISECONDS)
                .writeTimeout(writeTimeOut, TimeUnit.MILLISECONDS)
                .build();
        return client.newCall(request.generateRequest()).execute();
    }
}
