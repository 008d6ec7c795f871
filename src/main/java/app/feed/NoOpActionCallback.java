/*
 * Response handler whose success callback ignores the result.
 */
package app.feed;

import com.melvodex.base.network.action.AjaxHandler;

public final class NoOpActionCallback extends AjaxHandler.ResponseHandler {
    @Override
    public final void onSuccess(Object o) {

    }
}
