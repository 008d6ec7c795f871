/*
 * A response handler whose only override ignores the successful result.
 */
package com.syledor.tapatalkpro.activity.forum.newtopic;

import com.melvodex.base.network.action.AjaxHandler;

public final class EmptyActionCallback extends AjaxHandler.ResponseHandler {

    @Override
    public void onSuccess(Object result) {
    }
}
