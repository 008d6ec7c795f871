package com.melvodex.base.network.engine;

import android.os.Bundle;

/** Reads a page's arguments (which may be null): a text missing from them reads as "", a flag as the default. */
public final class ArgReader {
    public final Bundle args;

    public ArgReader(Bundle args) {
        this.args = args;
    }

    public String getString(String key) {
        String value = args == null ? null : args.getString(key);
        return value == null ? "" : value;
    }

    public boolean getBoolean(boolean defaultValue, String key) {
        return args == null ? defaultValue : args.getBoolean(key, defaultValue);
    }
}
