package app.attachment;

import app.forum.FollowingClickListener;

/**
 * Holds an AttachmentPresenter for a FollowingClickListener callback. It adds no behaviour of its
 * own.
 */
public final class PresenterHolder implements FollowingClickListener.Callback {

    public final AttachmentPresenter presenter;

    public PresenterHolder(AttachmentPresenter presenter) {

        this.presenter = presenter;
    }
}
