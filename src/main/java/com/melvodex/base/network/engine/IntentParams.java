package com.melvodex.base.network.engine;

import android.content.Intent;

/** Reads a screen's starting extras: a text missing from them reads as "", a flag as false. */
public final class IntentParams {
    public final Intent intent;

    public IntentParams(Intent intent) {
        this.intent = intent;
    }

    public String getString(String key) {
        String value = intent.getStringExtra(key);
        return value == null ? "" : value;
    }

    public boolean get(String key) {
        return intent.getBooleanExtra(key, false);
    }
}
