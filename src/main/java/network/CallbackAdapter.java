package network;

import com.melvodex.base.network.action.AjaxHandler;
import com.melvodex.base.network.engine.ApiResponse;

import link.OnUrlClickListener;

/** Hands the "url" of a service answer's data to the listener ("" when the request failed). */
public final class CallbackAdapter extends AjaxHandler.ResponseHandler {
    public final OnUrlClickListener listener;

    public CallbackAdapter(OnUrlClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(Object data) {
        ApiResponse response = ApiResponse.parse(data);
        listener.openUrl(response == null || response.data == null ? "" : response.data.optString("url"));
    }
}
