package app.sytaria;

import com.melvodex.base.network.action.AjaxHandler;

/** The reply to the service's unsubscribe_topic request: the topic was already unsubscribed here, so nothing is done with it. */
public final class UnsubscribeTopicCallback extends AjaxHandler.ResponseHandler {
    @Override
    public void onSuccess(Object data) {
    }
}
