/*
 * Rx action that, for each emitted list, clears the forum's stored unread state and tells the list
 * adapter to redraw every row.
 */
package app.message;

import java.util.List;

import app.prefs.MessagePrefs;

import rx.functions.Action1;

public final class RefreshAction implements Action1 {
	public final MessageListFragment owner;

    public RefreshAction(MessageListFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void call(Object value) {
		List list = (List) value;
		MessageListFragment frag = this.owner;
		MessagePrefs.clearUnread(frag.forumStatus);
        frag.adapter.notifyDataSetChanged();
    }
}
