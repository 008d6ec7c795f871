package com.melvodex.base.network.action;

import android.content.Context;

import androidx.core.view.s_2;
import androidx.credentials.playservices.i_2;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;

import listeners.TaskListener;

import rx.functions.Action1;

/**
 * Observable source that requests the current Firebase Messaging token. The emitter argument is
 * not used; results go to the listeners attached below.
 */
public final class FcmTokenEmitter implements Action1 {
    public final Context context;

    public FcmTokenEmitter(Context context) {
        this.context = context;
    }

    @Override
    public void call(Object emitter) {
        try {
            FirebaseMessaging.getInstance().getToken()
                    .addOnSuccessListener(new i_2(context, 23))
                    .addOnFailureListener(new s_2(28))
                    .addOnCanceledListener(new TaskListener(19));
        } catch (Exception e) {
            // Exceptions thrown while starting the request are recorded in Crashlytics instead of
            // reaching the subscriber.
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
