/*
 * Requests a topic list through an engine that reports back to this object, then passes the parsed
 * result, or null on failure, to the listener given in fetchTopics. fetchTopics replaces the
 * listener and clears the finished flag before each call, and setFinished sets the flag again. So
 * isFinished reflects only the latest request, and a reply arriving late goes to whichever
 * listener was set last.
 */
package app.api;

import android.app.Activity;
import android.content.Context;

import search.ParsedResult;
import app.network.ResponseAdapter;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.EngineCallback;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.network.engine.MelvodexEngine;

import java.util.ArrayList;

public final class TopicListFetcher implements EngineCallback {

    public final MelvodexEngine engine;
    public TopicListListener listener;
    public boolean finished;

    public TopicListFetcher(Activity activity, ForumStatus forumStatus) {
        Context context = activity.getApplicationContext();
        // Falls back to the activity itself when no application context exists.
        if (context == null) {
            context = activity;
        }
        engine = new MelvodexEngine(this, forumStatus, context, new ResponseAdapter(forumStatus));
    }

    public final void fetchTopics(String userName, TopicListListener listener) {
        this.listener = listener;
        finished = false;

        String methodName = "get_topic";
        // The parameter list starts with the user name, and three fixed values are appended after
        // it in a set order.
        ArrayList params = android.support.v4.media.b_2.k(userName);
        params.add(Integer.valueOf(0));
        params.add(Integer.valueOf(19));
        params.add("TOP");
        engine.call(methodName, params);
    }

    @Override
    public final void setFinished(boolean handled) {
        finished = true;
    }

    @Override
    public final void onResponse(EngineResponse engineResponse) {
        if (listener != null) {
            // A missing or failed response reaches the listener as null.
            if (engineResponse == null || !engineResponse.isSuccess()) {
                listener.onTopicsLoaded(null);
                return;
            }

            ParsedResult result = (ParsedResult) engineResponse.getResponse(true);

            listener.onTopicsLoaded(result);
        }
    }

    @Override
    public final boolean isFinished() {
        return finished;
    }

    public interface TopicListListener {
        void onTopicsLoaded(ParsedResult parsedResult);
    }


}
