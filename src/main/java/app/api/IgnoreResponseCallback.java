/*
 * Response handler that accepts a successful reply and does nothing with it. The holder is stored
 * but never read.
 */
package app.api;

import com.melvodex.base.network.action.AjaxHandler;

public final class IgnoreResponseCallback extends AjaxHandler.ResponseHandler {

    public final ActivityHolder holder;

    public IgnoreResponseCallback(ActivityHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onSuccess(Object object) {
        // The response is not used
    }


}
