/*
 * Rx mapping step that marks a private message read locally and returns an Observable that
 * performs the read request through PmSyncTask.
 */
package app.message;

import com.syledor.tapatalkpro.bean.PrivateMessage;

import app.pm.MessageReadAction;
import app.pm.PmSyncTask;

import rx.Emitter;
import rx.Observable;
import rx.functions.Func1;

public final class MarkMessageReadFunc implements Func1 {
	public final MessageListFragment owner;

    public MarkMessageReadFunc(MessageListFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final Object call(Object value) {
		PrivateMessage message = (PrivateMessage) value;
		message.setMsgState(0);
		PmSyncTask pmSyncTask = this.owner.pmSyncTask;
		String messageId = message.getMsgId();
		String boxId = message.getBoxId();
		// Observable.create defers the request until the returned Observable is subscribed; BUFFER
		// queues emitted items for a slow subscriber.
		return Observable.create(new MessageReadAction(pmSyncTask, messageId, boxId),
				Emitter.BackpressureMode.BUFFER);
    }
}
