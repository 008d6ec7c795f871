/*
 * Each subscription starts a get_inbox_stat engine call with the JSON plugin type and leaves
 * delivering the result to InboxStatCallback on the same subscriber.
 */
package com.melvodex.base.network.action;

import com.melvodex.base.network.engine.MelvodexEngine;

import java.util.LinkedHashMap;

import rx.Observable;
import rx.Subscriber;

public final class InboxStatOnSubscribe implements Observable.OnSubscribe<ActionData.InboxStatData> {
    public final ActionData request;

    public InboxStatOnSubscribe(ActionData request) {
        this.request = request;
    }

    @Override
    public void call(Subscriber<? super ActionData.InboxStatData> subscriber) {
        MelvodexEngine engine = new MelvodexEngine(new InboxStatCallback(subscriber),
                request.forumStatus, request.context, null);
        // The map stays empty because the call takes no arguments.
        LinkedHashMap<String, Object> hashUrl = new LinkedHashMap<>();

        engine.call("get_inbox_stat", hashUrl, MelvodexEngine.PluginType.JSON);
    }
}
