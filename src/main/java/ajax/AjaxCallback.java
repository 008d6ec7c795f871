package ajax;

import com.melvodex.base.network.action.AjaxHandler;

import rx.functions.Action1;

/** An OkTkAjaxAction reply handler that hands the reply (null when the request failed) to an action. */
public final class AjaxCallback extends AjaxHandler.ResponseHandler {
    public final Action1<Object> action;

    public AjaxCallback(Action1<Object> action) {
        this.action = action;
    }

    @Override
    public void onSuccess(Object data) {
        action.call(data);
    }
}
