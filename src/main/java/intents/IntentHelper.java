/*
 * Makes a bare Intent for an action, with nothing else set.
 */
package intents;

import android.content.Intent;

public final class IntentHelper {
    private IntentHelper() {
    }

    public static Intent createIntent(String action) {
        return new Intent(action);
    }
}
