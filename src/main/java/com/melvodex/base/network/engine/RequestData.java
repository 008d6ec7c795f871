package com.melvodex.base.network.engine;

/** A request body sent as it is, beside or instead of the positional parameters. */
public class RequestData {
    public final byte[] body;

    public RequestData(byte[] body) {
        this.body = body;
    }
}
