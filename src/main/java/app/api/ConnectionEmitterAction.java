/*
 * Rx source action that asynchronously requests a forum token for one forum id, then passes the
 * outcome to the subscriber's emitter through EmitterCallback.
 */
package app.api;

import com.melvodex.base.network.action.ForumTokenAction;
import com.melvodex.base.network.engine.MelvodexEngine;

import rx.Emitter;
import rx.functions.Action1;

public final class ConnectionEmitterAction implements Action1 {

    public final UserBinder binder;
    public final int id;
    public final boolean enabled;

    public ConnectionEmitterAction(UserBinder binder, int id) {
        this.binder = binder;
        this.id = id;
        this.enabled = true;
    }

    @Override
    public final void call(Object obj) {
        // Observable.create passes the emitter in as the argument, so this cast holds when the
        // action is used that way.
        Emitter emitter = (Emitter) obj;

        ForumTokenAction action = new ForumTokenAction(binder.context, MelvodexEngine.CallMethod.ASNC);

        EmitterCallback callback = new EmitterCallback(emitter);

        action.fetchToken(id, enabled, callback);
    }

}
