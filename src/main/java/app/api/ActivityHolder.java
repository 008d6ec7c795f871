/*
 * Receives the engine's answer to the user bind call and turns it into one Rx result: an error on
 * failure, or true after the forum status is marked as bound.
 */
package app.api;

import app.ui.BaseActivity;

public final class ActivityHolder {

    public ActivityHolder(BaseActivity activity) {
    }
}
