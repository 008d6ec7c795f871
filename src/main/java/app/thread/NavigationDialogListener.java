/*
 * Handles a dialog choice for one of two targets, chosen by mode. Mode 0 casts the target to
 * ThreadFragment and starts the join flow. Any other mode casts it to GeneralSettingsFragment,
 * clears the shared feed view pools, and restarts the app at IcsEntryActivity in a fresh task.
 */
package app.thread;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.syledor.tapatalkpro.activity.directory.ics.IcsEntryActivity;
import com.syledor.tapatalkpro.directory.tapatalklogin.ObJoinActivity;

import app.feed.card.FeedCardState;
import app.settings.GeneralSettingsFragment;

public final class NavigationDialogListener implements DialogInterface.OnClickListener {

    private final int mode;
    /**
     * The target's real type depends on mode, so a mismatched pair fails with a ClassCastException
     * in onClick.
     */
    private final Object target;

    public NavigationDialogListener(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0: {
                ThreadFragment fragment = (ThreadFragment) target;
                dialog.dismiss();
                // The join flow receives a fixed source tag and a null third argument.
                ObJoinActivity.startJoinFlow(
                        fragment.activity, "data_from_purchase_activity", null);
                break;
            }
            default: {
                GeneralSettingsFragment fragment = (GeneralSettingsFragment) target;
                // drop cached views before restarting
                FeedCardState state = FeedCardState.Holder.INSTANCE;
                // Each pool is cleared only when present, since either may still be null.
                RecyclerView.RecycledViewPool viewPool = state.viewPool;
                if (viewPool != null) {
                    viewPool.clear();
                }
                RecyclerView.RecycledViewPool childViewPool = state.childViewPool;
                if (childViewPool != null) {
                    childViewPool.clear();
                }
                Intent intent = new Intent();
                // clear all previous activities
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.setClass(fragment.hostActivity, IcsEntryActivity.class);
                fragment.hostActivity.startActivity(intent);
                // The settings host is finished right after the new task starts.
                fragment.hostActivity.finish();
            }
        }
    }
}
