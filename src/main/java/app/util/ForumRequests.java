package app.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.melvodex.trinitunercomv3forums.R;

/** The "please wait" dialog shown while a forum request runs; it can't be cancelled by the user. */
public class ForumRequests {
    private final Context context;
    private final int messageResId;
    private ProgressDialog dialog;

    public ForumRequests(Context context) {
        this(context, R.string.loading);
    }

    public ForumRequests(Context context, int messageResId) {
        this.context = context;
        this.messageResId = messageResId;
    }

    /** Shows the dialog; a second call while it shows, or a finishing activity, shows nothing. */
    public void show() {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.setMessage(context.getString(messageResId));
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // The window went away with its activity.
            }
        }
        dialog = null;
    }
}
