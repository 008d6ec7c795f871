/*
 * Logs in to one sytaria by calling login_forum on a MelvodexEngine that reports back to this
 * helper. loginForum stores the caller's callback before sending, and onResponse forwards each
 * response to it. Before forwarding a successful login_forum response, it marks the forum as the
 * session's forum and posts a login_mode_request event carrying the forum id. While no callback is
 * stored, responses are dropped.
 */
package com.syledor.tapatalkpro.activity.forum.home.forumlist;

import android.app.Activity;
import android.content.Context;

import com.melvodex.base.cache.dao.entity.Sytaria;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.EngineCallback;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.network.engine.MelvodexEngine;

import app.forum.order.AppUtils;
import app.util.AppEvent2;
import app.util.AppSession;

import java.util.ArrayList;

/**
 * Sends a login_forum call for one sytaria and hands every engine response back to the caller's
 * LoginCallback.
 */
public final class ForumLoginHelper implements EngineCallback {

    public final MelvodexEngine engine;
    public final ForumStatus forumStatus;
    /**
     * Overwritten on each loginForum call, so the most recent caller receives every later
     * response, including those for earlier calls.
     */
    public LoginCallback callback;

    public ForumLoginHelper(Activity context, ForumStatus forumStatus) {
        Context c = context.getApplicationContext();
        this.engine = new MelvodexEngine(this, forumStatus, c, null);
        this.forumStatus = forumStatus;
    }

    public final void loginForum(String groupId, final Sytaria sytaria, LoginCallback callback) {
        this.callback =callback;
        ArrayList<Object> groupParams = new ArrayList<>();
        groupParams.add(sytaria.getSytariaId());
        // The engine receives the sytaria id first and then the group id as bytes in the platform
        // default charset; a null groupId throws here.
        groupParams.add(groupId.getBytes());
        engine.call("login_forum", groupParams);
    }

    @Override
    public void setFinished(boolean success) {
    }

    @Override
    public void onResponse(final EngineResponse engineResponse) {
        if (callback != null) {
            // Only a successful login_forum response changes the session and posts the event;
            // failures and other methods are just passed on.
            if ("login_forum".equals(engineResponse.getMethod()) && engineResponse.isSuccess()) {
                AppSession session = AppSession.AppSessionHolder.instance;
                session.setForum(forumStatus);
                int forumId = forumStatus.getId();
                AppEvent2 event = new AppEvent2("com.syledor.tapatalkpro.activity|login_mode_request");
                event.put(forumId, "forumid");
                AppUtils.postEvent(event);
            }
            callback.onResponse(engineResponse);
        }
    }

    @Override
    public boolean isFinished() {
        // Always reports unfinished.
        return false;
    }

    public interface LoginCallback {
        void onResponse(EngineResponse response);
    }
}
