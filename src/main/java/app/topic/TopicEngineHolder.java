/*
 * Engine callback holder that owns an engine and two optional callbacks. Callers set
 * successCallback and errorCallback after construction. TopicLoader replaces the engine with one
 * that reports to an emitter, so requests made that way bypass these callbacks.
 */
package app.topic;

import android.content.Context;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.EngineCallback;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.network.engine.MelvodexEngine;

import search.ParsedResult;

import app.network.ResponseAdapter;

/**
 * Routes a parsed response to the success or error callback.
 */
public final class TopicEngineHolder implements EngineCallback {
    /**
     * Not final because TopicLoader swaps it out.
     */
    public MelvodexEngine engine;
    public SuccessCallback successCallback;
    public ErrorCallback errorCallback;
    public final Context context;
    public final ForumStatus forumStatus;
    public boolean finished;

    public interface SuccessCallback {
        void onLoaded(ParsedResult result);
    }

    public interface ErrorCallback {
        void onFailed(int code, String message, String detail);
    }

    public TopicEngineHolder(Context context, ForumStatus forumStatus) {
        // Prefers the application context, so the engine keeps no reference to an Activity. The
        // context passed in is kept only when it has no application context.
        Context applicationContext = context.getApplicationContext();
        if (applicationContext != null) {
            context = applicationContext;
        }
        this.context = context;
        this.engine = new MelvodexEngine(this, forumStatus, this.context, new ResponseAdapter(forumStatus));
        this.forumStatus = forumStatus;
    }

    @Override
    public final void setFinished(boolean isSuccess) {
        // Marks completion whatever the outcome.
        this.finished = true;
    }

    @Override
    public final void onResponse(EngineResponse response) {
        if (response == null) {
            // A null response is dropped without calling either callback.
            return;
        }
        ParsedResult parsedResponse = (ParsedResult) response.getResponse(true);
        // With no success callback nothing is reported, even when an error callback is set.
        if (this.successCallback != null) {
            // With no error callback every response goes to onLoaded, including a null result or a
            // failed call.
            if (this.errorCallback == null) {
                this.successCallback.onLoaded(parsedResponse);
            } else if (parsedResponse == null) {
                // -1 marks a response that could not be parsed, and the error message and URL come
                // from the raw response.
                this.errorCallback.onFailed(-1, response.getErrorMessage(), response.getResultUrl());
            } else if (response.isSuccess()) {
                this.successCallback.onLoaded(parsedResponse);
            } else {
                // A parsed but unsuccessful response reports the engine's reason code and the
                // parsed result text.
                this.errorCallback.onFailed(response.getResultReason(), parsedResponse.resultText, response.getResultUrl());
            }
        }
    }

    @Override
    public final boolean isFinished() {
        return this.finished;
    }
}
