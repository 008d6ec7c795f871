/*
 * Turns the engine's get_inbox_stat reply into InboxStatData holding the unread inbox count and
 * the unread subscribed-topic count, then emits it once and completes the subscriber.
 */
package com.melvodex.base.network.action;

import com.melvodex.base.network.engine.EngineCallback;
import com.melvodex.base.network.engine.EngineResponse;

import app.util.ResponseMap;

import java.util.HashMap;

import rx.Subscriber;

public final class InboxStatCallback implements EngineCallback {
    public final Subscriber subscriber;

    public InboxStatCallback(Subscriber<? super ActionData.InboxStatData> subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public void onResponse(EngineResponse engineResponse) {
        ActionData.InboxStatData stat = new ActionData.InboxStatData();
        try {
            @SuppressWarnings("unchecked")
            HashMap<String,Object> hash = (HashMap<String,Object>) engineResponse.getResponse();
            ResponseMap responseMap = new ResponseMap(hash);
            // A missing key defaults to 0; if the reply is not a HashMap, the cast throws, the
            // exception is printed, and the fields keep whatever they held before.
            stat.inboxUnreadCount = responseMap.getInt("inbox_unread_count", 0);
            stat.subscribedTopicUnreadCount = responseMap.getInt("subscribed_topic_unread_count", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The stat is emitted even after a parse failure, so this path reports trouble only
        // through the printed stack trace and never calls onError.
        subscriber.onNext(stat);
        subscriber.onCompleted();
    }
}
