/*
 * Tells the follow listener that the request finished. The parsed response is discarded, so the
 * listener is notified whatever the response body says.
 */
package app.api;

import com.melvodex.base.network.action.AjaxHandler;
import com.melvodex.base.network.engine.ApiResponse;

public final class FollowUsersCallback extends AjaxHandler.ResponseHandler {

    public final FollowUserHelper.FollowUsersListener listener;

    public FollowUsersCallback(FollowUserHelper.FollowUsersListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onSuccess(Object responseObject) {
        FollowUserHelper.FollowUsersListener listener = this.listener;
        if (listener != null) {
            ApiResponse.parse(responseObject);
            listener.onFollowCompleted();
        }
    }
}
