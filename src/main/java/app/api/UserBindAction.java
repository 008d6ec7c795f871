/*
 * Rx source action that binds the current user to a forum. It sends the token and a signature to
 * the engine's user_bind_ttid call, and BindUserResponseHandler emits the outcome.
 */
package app.api;

import java.util.ArrayList;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.MelvodexEngine;
import com.melvodex.base.util.TkRxException;

import app.forum.order.AppUtils;
import app.session.UserSession;

import rx.Emitter;
import rx.functions.Action1;

public final class UserBindAction implements Action1 {
    public final UserBinder binder;
    public final ForumStatus forumStatus;
    public final String token;

    public UserBindAction(UserBinder binder, ForumStatus forumStatus, String token) {
        this.binder = binder;
        this.forumStatus = forumStatus;
        this.token = token;
    }

    @Override
    public final void call(Object object) {
        Emitter emitter = (Emitter) object;

        // Without a context or a forum status, no call is made and the stream ends with an error.
        if (binder.context == null || forumStatus== null) {
            emitter.onError(new TkRxException("Context or Fs is empty!"));
            return;
        }

        ArrayList<String> params = new ArrayList<>();
        params.add(token);

        UserSession session = UserSession.getInstance();

        // The signature is the MD5 hex of the forum id, the session's getAuId value and the
        // session token, joined by '|'. For example, forum 42 hashes "42|auId|token".
        StringBuilder builder = new StringBuilder();
        builder.append(forumStatus.getId());
        builder.append('|');
        builder.append(session.getAuId());
        builder.append('|');
        builder.append(session.getToken());

        String sign = AppUtils.md5Hex(builder.toString());
        params.add(sign);

        // Unlike the other engines here, this one is built with null in place of a response
        // adapter.
        MelvodexEngine engine = new MelvodexEngine(
                new BindUserResponseHandler(this, emitter),
                forumStatus,
                binder.context,
                null);

        engine.call("user_bind_ttid", params);
    }

}
