/*
 * Handles the confirm button of the change-username dialog. It checks the typed name locally,
 * sends it to the server, and on the reply either saves and shows the new name or shows a toast
 * explaining why the change failed.
 */
package app.settings;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.syledor.tapatalkpro.settings.MelvodexAccountSettingsActivity;
import com.melvodex.base.network.action.UsernameUpdateAction;
import com.melvodex.base.network.engine.ApiResponse;
import com.melvodex.trinitunercomv3forums.R;

import java.util.HashMap;

import app.session.UserSession;
import app.util.ToastUtils;

public final class UsernameChangeClickListener implements DialogInterface.OnClickListener {
    public final MelvodexAccountSettingsActivity activity;
    public final EditText editText;
    public final String originalUsername;

    public UsernameChangeClickListener(MelvodexAccountSettingsActivity activity, EditText editText, String originalUsername) {
        this.activity = activity;
        this.editText = editText;
        this.originalUsername = originalUsername;
    }

    @Override
    public final void onClick(final DialogInterface dialog, int which) {
        final String username = editText.getText().toString();
        // A name that differs from the current one only in letter case counts as unchanged, so
        // "Bob" to "bob" just closes the dialog with no request.
        if (username.equalsIgnoreCase(originalUsername)) {
            dialog.dismiss();
            return;
        }

        // Accepts 3 to 32 characters inclusive: "ab" or a 33-character name gets the length toast,
        // and nothing is sent.
        if (username.length() < 3 || username.length() > 32) {
            ToastUtils.showToast(activity.activity, activity.activity.getString(R.string.tapatalkid_username_length));
            return;
        }

        UsernameUpdateAction action = new UsernameUpdateAction(activity.activity);
        UsernameUpdateAction.Callback callback = new UsernameUpdateAction.Callback() {
            @Override
            public void onResult(ApiResponse response) {
                // A null response is treated as a network failure.
                if (response == null) {
                    ToastUtils.showToast(activity.activity, activity.activity.getString(R.string.network_error));
                } else if (response.success) {
                    SharedPreferences.Editor editor = UserSession.getInstance().preferences.edit();
                    editor.putString("username", username);
                    // commit writes the new name at once, before the row keyed "username" is
                    // refreshed and the success toast is shown.
                    editor.commit();
                    activity.adapter.notifyItemChanged(activity.adapter.set.indexOf("username"));
                    ToastUtils.showToast(activity.activity, activity.activity.getString(R.string.username_update_success));
                } else {
                    // Only the last four digits are compared: a code of 21124 gives 1124, and the
                    // same holds for any other prefix.
                    int code = response.code % 10000;
                    // error code for a username that is already taken
                    if(code == 1124) {
                        ToastUtils.showToast(activity.activity, activity.getString(R.string.tapatalkid_sign_up_username_duplicated));
                    } else {
                        // Any other failure shows the server's own message.
                        ToastUtils.showToast(activity.activity, response.message);
                    }
                }
            }
        };

        HashMap<String, String> params = new HashMap<>();
        // The new name is sent as the only parameter, under the key "username".
        params.put("username", username);
        action.execute(params, callback);
    }
}
