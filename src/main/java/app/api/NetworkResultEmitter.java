/*
 * Converts the JSON reply of a paged feed request into one ForumListResult on the emitter and then
 * completes. Empty replies and parse failures arrive as unsuccessful results with a network error
 * message, not as Rx errors.
 */
package app.api;

import com.melvodex.trinitunercomv3forums.R;

import app.feed.FeedPage;
import forum.model.ForumListResult;

import org.json.JSONObject;

import com.melvodex.base.network.action.AjaxHandler;

import rx.Emitter;

public final class NetworkResultEmitter extends AjaxHandler.ResponseHandler {
    public final PagedLoadAction action;
    public final Emitter emitter;

    public NetworkResultEmitter(PagedLoadAction action, Emitter emitter) {
        this.action = action;
        this.emitter = emitter;
    }

    @Override
    public final void onSuccess(Object response) {
        ForumListResult successResult = new ForumListResult<>(10);
        if (response != null) {
            // A non-null reply is cast to JSONObject, so a reply of any other type would throw
            // here.
            FeedPage responseObj = action.parser.parseFeed((JSONObject) response, action.pageNumber);

            if(responseObj != null) {
                successResult.success = true;
                successResult.data = responseObj;
            } else {
                // A reply the parser cannot turn into a page is handled the same way as no reply
                // at all.
                successResult.success = false;
                successResult.errorMessage = action.parser.context.getString(R.string.network_error);
            }
        } else {
            successResult.success = false;
            successResult.errorMessage = action.parser.context.getString(R.string.network_error);
        }

        emitter.onNext(successResult);
        emitter.onCompleted();
    }
}
