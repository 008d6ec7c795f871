package com.melvodex.base.network.engine;

import android.content.Intent;

/** Reads an intent's extras, which may be missing. */
public final class IntentExtras {
    public final Intent intent;

    public IntentExtras(Intent intent) {
        this.intent = intent;
    }

    /** Whether the boolean extra is set and true. */
    public boolean hasFlag(String key) {
        return intent != null && intent.getBooleanExtra(key, false);
    }
}
