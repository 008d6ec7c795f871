/*
 * Applies a freshly fetched message to the private-message fragment: it hides the loading
 * indicators, rebuilds the fragment's message from the response map, then refreshes the message
 * view, toolbar title, actions and options menu. Errors and completion are ignored.
 */
package app.message;

import android.view.View;

import com.syledor.tapatalkpro.bean.PrivateMessage;
import com.melvodex.base.network.engine.EngineResponse;

import java.util.HashMap;
import java.util.List;

import rx.Subscriber;

public final class MessageReloadSubscriber extends Subscriber {
    public final PrivateMessageFragment fragment;

    public MessageReloadSubscriber(PrivateMessageFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onCompleted() {

    }

    @Override
    public final void onError(Throwable error) {

    }

    @Override
    public final void onNext(Object response) {
        EngineResponse engineResponse = (EngineResponse) response;
        PrivateMessageFragment frag = fragment;
        // Both loading indicators are hidden before the response is
        // parsed.
        frag.loadingView.setVisibility(View.GONE);
        frag.activity.hideProgress();

        Object obj = engineResponse.getResponse();
        // The response must be a HashMap or this cast fails.
        @SuppressWarnings("unchecked")
        HashMap<String, Object> messageMap = (HashMap<String, Object>) obj;

        String messageId = frag.message.getMsgId();
        // The current message id is added under msg_id before the map is turned into a bean.
        messageMap.put("msg_id", messageId);
        String boxId = frag.message.getBoxId();

        // Clear recipients
        List recipients = frag.message.getMsgTo();
        recipients.clear();

        // Box id and inbox flag are read from the old message before frag.message is replaced
        // below.
        boolean isInbox = frag.message.isInbox();

        frag.message = PrivateMessage.createPMBean(
                messageMap,
                frag.activity,
                boxId,
                isInbox
        );

        PrivateMessageFragment.updateMessageView(frag);

        if (frag.isVisible()) {
            frag.toolbar.setTitle(frag.message.getMsgSubject());
        }

        frag.updateActions();
        frag.activity.invalidateOptionsMenu();
    }
}
