/*
 * Accepts a successful unsubscribe reply and ignores it. The unsubscriber reference is stored but
 * never read.
 */
package app.api;

import com.melvodex.base.network.action.AjaxHandler;

public final class TagUnsubscribeCallback extends AjaxHandler.ResponseHandler {

    public final TagUnsubscriber unsubscriber;

    public TagUnsubscribeCallback(TagUnsubscriber unsubscriber) {
        this.unsubscriber = unsubscriber;
    }

    @Override
    public final void onSuccess(Object object) {
        // The response is not used
    }
}
