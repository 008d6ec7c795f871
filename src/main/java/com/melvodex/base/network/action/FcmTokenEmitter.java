/*
 * Serves as an Rx create action: each subscription asks Firebase Messaging for the current push
 * token. A successful token goes to PushRegistrar.registerToken, failures go to the error logger,
 * and cancellation goes to a task listener.
 */
package com.melvodex.base.network.action;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;

import app.util.ErrorLogger;
import listeners.TaskListener;

import rx.functions.Action1;

public final class FcmTokenEmitter implements Action1 {
    public final Context context;

    public FcmTokenEmitter(Context context) {
        this.context = context;
    }

    @Override
    public void call(Object emitter) {
        try {
            FirebaseMessaging.getInstance().getToken()
                    .addOnSuccessListener(token -> PushRegistrar.registerToken(context, token))
                    .addOnFailureListener(ErrorLogger::log)
                    .addOnCanceledListener(new TaskListener(19));
        } catch (Exception e) {
            // Only exceptions thrown while starting the token request land here; asynchronous
            // failures reach the failure listener instead.
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
