/*
 * Each subscription sends an ignore_user call through the engine with the user id and the ignore
 * flag as positional parameters, in that order. ResultCallback parses the reply into ResultData
 * and emits it on the same emitter.
 */
package com.melvodex.base.network.action;

import com.melvodex.base.network.engine.MelvodexEngine;

import java.util.ArrayList;

import rx.Emitter;
import rx.functions.Action1;

public final class IgnoreUserAction implements Action1<Emitter<ActionData.ResultData>> {
    public final ActionData request;
    public final String userId;
    public final int ignoreFlag;

    public IgnoreUserAction(ActionData request, String userId, int ignoreFlag) {
        this.request = request;
        this.userId = userId;
        this.ignoreFlag = ignoreFlag;
    }

    @Override
    public void call(Emitter<ActionData.ResultData> emitter) {
        MelvodexEngine engine = new MelvodexEngine(new ResultCallback(emitter),
                request.forumStatus, request.context, null);
        ArrayList list = new ArrayList<Object>();
        list.add(userId);
        // The flag goes in as a boxed Integer, not converted to a boolean.
        list.add(ignoreFlag);
        engine.call("ignore_user", list);
    }
}
