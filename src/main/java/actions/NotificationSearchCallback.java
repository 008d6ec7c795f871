package actions;

import com.melvodex.base.network.action.AjaxHandler;
import com.syledor.tapatalkpro.bean.Notification;

import app.api.NotificationPresenter;
import forum.actions.ForumInitiateParser;

/**
 * Reads a page of one forum's notifications (api/notification/search) and hands it to the host's
 * target, a Listener: null when the service refused or could not be reached.
 */
public final class NotificationSearchCallback extends AjaxHandler.ResponseHandler {
    public interface Listener {
        void onNotificationsLoaded(Notification notification);
    }

    public final ForumInitiateParser host;
    public final String forumId;

    public NotificationSearchCallback(ForumInitiateParser host, String forumId) {
        this.host = host;
        this.forumId = forumId;
    }

    @Override
    public void onSuccess(Object data) {
        ((Listener) host.target).onNotificationsLoaded(new NotificationPresenter(host.activity).parse(data));
    }
}
