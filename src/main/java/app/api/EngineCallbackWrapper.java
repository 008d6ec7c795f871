/*
 * Owns an engine that is built with this object as its callback, so engine responses come back to
 * onResponse and, if a listener is set, are passed on as a parsed result or as null. The finished
 * flag only records that setFinished was called, and nothing in this class resets it.
 */
package app.api;

import android.content.Context;

import search.ParsedResult;
import app.network.ResponseAdapter;
import app.ui.BaseActivity;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.EngineCallback;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.network.engine.MelvodexEngine;

/**
 * Engine callback that forwards topic results to a listener.
 */
public final class EngineCallbackWrapper implements EngineCallback {

    public final MelvodexEngine engine;
    public EngineCallbackListener listener;
    public boolean finished;

    public EngineCallbackWrapper(BaseActivity activity, ForumStatus forumStatus) {
        Context context = activity.getApplicationContext();
        // Falls back to the activity itself when no application context is available.
        if (context == null) {
            context = activity;
        }
        engine = new MelvodexEngine(this, forumStatus, context, new ResponseAdapter(forumStatus));
    }

    @Override
    public final void setFinished(boolean handled) {
        finished = true;
    }

    @Override
    public final void onResponse(EngineResponse engineResponse) {
        if (listener != null) {
            // A missing response and an unsuccessful one both reach the listener as null, so the
            // listener cannot tell them apart.
            if (engineResponse == null || !engineResponse.isSuccess()) {
                listener.onTopicsLoaded(null);
                return;
            }

            ParsedResult result = (ParsedResult) engineResponse.getResponse(true);
            listener.onTopicsLoaded(result);
        }
    }

    @Override
    public final boolean isFinished() {
        return finished;
    }

    public interface EngineCallbackListener {
        void onTopicsLoaded(ParsedResult result);
    }

}
