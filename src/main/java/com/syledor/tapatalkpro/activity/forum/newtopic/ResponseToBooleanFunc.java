/*
 * Maps an engine response to the value returned by the activity's loadPrefixes. On the way it
 * records the server's keepSelection flag on the activity.
 */
package com.syledor.tapatalkpro.activity.forum.newtopic;

import com.melvodex.base.network.engine.EngineResponse;
import search.ParsedResult;

import rx.functions.Func1;

public final class ResponseToBooleanFunc implements Func1 {
    public final EditTitlePrefixActivity activity;
    public ResponseToBooleanFunc(EditTitlePrefixActivity editTitlePrefixActivity){
        activity = editTitlePrefixActivity;
    }
    @Override
    public Object call(Object o) {
        EngineResponse response = (EngineResponse) o;
        // A null response, or one with no parsed result, gives false. In that case keepSelection
        // is left unchanged.
        if (response == null) {
            return false;
        }
        // getResponse(true) must yield a ParsedResult, and any other type throws
        // ClassCastException.
        ParsedResult result = (ParsedResult) response.getResponse(true);
        if (result != null) {
            activity.keepSelection = result.keepSelection;
        } else {
            return false;
        }
        return activity.loadPrefixes(result.getPrefixes());
    }
}
