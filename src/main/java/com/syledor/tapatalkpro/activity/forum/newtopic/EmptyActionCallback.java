package com.syledor.tapatalkpro.activity.forum.newtopic;

import com.melvodex.base.network.action.NetworkAction;

/**
 * Response handler for calls whose result is not needed.
 */
public final class EmptyActionCallback extends NetworkAction.ResponseHandler {

    @Override
    public void onResponse(Object result) {
    }
}
