package com.melvodex.base.network.engine;

/** Turns a successful raw reply into the caller's model; EngineResponse.getResponse(true) returns it. */
public interface ResponseParser {
    Object parseSearchResult(Object root);
}
