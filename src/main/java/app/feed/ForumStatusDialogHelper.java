/*
 * Turns a forum status result into a dialog on a BaseActivity. handleStatus dispatches on
 * StatusInfo.type to a plain alert, a message dialog, a sign-in dialog or an open-in-browser
 * dialog, and shows nothing for any other type. The activity's dialogShowing flag is shared state:
 * handleStatus and showMessageDialog return early while it is set, the sign-in and browser
 * branches set it after showing, and LoginDismissListener and OpenBrowserDismissListener clear it
 * on dismiss.
 */
package app.feed;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.trinitunercomv3forums.R;

import app.dialog.AlertDialogHelper;
import app.ui.BaseActivity;
import app.util.StringUtils;

public final class ForumStatusDialogHelper {

    /**
     * One status result; type stays -1 with the one-argument constructor, which handleStatus
     * ignores. Two instances are equal when their keys are equal.
     */
    public static final class StatusInfo {
        public String message;
        public final String key;
        public int type = -1;

        public String url;

        public StatusInfo(String key) {
            this.key = key;
        }

        public StatusInfo(String key, int type, String message) {
            this.key = key;
            this.type = type;
            this.message = message;
        }

        public StatusInfo(String key, int type, String message, String url) {
            this.key = key;
            this.type = type;
            this.message = message;
            this.url = url;
        }

        @Override
        public final boolean equals(Object obj) {
            return this == obj || obj != null && this.getClass() == obj.getClass() && ((StatusInfo) obj).key.equals(key);
        }
    }

    public static void handleStatus(final StatusInfo statusInfo, final BaseActivity baseActivity, final ForumStatus forumStatus) {

        // Nothing is shown while a flagged dialog is still open.
        if (baseActivity.dialogShowing) {
            return;
        }

        // Captured before branching; only the sign-in branch reads it, and that branch shows
        // nothing when the activity is not resumed.
        final boolean resumed = baseActivity.resumed;
        int type = statusInfo.type;
        if (type == 257) {
            String message = statusInfo.message;
            showMessageDialog(baseActivity, forumStatus, message);
        } else if (type == 258) {
            // Signed-out users get the message dialog; signed-in users get an alert only for the
            // five listed user types, and any other type shows nothing. Example: signed in as
            // inactive gives an alert titled account_status with forum_account_status_inactive.
            if (!forumStatus.isLogin()) {
                String errorMessage = statusInfo.message;
                showMessageDialog(baseActivity, forumStatus, errorMessage);
            } else if ("banned".equals(forumStatus.getUserType()) || "unapproved".equals(forumStatus.getUserType()) || "inactive".equals(forumStatus.getUserType())
                    || "validating".equals(forumStatus.getUserType()) || "normal".equals(forumStatus.getUserType())) {
                String title = baseActivity.getString(R.string.account_status);
                String errorMessage = "";
                if ("banned".equals(forumStatus.getUserType())) {
                    errorMessage = baseActivity.getString(R.string.forum_account_status_banned);
                } else if ("unapproved".equals(forumStatus.getUserType())) {
                    errorMessage = baseActivity.getString(R.string.forum_account_status_unapproved);
                } else if ("inactive".equals(forumStatus.getUserType())) {
                    errorMessage = baseActivity.getString(R.string.forum_account_status_inactive);
                } else if ("validating".equals(forumStatus.getUserType())) {
                    errorMessage = baseActivity.getString(R.string.forum_account_status_validating);
                } else if ("normal".equals(forumStatus.getUserType())) {
                    errorMessage = baseActivity.getString(R.string.no_permission_to_access);
                }
                showAlert(baseActivity, title, errorMessage);
            }
        } else if (type == 259) {
            final String errorMessage = statusInfo.message;
            if (resumed) {
                // Continue-as-guest is always the negative button of this dialog.
                AlertDialog.Builder login = new AlertDialog.Builder(baseActivity).setTitle(forumStatus.melvodexForum.getName())
                        .setMessage(errorMessage)
                        .setNegativeButton(baseActivity.getString(R.string.continue_as_guest), new ContinueAsGuestClickListener(baseActivity, forumStatus));

                // Determine whether the "Change Password" button needs to be shown.
                boolean showManagePassword = false;
                // Example: an SSO login with no bound id gets the change-password button; once
                // isHasBindTid is true it never does.
                if (!forumStatus.isHasBindTid() && (forumStatus.isSsoLogin() || forumStatus.isRegister())) {
                    showManagePassword = true;
                }
                if (showManagePassword) {
                    login.setPositiveButton(baseActivity.getString(R.string.change_password), new ManagePasswordClickListener(baseActivity, forumStatus));
                }

                login.setOnDismissListener(new LoginDismissListener(baseActivity));
                login.create().show();
                // Set after showing so later calls stand down until LoginDismissListener clears
                // it.
                baseActivity.dialogShowing = true;
            }
        } else if (type == 260) {
            final String errorMessage = statusInfo.message;
            // Unlike the sign-in branch, this one shows whether or not the activity is resumed.
            AlertDialog.Builder openBrowser = new AlertDialog.Builder(baseActivity).setTitle(forumStatus.melvodexForum.getName())
                    .setMessage(errorMessage)
                    .setNegativeButton(baseActivity.getString(R.string.open_in_broswer), new ConfirmDismissListener(baseActivity, statusInfo.url));
            openBrowser.setOnDismissListener(new OpenBrowserDismissListener(baseActivity));
            openBrowser.create().show();
            baseActivity.dialogShowing = true;
        } else if (type == 256) {
            String title = baseActivity.getString(R.string.forum_status);
            // An empty message falls back to the forum_id_valid string.
            String msg = StringUtils.isEmpty(statusInfo.message) ? baseActivity.getString(R.string.forum_id_valid) : statusInfo.message;
            showAlert(baseActivity, title, msg);
        }
    }

    public static void showAlert(BaseActivity activity, String title, String msg) {
        // A finishing activity gets no dialog.
        if (activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(msg);
        // The button listener does nothing itself; the AlertDialog closes after the click on its
        // own.
        builder.setNegativeButton(activity.getString(R.string.loginerrordialog_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) { }
        });
        builder.create().show();
    }

    public static void showMessageDialog(BaseActivity activity, ForumStatus forumStatus, String errorMessage) {
        // The flag is checked here too, so direct callers are held back as well.
        if (!activity.dialogShowing) {
            AlertDialogHelper alertDialogHelper = new AlertDialogHelper(activity);
            if (StringUtils.isEmpty(errorMessage)) {
                alertDialogHelper.message = activity.getString(R.string.required_membership_sytaria);
            } else {
                alertDialogHelper.message = errorMessage;
            }
            // With a null forumStatus the helper is built but nothing is shown.
            if (forumStatus != null) {
                alertDialogHelper.show(forumStatus, null);
            }
        }
    }

}
