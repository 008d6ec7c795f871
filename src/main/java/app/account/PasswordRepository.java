package app.account;

import android.content.Context;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.action.ForumTokenAction;
import com.melvodex.base.network.engine.EngineCallback;
import com.melvodex.base.network.engine.MelvodexEngine;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import app.forum.order.AppUtils;
import app.session.UserSession;

/**
 * The forum account's password and email, changed through the forum's own methods. Each call
 * answers the callback on the main thread; made off the main thread, it returns after that.
 */
public class PasswordRepository {
    public final Context context;
    public final ForumStatus forumStatus;

    public PasswordRepository(Context context, ForumStatus forumStatus) {
        this.context = context;
        this.forumStatus = forumStatus;
    }

    /** What forget_password answered: verified when the forum lets the app's account set a new password at once. */
    public static final class PasswordResetResult {
        public boolean verified;
        /** The forum's text, e.g. that it sent a reset link or knows no such user. */
        public String message;
    }

    /** update_password(old, new): the signed-in user's password, when the old one is right. */
    public void changePassword(String oldPassword, String newPassword, EngineCallback callback) {
        ArrayList<Object> params = new ArrayList<>();
        params.add(encode(oldPassword));
        params.add(encode(newPassword));
        new MelvodexEngine(callback, forumStatus, context, null).call("update_password", params);
    }

    /**
     * update_password(new, token, sign): the password of the forum user bound to the app's account,
     * without the old one. Waits for the app's service: call off the main thread.
     */
    public void setPassword(String newPassword, EngineCallback callback) {
        ArrayList<Object> params = new ArrayList<>();
        params.add(encode(newPassword));
        addAccountProof(params);
        new MelvodexEngine(callback, forumStatus, context, null).call("update_password", params);
    }

    /** forget_password(username, token, sign). Waits for the app's service: call off the main thread. */
    public void resetPassword(String username, EngineCallback callback) {
        ArrayList<Object> params = new ArrayList<>();
        params.add(username.getBytes(StandardCharsets.UTF_8));
        addAccountProof(params);
        new MelvodexEngine(callback, forumStatus, context, null).call("forget_password", params);
    }

    /** update_email(password, email): the signed-in user's email, when the password is right. */
    public void changeEmail(String password, String email, EngineCallback callback) {
        ArrayList<Object> params = new ArrayList<>();
        params.add(encode(password));
        params.add(email.getBytes(StandardCharsets.UTF_8));
        new MelvodexEngine(callback, forumStatus, context, null).call("update_email", params);
    }

    /** A password as the forum takes it: the MD5 hex digest where the forum supports it. */
    private byte[] encode(String password) {
        String sent = forumStatus.isSupportMd5() ? AppUtils.md5Hex(password) : password;
        return sent.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * A one-time token of the app's account for this forum and the sign "<forumId>|<auId>|<token>"
     * as user_bind_ttid takes them; both empty when the service gives no token.
     */
    private void addAccountProof(ArrayList<Object> params) {
        String[] token = new String[] {""};
        new ForumTokenAction(context, MelvodexEngine.CallMethod.SNC).fetchToken(forumStatus.getId(), true,
                (forumToken, errorMessage, isSuccess, isReLogin) -> {
                    if (isSuccess && forumToken != null) {
                        token[0] = forumToken;
                    }
                });
        UserSession session = UserSession.getInstance();
        params.add(token[0]);
        params.add(token[0].isEmpty() ? "" : AppUtils.md5Hex(forumStatus.getId() + "|" + session.getAuId() + "|" + session.getToken()));
    }
}
