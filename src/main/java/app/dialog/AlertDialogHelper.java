package app.dialog;

import android.app.Activity;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import app.util.AppSession;
import app.util.DensityUtils;
import app.util.StringUtils;
import app.util.ToastUtils;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.network.engine.BaseEngineCallback;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.network.engine.MelvodexEngine;
import com.melvodex.base.util.TkRxException;
import com.melvodex.trinitunercomv3forums.R;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Asks a guest to log in to a forum: a notice that membership is needed with a login button, the
 * login form itself and the registration form. The outcome goes to a ForumLoginListener.
 */
public class AlertDialogHelper {
    public final Activity activity;
    /** The notice show() gives; when empty, the default login-required text. */
    public String message;

    public AlertDialogHelper(Activity activity) {
        this.activity = activity;
    }

    /** Hears how a login asked for here ended. */
    public interface ForumLoginListener {
        /**
         * @param succeed whether the user is now logged in
         * @param forumStatus the forum's status after the attempt
         * @param errorMessage why the login failed, or null
         * @param callMethodName the forum method that was called
         * @param isLoginStatusUpdated whether the forum's login state changed
         */
        void onForumStatusResult(boolean succeed, ForumStatus forumStatus, String errorMessage,
                                 String callMethodName, boolean isLoginStatusUpdated);
    }

    /** The notice with message, offering to log in; nothing shows for a finishing activity. */
    public void show(ForumStatus forumStatus, ForumLoginListener listener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        String text = StringUtils.isEmpty(message) ? activity.getString(R.string.login_dialog_message) : message;
        new AlertDialog.Builder(activity)
                .setMessage(text)
                .setPositiveButton(R.string.onboarding_login, (dialog, which) -> showLoginDialog(forumStatus, listener))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * The login form: user name and password for the forum. Logging in goes through the app's
     * session; the listener hears the result on the main thread.
     */
    public void showLoginDialog(ForumStatus forumStatus, ForumLoginListener listener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        MelvodexForum forum = forumStatus.getMelvodexForum();
        LinearLayout form = newForm();
        EditText userName = addField(form, R.string.username, 0);
        userName.setText(forum.getUserName());
        EditText password = addField(form, R.string.password,
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        new AlertDialog.Builder(activity)
                .setTitle(forum.getName())
                .setView(form)
                .setPositiveButton(R.string.onboarding_login, (dialog, which) -> {
                    String name = userName.getText().toString().trim();
                    String typed = password.getText().toString();
                    if (name.isEmpty() || typed.isEmpty()) {
                        ToastUtils.showToast(activity, R.string.tapatalkid_usernameorpassword_empty);
                        return;
                    }
                    login(forumStatus, name, typed, listener);
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * The registration form: user name, password and email. The forum makes the account
     * (register), which is then logged in to as with the login form.
     */
    public void showRegisterDialog(ForumStatus forumStatus, ForumLoginListener listener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        LinearLayout form = newForm();
        EditText userName = addField(form, R.string.username, 0);
        EditText password = addField(form, R.string.password,
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        EditText email = addField(form, R.string.email,
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        new AlertDialog.Builder(activity)
                .setTitle(forumStatus.getMelvodexForum().getName())
                .setView(form)
                .setPositiveButton(R.string.menu_register, (dialog, which) -> {
                    String name = userName.getText().toString().trim();
                    String typed = password.getText().toString();
                    if (name.isEmpty() || typed.isEmpty()) {
                        ToastUtils.showToast(activity, R.string.tapatalkid_usernameorpassword_empty);
                        return;
                    }
                    register(forumStatus, name, typed, email.getText().toString().trim(), listener);
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /** An empty vertical form with the dialogs' padding. */
    private LinearLayout newForm() {
        int padding = DensityUtils.dpToPx(activity, 20f);
        LinearLayout form = new LinearLayout(activity);
        form.setOrientation(LinearLayout.VERTICAL);
        form.setPadding(padding, padding / 2, padding, 0);
        return form;
    }

    /** A one-line field with the hint, added to the form; inputType 0 keeps the default. */
    private EditText addField(LinearLayout form, int hint, int inputType) {
        EditText field = new EditText(activity);
        field.setHint(hint);
        field.setSingleLine(true);
        if (inputType != 0) {
            field.setInputType(inputType);
        }
        form.addView(field);
        return field;
    }

    private void register(ForumStatus forumStatus, String userName, String password, String email, ForumLoginListener listener) {
        Observable.fromCallable(() -> {
            EngineResponse[] reply = new EngineResponse[1];
            ArrayList<Object> params = new ArrayList<>();
            params.add(userName.getBytes(StandardCharsets.UTF_8));
            params.add(password.getBytes(StandardCharsets.UTF_8));
            params.add(email.getBytes(StandardCharsets.UTF_8));
            new MelvodexEngine(new BaseEngineCallback() {
                @Override
                public void onResponse(EngineResponse response) {
                    reply[0] = response;
                }
            }, forumStatus, activity, null).call("register", params);
            if (reply[0] == null || !reply[0].isSuccess()) {
                throw new TkRxException(reply[0]);
            }
            return reply[0];
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(reply -> login(forumStatus, userName, password, listener),
                        error -> {
                            if (listener != null) {
                                listener.onForumStatusResult(false, forumStatus, error.getMessage(), "register", false);
                            } else {
                                ToastUtils.showToast(activity, error.getMessage());
                            }
                        });
    }

    private void login(ForumStatus forumStatus, String userName, String password, ForumLoginListener listener) {
        MelvodexForum forum = forumStatus.getMelvodexForum();
        forum.setUserName(userName);
        forum.setRawPassword(password);
        AppSession.AppSessionHolder.instance.loginForum(activity, forum)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(status -> {
                    if (listener != null) {
                        listener.onForumStatusResult(status.isLogin(), status, null, "login_forum", true);
                    }
                }, error -> {
                    if (listener != null) {
                        listener.onForumStatusResult(false, forumStatus, error.getMessage(), "login_forum", false);
                    } else {
                        ToastUtils.showToast(activity, error.getMessage());
                    }
                });
    }
}
