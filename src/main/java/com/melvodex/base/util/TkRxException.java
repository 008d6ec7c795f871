package com.melvodex.base.util;

import com.melvodex.base.network.engine.EngineResponse;

/** An error sent down an Rx stream with the text to show the user. */
public class TkRxException extends RuntimeException {
    private final String msg;

    public TkRxException(String msg) {
        super(msg);
        this.msg = msg;
    }

    /** A failed engine reply: the forum's result_text, or the transport's error when there is none. */
    public TkRxException(EngineResponse response) {
        this(response == null ? "" : response.getErrorMessage());
    }

    public String getMsg() {
        return msg;
    }
}
