package app.util;

import android.app.Activity;
import android.content.Context;

import com.melvodex.base.cache.file.CytariaConfigCache;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.network.action.LoginAction;
import com.melvodex.base.network.engine.EngineCallback;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.network.engine.MelvodexEngine;
import com.melvodex.base.util.TkRxException;
import com.melvodex.trinitunercomv3forums.R;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import config.AppConfig;
import rx.Emitter;
import rx.Observable;
import storage.CookieStore;

/** The app's in-memory session: the forums' statuses by forum id, and how a forum's status is got. */
public class AppSession {
    /** The statuses by forum id; a forum the user leaves is taken out of it. */
    public final ConcurrentHashMap<Integer, ForumStatus> forums = new ConcurrentHashMap<>();

    public void setForum(ForumStatus forumStatus) {
        forums.put(forumStatus.getId(), forumStatus);
    }

    public ForumStatus getForumStatus(int forumId) {
        return forums.get(forumId);
    }

    /** The forum's status: the one the session holds, else a new one got as loginForum gets it. */
    public Observable<ForumStatus> loadForumStatus(Context context, MelvodexForum forum) {
        return Observable.defer(() -> {
            ForumStatus cached = getForumStatus(forum.getId());
            return cached != null ? Observable.just(cached) : loginForum(context, forum);
        });
    }

    /**
     * A new status of the forum: the forum's configuration (get_config), then, when the forum has
     * a stored user name and password, a login with them (login), whose session cookie the status
     * keeps. The status goes into the session and is emitted once. A failed call emits a
     * TkRxException with the forum's result_text (e.g. a wrong password) or the transport's error.
     * When the login asks for a second step, a context that is an activity asks the user for its
     * code (LoginAction.showTwoStepDialog); any other ends the login as cancelled.
     */
    public Observable<ForumStatus> loginForum(Context context, MelvodexForum forum) {
        return loginForum(context, forum, 0, 0);
    }

    /** As loginForum, each call waiting the given seconds to connect and for the reply (0: the engine's defaults). */
    public Observable<ForumStatus> loginForum(Context context, MelvodexForum forum, int connectionTimeOut, int socketTimeOut) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return Observable.create(emitter -> {
            ForumLogin login = new ForumLogin(appContext, context, forum, emitter);
            login.engine.connectionTimeOut = connectionTimeOut;
            login.engine.socketTimeOut = socketTimeOut;
            login.start();
        }, Emitter.BackpressureMode.BUFFER);
    }

    /** The calls of one loginForum: get_config, then login when there is a user to log in, and its second step when it asks for one. */
    private final class ForumLogin implements EngineCallback {
        private final ForumStatus status;
        private final MelvodexEngine engine;
        /** The context that loginForum was given: an activity can ask for a second step. */
        private final Context caller;
        private final Emitter<ForumStatus> emitter;
        private volatile boolean finished;

        ForumLogin(Context context, Context caller, MelvodexForum forum, Emitter<ForumStatus> emitter) {
            this.status = new ForumStatus(forum);
            // the one-forum app's menu settings, which its licence config holds while the licence is paid
            Object licence = AppConfig.instance.isByo() ? CookieStore.get(CookieStore.getKey(AppConfig.instance)) : null;
            if (licence instanceof CytariaConfigCache && ((CytariaConfigCache) licence).cytariaConfig.isPurchase()) {
                status.setCytariaConfig(((CytariaConfigCache) licence).cytariaConfig);
            }
            this.engine = new MelvodexEngine(this, status, context, null);
            this.caller = caller;
            this.emitter = emitter;
            emitter.setCancellation(() -> finished = true);
        }

        void start() {
            engine.call("get_config", new ArrayList<>());
        }

        @Override
        public boolean isFinished() {
            return finished;
        }

        @Override
        public void setFinished(boolean finished) {
            this.finished = finished;
        }

        @Override
        public void onResponse(EngineResponse response) {
            if (!response.isSuccess() || !(response.getResponse() instanceof Map)) {
                finished = true;
                emitter.onError(new TkRxException(response));
                return;
            }
            ResponseMap reply = new ResponseMap((Map<?, ?>) response.getResponse());
            if ("get_config".equals(response.getMethod())) {
                readConfig(status, reply);
                MelvodexForum forum = status.getMelvodexForum();
                if (forum.getRawPassword() != null) {
                    forum.setUnEncodePassword(forum.getRawPassword(), status.isSupportMd5());
                }
                if (StringUtils.isEmpty(forum.getUserName()) || StringUtils.isEmpty(forum.getPassword())) {
                    deliver();
                    return;
                }
                ArrayList<Object> params = new ArrayList<>();
                params.add(forum.getUserName().getBytes(StandardCharsets.UTF_8));
                params.add(forum.getPassword().getBytes(StandardCharsets.UTF_8));
                engine.call("login", params);
            } else if ("login".equals(response.getMethod()) && reply.getBoolean(false, "two_step")) {
                askSecondStep();
            } else {
                readLogin(engine.context, status, reply);
                deliver();
            }
        }

        /** The second step's reply (login_two_step) comes back to this login through its engine; a cancel ends it. */
        private void askSecondStep() {
            LoginAction action = new LoginAction(engine.context, status);
            action.engine = engine;
            action.listener = (result, message, value) -> {
                finished = true;
                emitter.onError(new TkRxException(message));
            };
            if (caller instanceof Activity) {
                action.showTwoStepDialog((Activity) caller);
            } else {
                action.listener.onResult(-1, engine.context.getString(R.string.two_factor_cancel), "0");
            }
        }

        private void deliver() {
            finished = true;
            setForum(status);
            emitter.onNext(status);
            emitter.onCompleted();
        }
    }

    /** Takes what get_config says of the forum into the status; a key the forum leaves out keeps its default. */
    public static void readConfig(ForumStatus status, ResponseMap config) {
        status.version = config.optString("version", status.version);
        status.apiLevel = config.getInt("api_level", status.apiLevel);
        status.guestOkay = config.getBoolean(status.guestOkay, "guest_okay");
        status.guestSearch = config.getBoolean(status.guestSearch, "guest_search");
        status.enableGuestNewTopic = config.getBoolean(status.enableGuestNewTopic, "guest_new_topic");
        status.supportMd5 = config.getBoolean(status.supportMd5, "support_md5");
        status.supportUserId = config.getBoolean(status.supportUserId, "user_id");
        status.canSearch = config.getBoolean(status.canSearch, "can_search");
        status.advancedSearch = config.getBoolean(status.advancedSearch, "advanced_search");
        status.advancedOnlineUsers = config.getBoolean(status.advancedOnlineUsers, "advanced_online_users");
        status.subscribeForum = config.getBoolean(status.subscribeForum, "subscribe_forum");
        status.subscribeLoad = config.getBoolean(status.subscribeLoad, "subscribe_load");
        status.announcement = config.getBoolean(status.announcement, "announcement");
        status.markSytaRia = config.getBoolean(status.markSytaRia, "mark_forum");
        status.markTopicRead = config.getBoolean(status.markTopicRead, "mark_read");
        status.canUnread = config.getBoolean(status.canUnread, "can_unread");
        status.pmEnable = config.getBoolean(status.pmEnable, "pm_enable");
        status.supportConversation = config.getBoolean(status.supportConversation, "conversation");
        status.canUploadAttachmentConv = config.getBoolean(status.canUploadAttachmentConv, "conv_attach");
        status.supportBBCode = config.getBoolean(status.supportBBCode, "bbcode");
        status.supportEmoji = config.getBoolean(status.supportEmoji, "emoji");
        status.supportUploadAvatar = config.getBoolean(status.supportUploadAvatar, "upload_avatar");
        status.supportGetMemberList = config.getBoolean(status.supportGetMemberList, "get_member_list");
        status.supportGetInactiveUsers = config.getBoolean(status.supportGetInactiveUsers, "inactive_users");
        status.banExpires = config.getBoolean(status.banExpires, "ban_expires");
        status.deleteReason = config.getBoolean(status.deleteReason, "delete_reason");
        status.advanceDelete = config.getBoolean(status.advanceDelete, "advanced_delete");
        status.canEditPrefix = config.getBoolean(status.canEditPrefix, "edit_prefix");
        status.melvodexHosting = config.getBoolean(status.melvodexHosting, "image_hosting");
        status.maxPollOptions = config.getInt("max_poll_options", status.maxPollOptions);
        status.maxAttachments = config.getInt("max_attachment", status.maxAttachments);
        status.sigType = config.getInt("sig_type", status.sigType);
        status.adsDisabledGroup = config.optString("ads_disabled_group", status.adsDisabledGroup);
        status.guestGroupId = config.optString("guest_group_id", status.guestGroupId);
        if (config.getArray("emotion_types") != null) {
            status.emotionTypes = texts(config.getArray("emotion_types"));
        }
    }

    /** Takes the logged-in user from a login reply into the status, and marks it logged in. */
    private static void readLogin(Context context, ForumStatus status, ResponseMap reply) {
        LoginAction.processUserInfo(context, reply, status, false);
        MelvodexForum forum = status.getMelvodexForum();
        if (reply.containsKey("display_name")) forum.setDisplayName(reply.getString("display_name"));
        if (reply.containsKey("post_count")) forum.setPostCount(reply.getInt("post_count"));
        if (reply.containsKey("icon_url")) status.setAvatarUrl(reply.getString("icon_url"));
        if (reply.containsKey("email")) status.registerEmail = reply.getString("email");
        if (reply.getArray("usergroup_id") != null) status.userGroupId = texts(reply.getArray("usergroup_id"));
        status.canSendPm = reply.getBoolean(status.canSendPm, "can_pm");
        status.setLogin(true);
        status.loginExpire = false;
    }

    /** The items of a reply array as text (byte[] items hold UTF-8). */
    private static ArrayList<String> texts(Object[] items) {
        ArrayList<String> out = new ArrayList<>();
        for (Object item : items) {
            out.add(item instanceof byte[] ? new String((byte[]) item, StandardCharsets.UTF_8) : String.valueOf(item));
        }
        return out;
    }

    public static final class AppSessionHolder {
        public static final AppSession instance = new AppSession();
    }
}
