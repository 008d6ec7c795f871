package app.callback;

import app.api.CallbackHolder;
import app.api.ListenerHolder;

import com.melvodex.base.network.engine.ApiResponse;

/** The receivers of a service reply read as an ApiResponse (null when it could not be read). */
public final class ResponseListeners {
    private ResponseListeners() {
    }

    /** The listener a CallbackHolder carries for ResponseCallback. */
    public interface CallbackResponseListener extends CallbackHolder.CallbackListener {
        void onResponse(ApiResponse response);
    }

    /** The listener a ListenerHolder carries for ResultHandler and StringResultHandler. */
    public interface HolderResponseListener extends ListenerHolder.HolderListener {
        void onResponse(ApiResponse response);
    }
}
