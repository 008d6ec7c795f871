package app.attachment;

import app.forum.DownloadHelper;

/**
 * Holds an AttachmentPresenter for a DownloadHelper callback. It adds no behaviour of its
 * own.
 */
public final class PresenterHolder implements DownloadHelper.DownloadCallback {

    public final AttachmentPresenter presenter;

    public PresenterHolder(AttachmentPresenter presenter) {

        this.presenter = presenter;
    }
}
