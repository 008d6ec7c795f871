package com.melvodex.base.network.action;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.jungly.gridpasswordview.GridPasswordView;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.MelvodexEngine;
import com.melvodex.trinitunercomv3forums.R;

import java.util.ArrayList;

import app.login.twostep.ButtonDisableOnShowListener;
import app.login.twostep.ClipboardPasteListener;
import app.login.twostep.LoginDialogHolder;
import app.login.twostep.PasswordCancelClickListener;
import app.login.twostep.PasswordChangedListener;
import app.login.twostep.PasswordConfirmClickListener;
import app.util.AppSession;
import app.util.DensityUtils;
import app.util.ResponseMap;
import app.util.StringUtils;
import rx.Observable;

/** Logging in to a forum, and keeping what the forum says of its logged-in user. */
public class LoginAction {
    public Context context;
    public ForumStatus forumStatus;
    /** The login's engine: the second step (login_two_step) goes through it, and its callback hears the reply. */
    public MelvodexEngine engine;
    /** Hears a login that ends here: its result (-1: the second step was cancelled), the text to show, and "0". */
    public ResultListener listener;
    /** A second step's dialog is open; a login asking for another meanwhile ends as cancelled. */
    public static boolean isTwoStepDialogShowing;

    /** Told how a login ended: the new status, or the forum's error and name. */
    public interface Callback {
        void onSuccess(ForumStatus forumStatus);

        void onError(int errorCode, String errorMessage, String forumName);
    }

    public interface ResultListener {
        void onResult(int result, String message, String value);
    }

    /** How the two-step dialog's buttons reach the login that opened it. */
    public static final class LoginActionHolder implements LoginDialogHolder.LoginDialogCallback {
        public final LoginAction this$0;

        public LoginActionHolder(LoginAction loginAction) {
            this$0 = loginAction;
        }
    }

    public LoginAction() {
    }

    public LoginAction(Context context, ForumStatus forumStatus) {
        this.context = context;
        this.forumStatus = forumStatus;
    }

    /** Logs in again with the forum's stored login; the new status replaces the session's. */
    public Observable<ForumStatus> login() {
        return AppSession.AppSessionHolder.instance.loginForum(context, forumStatus.getMelvodexForum());
    }

    /** Ends the user's session on the forum (logout_user), then continues as a guest. */
    public Observable<ForumStatus> logout() {
        return Observable.fromCallable(() -> {
            new MelvodexEngine(null, forumStatus, context, null).call("logout_user", new ArrayList<>());
            return forumStatus;
        }).flatMap(status -> new GuestLoginAction(context, status).login());
    }

    /**
     * The forum's login asked for a second step: a dialog asks for its code (typed, or pasted
     * from the clipboard) and whether the forum should remember this device; its button sends
     * them (login_two_step), cancel ends the login. While another one is open, the login ends as
     * cancelled.
     */
    public void showTwoStepDialog(Activity activity) {
        if (isTwoStepDialogShowing || activity.isFinishing()) {
            listener.onResult(-1, context.getString(R.string.two_factor_cancel), "0");
            return;
        }
        LoginDialogHolder holder = new LoginDialogHolder(activity);
        holder.callback = new LoginActionHolder(this);
        int padding = DensityUtils.dpToPx(activity, 20f);
        LinearLayout form = new LinearLayout(activity);
        form.setOrientation(LinearLayout.VERTICAL);
        form.setPadding(padding, padding / 2, padding, 0);
        GridPasswordView code = new GridPasswordView(activity);
        CheckBox remember = new CheckBox(activity);
        remember.setText(R.string.two_factor_remember);
        form.addView(code);
        form.addView(remember);
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.two_factor_title)
                .setView(form)
                .setCancelable(false)
                .setPositiveButton(R.string.submit, new PasswordConfirmClickListener(holder, code, remember))
                .setNegativeButton(R.string.cancel, new PasswordCancelClickListener(holder, code))
                .create();
        code.setOnPasswordChangedListener(new PasswordChangedListener(dialog));
        dialog.setOnShowListener(new ButtonDisableOnShowListener(dialog));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipboardPasteListener paste = new ClipboardPasteListener(holder, clipboard, code, dialog);
        clipboard.addPrimaryClipChangedListener(paste);
        dialog.setOnDismissListener(d -> clipboard.removePrimaryClipChangedListener(paste));
        isTwoStepDialogShowing = true;
        dialog.show();
    }

    /** Takes the user's id, name and type from a reply's user info into the forum's status. */
    public static void processUserInfo(Context context, ResponseMap userInfo, ForumStatus forumStatus, boolean extra) {
        if (forumStatus == null) return;
        if (userInfo.containsKey("user_id")) forumStatus.getMelvodexForum().setUserId(userInfo.getString("user_id"));
        if (userInfo.containsKey("username")) forumStatus.getMelvodexForum().setUserName(userInfo.getString("username"));
        String userType = userInfo.getString("user_type");
        if (!StringUtils.isEmpty(userType)) forumStatus.setUserType(userType);
    }
}
