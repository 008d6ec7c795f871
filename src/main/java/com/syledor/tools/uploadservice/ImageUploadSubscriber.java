/*
 * Subscribes to a stream of InputStreams and starts an avatar upload for each one. onNext builds
 * an AvatarUploadFeature from the manager's context and forum status with a fresh UploadRequest,
 * then uploads the stream. Errors are only logged, and completion does nothing.
 */
package com.syledor.tools.uploadservice;

import com.syledor.tapatalkpro.activity.forum.profile.presenter.UploadForumAvatarPresenterImp;
import com.syledor.tapatalkpro.photo_selector.bean.Image;

import model.UploadRequest;

import app.util.ErrorLogger;

import java.io.InputStream;

import rx.Subscriber;

public final class ImageUploadSubscriber extends Subscriber {
    public final Image image;
    public final UploadManager manager;
    public final UploadManager.UploadListener listener;

    public ImageUploadSubscriber(UploadManager manager, UploadForumAvatarPresenterImp.AvatarUploadListener uploadListener, Image image) {
        this.manager = manager;
        this.listener = uploadListener;
        this.image = image;
    }

    @Override
    public final void onNext(Object o) {
        InputStream inputStream = (InputStream) o;
        UploadRequest info = new UploadRequest();
        UploadFeature feature = new AvatarUploadFeature(this.manager.context,
                this.manager.forumStatus, info);
        UploadManager.UploadListener uploadListener = this.listener;
        // A null listener leaves the feature's existing listener in place.
        if (uploadListener != null) {
            feature.listener = uploadListener;
        }
        // The upload id is the hashCode of the image path, so two uploads of the same path get the
        // same id.
        feature.upload(inputStream, this.image.getPath().hashCode());
    }

    @Override
    public final void onError(Throwable e) {
        ErrorLogger.log(e);
    }

    @Override
    public final void onCompleted() {
    }
}
