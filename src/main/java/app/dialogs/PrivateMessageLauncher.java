/*
 * Starts a new private message to a user on a forum, or explains why it cannot. A logged-out user
 * gets the login dialog, which is given the same user, type and eventValue. A logged-in user with
 * PM rights goes to CreateMessageActivity, and anyone else sees a no-permission message.
 */
package app.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.Window;

import com.applovin.impl.ty;
import com.syledor.tapatalkpro.forum.pm.CreateMessageActivity;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.UserBean;
import com.melvodex.trinitunercomv3forums.R;

import app.dialog.AlertDialogHelper;

public final class PrivateMessageLauncher {

  public static void startPrivateMessage(Activity activity, ForumStatus forumStatus, UserBean user,
      Integer type, Integer eventValue) {
    if (!forumStatus.isLogin()) {
      new AlertDialogHelper(activity).showLoginDialog(forumStatus,
          new ty(activity, user, type, eventValue));
    } else {
      if (forumStatus.isCanSendPm()) {
        // The two branches build the same intent except for extra_channel, which is 0 when the
        // forum supports conversations and 3 otherwise.
        if (forumStatus.isSupportConversation()) {
          Integer id = forumStatus.getId();
          Intent intent = new Intent(activity, CreateMessageActivity.class);
          intent.putExtra("melvodex_forum_id", id);
          intent.putExtra("extra_user", user);
          intent.putExtra("extra_channel", 0);
          // Only a positive eventValue is tracked; null or 0 leaves the extra out.
          if (eventValue != null && eventValue > 0) {
            intent.putExtra("trackevent_value", eventValue);
          }
          CreateMessageActivity.launchIntent(activity, id, intent, type);
        } else {
          Integer id = forumStatus.getId();
          Intent intent = new Intent(activity, CreateMessageActivity.class);
          intent.putExtra("melvodex_forum_id", id);
          intent.putExtra("extra_channel", 3);
          intent.putExtra("extra_user", user);
          if (eventValue != null && eventValue > 0) {
            intent.putExtra("trackevent_value", eventValue);
          }

          CreateMessageActivity.launchIntent(activity, id, intent, type);
        }
        // A type of 2 also closes the calling activity once the composer has been launched.
        if (type != null
            && 2 == type) {
          activity.finish();
        }
      } else if (!activity.isFinishing()) {
        String msg = activity.getString(R.string.no_permission_pm);
        if (!activity.isFinishing()) {
          AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
          alertDialog.setMessage(msg);
          alertDialog.setPositiveButton(activity.getString(R.string.dlg_positive_button),
              new NoOpClickListener());
          AlertDialog dialog = alertDialog.create();
          // Requested before show, since a window feature must be set before the dialog installs
          // its content.
          dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
          dialog.show();
        }
      }
    }
  }
}
