package app.feed;

import com.melvodex.base.network.action.ResponseHandlers;

/**
 * Accepts and discards every response without acting on it.
 */
public final class NoOpActionCallback extends ResponseHandlers.ResponseHandler {
    @Override
    public final void onResponse(Object o) {

    }
}
