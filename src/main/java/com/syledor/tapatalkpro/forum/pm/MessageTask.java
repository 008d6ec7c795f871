package com.syledor.tapatalkpro.forum.pm;

import android.content.Context;

import com.melvodex.base.cache.dao.PmBoxIdDao;
import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.cache.dao.entity.Message;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.action.LoginAction;
import com.melvodex.base.network.engine.EngineResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import app.message.MessageFetchHandler;
import app.message.MessageTaskLoginCallback;
import app.pm.PmSyncTask;
import app.util.ResponseMap;
import rx.Observable;

/** A fetch of one of the forum account's message boxes into the device's inbox table. */
public final class MessageTask {
    static final int PAGE_SIZE = 20;

    /** The box fetched: the messages received or the messages sent. */
    public enum BoxType {
        Inbox,
        SendBox
    }

    public final Context context;
    public ForumStatus forumStatus;
    public final BoxType boxType;
    /** The boxes' ids, as get_box_info names them; null until the first fetch. */
    public String inboxId;
    public String sendBoxId;
    /** The rows of the page last fetched, from startIndex on. */
    public ArrayList<Message> messages = new ArrayList<>();
    public int startIndex;
    /** Set while a fetch runs; a failed login clears it. */
    public boolean running;

    public MessageTask(Context context, ForumStatus forumStatus, BoxType boxType) {
        this.context = context;
        this.forumStatus = forumStatus;
        this.boxType = boxType;
    }

    /**
     * The box's page from startIndex (the conversations where the forum has them), logged in first
     * when the status is not; MessageFetchHandler keeps the rows in messages and the device's table.
     * Emits the rows; a failed login ends the fetch without any.
     */
    public Observable<List<Message>> fetch() {
        running = true;
        MessageTaskLoginCallback login = new MessageTaskLoginCallback(this);
        Observable<ForumStatus> status = forumStatus.isLogin() ? Observable.just(forumStatus)
                : new LoginAction(context, forumStatus).login().doOnNext(login::onSuccess)
                .doOnError(e -> login.onError(0, e.getMessage(), forumStatus.getMelvodexForum().getName()))
                .onErrorResumeNext(Observable.empty());
        return status.flatMap(s -> {
            PmSyncTask pm = new PmSyncTask(context, forumStatus);
            int end = startIndex + PAGE_SIZE - 1;
            Observable<EngineResponse> call = forumStatus.isSupportConversation()
                    ? pm.call("get_conversations", Arrays.asList(startIndex, end))
                    : boxIds(pm).flatMap(box -> pm.call("get_box", Arrays.asList(box, startIndex, end)));
            return call.<List<Message>>map(response -> {
                new MessageFetchHandler(this).onResponse(response);
                running = false;
                return messages;
            });
        });
    }

    /** The id of the box fetched, from get_box_info the first time; the inbox's is kept for the forum. */
    private Observable<String> boxIds(PmSyncTask pm) {
        if (inboxId != null) return Observable.just(boxType == BoxType.Inbox ? inboxId : sendBoxId);
        return pm.call("get_box_info", new ArrayList<>()).map(response -> {
            Object[] list = response.getResponse() instanceof Map
                    ? new ResponseMap((Map<?, ?>) response.getResponse()).getArray("list") : null;
            for (Object entry : list == null ? new Object[0] : list) {
                ResponseMap box = new ResponseMap((Map<?, ?>) entry);
                if ("INBOX".equals(box.getString("box_type"))) inboxId = box.getString("box_id");
                if ("SENT".equals(box.getString("box_type"))) sendBoxId = box.getString("box_id");
            }
            if (inboxId == null) throw new IllegalStateException(response.getErrorMessage());
            PmBoxIdDao.PmBoxId row = new PmBoxIdDao.PmBoxId();
            row.setFid(forumStatus.getForumId());
            row.setInboxId(inboxId);
            TkForumDaoCore.getPmBoxIdDao().insertOrReplace(row);
            return boxType == BoxType.Inbox ? inboxId : sendBoxId;
        });
    }
}
