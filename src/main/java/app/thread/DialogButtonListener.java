/*
 * Handles a dialog button in one of two modes. Mode 0 treats the extra as a list of post ids and
 * moderates them with type 1 and an empty reason. Any other mode treats the extra as an EditText
 * and empties its parent. Both modes then close the fragment's action mode if one is open.
 */
package app.thread;

import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.ArrayList;

public final class DialogButtonListener implements DialogInterface.OnClickListener {

    private final int mode;
    private final ThreadFragment target;
    private final Object extra;

    public DialogButtonListener(ThreadFragment target, Object extra, int mode) {
        this.mode = mode;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0: {
                // The raw list is passed to moderatePosts unchanged; no element type is checked
                // here.
                final ArrayList postIds = (ArrayList) extra;
                dialog.dismiss();
                target.moderatePosts(1, "", postIds);
                break;
            }
            default: {
                EditText reason = (EditText) extra;
                ((ViewGroup) reason.getParent()).removeAllViews();
            }
        }
        // This runs after either branch, so the selection mode ends whichever button led here.
        if (target.actionMode != null) target.actionMode.finish();
    }
}
