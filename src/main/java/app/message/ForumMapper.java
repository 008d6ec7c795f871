/*
 * Rx mapping step that turns each forum in a stream into the result of registering it through the
 * fragment's activity.
 */
package app.message;

import com.melvodex.base.model.MelvodexForum;

import rx.functions.Func1;

/**
 * Maps a MelvodexForum to whatever the activity's registerToForum returns.
 */
public final class ForumMapper implements Func1 {
	public final PrivateMessageFragment fragment;

	public ForumMapper(PrivateMessageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final Object call(Object value) {
		// An item that is not a MelvodexForum fails this cast.
		MelvodexForum forum = (MelvodexForum) value;
		return this.fragment.activity.registerToForum(forum);
	}
}
