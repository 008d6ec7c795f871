/*
 * When subscribed, builds and sends a get_user_info request through the forum engine, and
 * UserInfoCallback turns the reply into UserInfoData on the same emitter. The parameter list holds
 * the content as bytes, followed by the user id only when the forum supports ids and an id was
 * given.
 */
package com.melvodex.base.network.action;

import com.melvodex.base.network.engine.MelvodexEngine;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import app.util.StringUtils;

import rx.Emitter;
import rx.functions.Action1;

public final class GetUserInfoAction implements Action1<Emitter<ActionData.UserInfoData>> {
    public final ActionData request;
    public final String content;
    public final String userId;

    public GetUserInfoAction(ActionData request, String content, String userId) {
        this.request = request;
        this.content = content;
        this.userId = userId;
    }

    @Override
    public void call(Emitter<ActionData.UserInfoData> emitter) {
        MelvodexEngine engine = new MelvodexEngine(new UserInfoCallback(this, emitter),
                request.forumStatus, request.context, null);
        ArrayList list = new ArrayList();
        byte[] byteArray = null;
        try {
            // UTF-8 is tried first and the platform default charset is the fallback; if both
            // throw, the array stays null.
            byteArray = content.getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            try {
                byteArray = content.getBytes();
            } catch (Exception e1) {
            }
        }
        boolean isEmpty = false;
        // A null or zero-length result is replaced by an empty byte array, so the first parameter
        // is always bytes; for a null content both getBytes calls throw and are swallowed, and an
        // empty array is sent.
        if (byteArray == null || byteArray.length == 0) {
            isEmpty = true;
        }
        if (!isEmpty) {
            list.add(byteArray);
        } else {
            list.add("".getBytes());
        }
        if (request.forumStatus.isSupportUserId() && !StringUtils.isEmpty(userId)) {
            list.add(userId);
        }
        engine.call("get_user_info", list);
    }
}
