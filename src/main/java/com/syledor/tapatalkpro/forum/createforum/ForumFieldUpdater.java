/*
 * Sends single forum-setting changes and image uploads to the server for a management screen.
 * updateField checks the text length by request type, picks a ForumSettingsApi call by type, and
 * runs it on the io scheduler. A progress dialog appears when the request starts and closes when
 * it ends, and UpdateSubscriber routes the result to an UpdateCallback. uploadImage follows the
 * same pattern with FileUploadPreparer and UploadSubscriber. Both streams are composed with the
 * activity's bindToLifecycle, which ties the subscription to the activity's lifecycle.
 */
package com.syledor.tapatalkpro.forum.createforum;

import android.net.Uri;

import app.api.ForumSettingsApi;
import media.ImagePathResolver;
import app.ui.BaseActivity;
import app.util.ForumRequests;
import app.util.ToastUtils;
import com.syledor.tools.uploadservice.FileUploadPreparer;
import com.syledor.tools.uploadservice.UploadHeaders;
import com.syledor.tools.uploadservice.UploadTask;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.trinitunercomv3forums.R;

import java.util.HashMap;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class ForumFieldUpdater {
    public final BaseActivity activity;
    public final ForumStatus forum;

    public ForumFieldUpdater(BaseActivity activity, ForumStatus forum) {
        this.activity = activity;
        this.forum = forum;
    }

    public void updateField(UpdateRequest request, UpdateCallback callback) {
        BaseActivity activity = this.activity;
        int requestLength = request.length;
        String message;
        int requestType = request.type;
        if (requestType == 3) {
            // Names must be 3 to 25 characters inclusive. A 2-character or 26-character name shows
            // a toast and returns, and the callback is never called. Descriptions allow at most
            // 140 characters and welcome messages at most 2048. Color values are not checked.
            if (requestLength > 25 || requestLength < 3) {
                message = activity.getString(R.string.edit_name_tips);
                ToastUtils.showToast(activity, message);
                return;
            }
        } else if (requestType == 4) {
            if (requestLength > 140) {
                message = activity.getString(R.string.edit_description_tips);
                ToastUtils.showToast(activity, message);
                return;
            }
        } else if (requestType == 5 && requestLength > 2048) {
            message = activity.getString(R.string.welcome_msg_tips);
            ToastUtils.showToast(activity, message);
            return;
        }

        ForumStatus currentForum = forum;
        ForumRequests progress = new ForumRequests(activity, R.string.tapatalkid_progressbar);
        ForumSettingsApi forumSettingsApi = new ForumSettingsApi(activity);


        // For a type outside 2 to 5 the empty Observable completes without onNext. The progress
        // dialog then shows and closes and the callback never runs. UpdateRequest.of never
        // produces such a type, but the public constructor can.
        Observable ta = Observable.empty();
        int type = request.type;
        String value = request.value;
        if (3 == type) {
            ta = forumSettingsApi.updateSetting(currentForum.getForumId(), "name",value);
        } else if (4 == type) {
            ta = forumSettingsApi.updateSetting(currentForum.getForumId(),  "description", value);
        } else if (2 == type) {
            ta = forumSettingsApi.updateSetting(currentForum.getForumId(), "color", value);
        } else if (5 == type) {
            ta =forumSettingsApi.updateSetting(currentForum.getForumId(), "welcome_message", value);
        }


        // The request runs on the io scheduler and its result is observed on the main thread, so
        // callbacks can touch views. doOnSubscribe shows the progress dialog when the subscription
        // starts.
        ta.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new UpdateStartAction(progress)).compose(activity.bindToLifecycle())
                .subscribe(new UpdateSubscriber(progress, callback, request));
    }


    public void uploadImage(Uri imageUri, ImageUploadType imageUploadType, ForumFieldUpdater.UpdateCallback callback) {
        FileUploadPreparer.PrepareOptions options = new FileUploadPreparer.PrepareOptions();

        options.forumStatus = forum;
        options.compressImage = true;
        // The limit is 3 * 1024 * 1024 = 3,145,728. It is passed to FileUploadPreparer together
        // with the compression flag.
        options.maxSize = 3 * 1024 * 1024;

        BaseActivity activity = this.activity;
        FileUploadPreparer filePrepare = new FileUploadPreparer(activity, options);
        ForumRequests progress = new ForumRequests(activity, R.string.uploading);
        HashMap headers = UploadHeaders.createHeaders(activity);
        headers.put("type", "image");
        // Concatenating with "" turns the int forum id into the string header value.
        headers.put("fid", "" + forum.getId());

        // key names the upload field for the file. s3Keys is passed as the last UploadTask
        // argument.
        String parameterName = imageUploadType.key;
        HashMap<String, String> params = new HashMap<>();
        String fileName = ImagePathResolver.getPath(activity, imageUri);
        String key = imageUploadType.s3Keys;
        HashMap<String, String> fileNames = new HashMap<>();
        UploadTask uploadTask = new UploadTask("https://api.forumhost.example/api/forum/update", params, headers, parameterName, fileName, false, key);
        Observable state = filePrepare.prepare(uploadTask, imageUri);

        state.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new UploadStartAction(progress)).compose(activity.bindToLifecycle())
                .subscribe(new UploadSubscriber(progress, callback));
    }

    public interface StatusCallback {
    }

    public interface UpdateCallback {
        void onUpdated(String message, boolean success);
    }

    /**
     * length is computed once from value in the constructor, so a null value throws
     * NullPointerException there.
     */
    public static final class UpdateRequest {
        public final int type;
        public final String value;
        public final String key;
        public final int length;

        public UpdateRequest(int type, String value, String key) {
            this.type = type;
            this.value = value;
            this.key = key;
            this.length = value.length();
        }

        /**
         * Types 3, 4, 5 and 2 map to their own keys, and any other type falls back to a name
         * request. For example, of(7, "hello") gives type 3 with key "name", which then faces the
         * 3 to 25 character name check.
         */
        public static UpdateRequest of(int type, String value) {
            if (type == 3) {
                return new UpdateRequest(3, value, "name");
            }
            if (type == 4) {
                return new UpdateRequest(4, value, "description");
            }
            if (type == 5) {
                return new UpdateRequest(5, value, "welcome_message");
            }
            return type == 2 ? new UpdateRequest(2, value, "color") : new UpdateRequest(3, value, "name");
        }
    }

    public static final class ImageUploadType {
        public final String key;
        public final String s3Keys;

        public ImageUploadType(String key, String s3Key) {
            this.key = key;
            this.s3Keys = s3Key;
        }

        /**
         * 0 selects the forum logo, 1 selects the header photo, and any other value falls back to
         * the logo.
         */
        public static ImageUploadType forOption(int type) {
            if (type == 0) {
                return new ImageUploadType("forum_logo", "forum_logo_s3_result,s3_src_90");
            } else {
                return type == 1 ? new ImageUploadType("header_photo", "forum_cover_s3_result,s3_src_cover") : new ImageUploadType("forum_logo", "forum_logo_s3_result,s3_src_90");
            }
        }
    }
}
