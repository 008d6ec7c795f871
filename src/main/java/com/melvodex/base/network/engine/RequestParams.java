package com.melvodex.base.network.engine;

import java.util.ArrayList;
import java.util.List;

/** The positional parameters of one engine request. */
public class RequestParams {
    public final List<Object> args;

    public RequestParams(List<?> args) {
        this.args = new ArrayList<>(args);
    }
}
