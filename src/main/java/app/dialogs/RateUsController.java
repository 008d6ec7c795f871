/*
 * Bundles the dialog's activity with the shared FollowManager instance so the rate-us button
 * listeners can reach both through one object.
 */
package app.dialogs;

import android.app.Activity;

import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;

import app.account2.FollowManager;

public final class RateUsController {
    public final FollowManager settings;
    public final Activity activity;

    public RateUsController(AccountEntryActivity activity) {
        this.settings = FollowManager.Holder.INSTANCE;
        this.activity = activity;
    }
}
