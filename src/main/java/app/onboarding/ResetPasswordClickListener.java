package app.onboarding;

import android.view.View;

import com.melvodex.trinitunercomv3forums.R;
import com.syledor.tapatalkpro.directory.tapatalklogin.ObForgetPasswordActivity;

import java.util.HashMap;

import api.TidApiClient;
import app.util.StringUtils;
import app.util.ToastUtils;

/**
 * The forgot-password screen's reset button: asks the service to mail a reset link to the account
 * of the email typed, shows the service's answer, and closes the screen once the mail is sent.
 */
public final class ResetPasswordClickListener implements View.OnClickListener {
    public final ObForgetPasswordActivity activity;

    public ResetPasswordClickListener(ObForgetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String email = activity.emailEditText.getText().toString().trim();
        if (StringUtils.isEmpty(email)) {
            ToastUtils.showToast(activity, activity.getString(R.string.tapatalkid_usernameorpassword_empty));
            return;
        }
        activity.progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("email", email);
        new TidApiClient(activity).post("https://apis.forumapp.example/api/user/password/forget", params, result -> {
            activity.progressDialog.dismiss();
            ToastUtils.showToast(activity, result.message);
            if (result.success) {
                activity.finish();
            }
        });
    }
}
