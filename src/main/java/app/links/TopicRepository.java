/*
 * Wraps one forum's status and the application context for topic and moderation requests. banUser
 * and getThread each build a MelvodexEngine bound to a response handler and make a single call.
 * The static helpers turn a topic response into a Topic: notifyTopicResult serves TopicCallback
 * listeners through GetThreadResponseHandler, and emitTopicResult serves Rx emitters through
 * EmitTopicAction and EmitTopicAnnouncementAction. Both helpers treat a failed call, a missing
 * body or a false result flag as a failure.
 */
package app.links;

import android.content.Context;

import app.parser.TopicParser;
import app.thread.ResultToastCallback;
import app.ui.ForumActivity;
import app.util.ResponseMap;
import app.util.StringUtils;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.network.engine.MelvodexEngine;
import com.melvodex.base.util.TkRxException;
import com.melvodex.postlib.model.Topic;

import java.io.UnsupportedEncodingException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import rx.Emitter;

public final class TopicRepository {
    public final Context context;
    public final ForumStatus forumStatus;

    public TopicRepository(ForumActivity forumActivity, ForumStatus forumStatus) {
        this.forumStatus = forumStatus;
        // Only the application context is kept, so the repository holds no reference to the
        // activity.
        this.context = forumActivity.getApplicationContext();
    }

    /**
     * When topicCallback is null nothing happens, not even parsing. A Topic is parsed only when
     * the engine succeeded, returned a body and optBoolean on "result" yields true. The
     * announcement flag is set only when method equals "get_announcement". Every other outcome,
     * with or without a result_text, ends in onTopicFailed.
     */
    public static void notifyTopicResult(TopicRepository repository, EngineResponse engineResponse, String method, TopicCallback topicCallback) {
        if (topicCallback != null) {
            if (!engineResponse.isSuccess() || engineResponse.getResponse() == null) {
                engineResponse.getResultReason();
                engineResponse.getErrorMessage();
                topicCallback.onTopicFailed();
                return;
            }
            HashMap map = (HashMap) engineResponse.getResponse();
            ResponseMap responseMap = new ResponseMap(map);
            if (responseMap.optBoolean(Boolean.TRUE, "result")) {
                Topic topic = TopicParser.parse(repository.context, repository.forumStatus, map);
                if (method.equals("get_announcement")) {
                    topic.setAnn(true);
                }
                topicCallback.onTopicLoaded(topic);
            } else if (StringUtils.isNotEmpty(responseMap.getString("result_text"))) {
                responseMap.getString("result_text");
                engineResponse.getResultReason();
                topicCallback.onTopicFailed();
            } else {
                engineResponse.getResultReason();
                topicCallback.onTopicFailed();
            }
        }
    }

    /**
     * onCompleted is called after either onNext or onError. isAnnouncement marks the parsed Topic
     * as an announcement; a failed call, a missing body or a false result flag is reported as a
     * TkRxException wrapping the response.
     */
    public static void emitTopicResult(TopicRepository repository, EngineResponse engineResponse, Emitter emitter, boolean isAnnouncement) {
        if (!engineResponse.isSuccess() || engineResponse.getResponse() == null) {
            emitter.onError(new TkRxException(engineResponse));
        } else {
            HashMap map = (HashMap) engineResponse.getResponse();
            if (new ResponseMap(map).optBoolean(Boolean.TRUE, "result")) {
                Topic topic = TopicParser.parse(repository.context, repository.forumStatus, map);
                if (isAnnouncement) {
                    topic.setAnn(true);
                }
                emitter.onNext(topic);
            } else {
                emitter.onError(new TkRxException(engineResponse));
            }
        }
        emitter.onCompleted();
    }

    /**
     * Sends m_ban_user with three positional values: the user name as bytes, mode as an Integer
     * and the reason as bytes. A null or empty reason is sent as an empty byte array, while a null
     * userName throws here.
     */
    public final void banUser(String userName, String reason, int mode, ResultToastCallback resultToastCallback) {
        MelvodexEngine melvodexEngine = new MelvodexEngine(new BanUserResponseForwarder(resultToastCallback), this.forumStatus, this.context, null);
        ArrayList params = new ArrayList();
        try {
            params.add(userName.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            params.add(userName.getBytes());
        }
        params.add(Integer.valueOf(mode));
        if (reason == null || reason.length() <= 0) {
            params.add(new byte[0]);
        } else {
            try {
                params.add(reason.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                params.add(reason.getBytes());
            }
        }
        melvodexEngine.call("m_ban_user", params);
    }

    /**
     * Loads page 1 (the first) of a topic, 10 posts per page, and reports the result through TopicCallback.
     */
    public final void getThread(String topicId, TopicCallback topicCallback) {
        Object lock = MelvodexEngine.LOCK;
        // The handler routes the reply through notifyTopicResult with method "get_thread".
        GetThreadResponseHandler getThreadResponseHandler = new GetThreadResponseHandler(this, topicCallback);
        Context context = this.context;
        ForumStatus forumStatus = this.forumStatus;
        MelvodexEngine melvodexEngine = new MelvodexEngine(getThreadResponseHandler, forumStatus, context, null);
        AbstractMap params = new LinkedHashMap();
        params.put("topicId", topicId);
        params.put("page", Integer.valueOf(1));
        params.put("perPage", Integer.valueOf(10));
        if (forumStatus.isSupportBBCode()) {
            params.put("returnHtml", Boolean.TRUE);
        }
        melvodexEngine.call("get_thread", params, MelvodexEngine.PluginType.JSON);
    }

    /**
     * notifyTopicResult calls exactly one of these two methods for each response it handles.
     */
    public interface TopicCallback {
        void onTopicLoaded(Topic topic);

        void onTopicFailed();
    }
}
