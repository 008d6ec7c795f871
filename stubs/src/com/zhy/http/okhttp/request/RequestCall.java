/*
 * Stand-in for okhttp-utils' RequestCall (com.zhy:okhttputils, which no registry here serves): only
 * the timeouts that the engine sets on a request, in milliseconds, for the engine's transport to read.
 */
package com.zhy.http.okhttp.request;

public class RequestCall {
    public long connTimeOut;
    public long readTimeOut;
    public long writeTimeOut;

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
}
