/*
 * Lets the member replace their forum avatar. pickAvatar opens the gallery picker with
 * PICK_REQUEST_CODE, and the host fragment hands every activity result to handleActivityResult.
 * That method checks the picked file and works out its MIME type on an io thread, then opens a
 * stream to it and passes both to ImageUploadSubscriber with an AvatarUploadListener. The listener
 * owns progressDialog, which the error path also closes, and on success asks the fragment to load
 * the profile again so the new avatar shows.
 */
package com.syledor.tapatalkpro.activity.forum.profile.presenter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.melvodex.trinitunercomv3forums.R;
import com.syledor.tapatalkpro.activity.forum.profile.ProfileFragment;
import com.syledor.tapatalkpro.photo_selector.bean.Image;
import com.syledor.tools.uploadservice.ImageUploadSubscriber;
import com.syledor.tools.uploadservice.UploadManager;

import java.io.File;
import java.io.FileInputStream;

import app.media.UploadResult;
import app.util.ErrorLogger;
import app.util.FileUtils;
import app.util.ToastUtils;
import gallery.GalleryPicker;
import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The forum avatar of the signed-in member's own profile: picked from the gallery (cropped), sent
 * to the forum (ImageUploadSubscriber, AvatarUploadFeature), then the profile is asked for again
 * so that it shows the new one.
 */
public class UploadForumAvatarPresenterImp {
    /**
     * handleActivityResult ignores any result without this code, so the fragment's other requests
     * pass through with no upload.
     */
    static final int PICK_REQUEST_CODE = 1000;
    public final ProfileFragment fragment;
    /** The picked image's file. */
    public String avatarFilePath;
    public ProgressDialog progressDialog;

    public UploadForumAvatarPresenterImp(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    public void pickAvatar() {
        // The picker is kept as one shared instance; one is made here on first use.
        if (GalleryPicker.getInstance() == null) {
            GalleryPicker.setInstance(new GalleryPicker());
        }
        GalleryPicker.getInstance().pickFromFragment(fragment, PICK_REQUEST_CODE, 1, true);
    }

    /** The picker's image (its "image" extra) is uploaded; other results are not the picker's. */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick, another request's result or a result without data ends here.
        if (requestCode != PICK_REQUEST_CODE || resultCode != Activity.RESULT_OK || data == null) return;
        Image picked = (Image) data.getSerializableExtra("image");
        if (picked == null) return;
        // Kept in the field that the io-thread step below reads to build its File.
        avatarFilePath = picked.path;
        FragmentActivity activity = fragment.requireActivity();
        UploadManager manager = new UploadManager(activity, fragment.forumStatus);
        Observable.create((Emitter<Image> emitter) -> {
            File file = new File(avatarFilePath);
            // A missing file goes to the error handler below, which logs it and shows the
            // exception's message as a toast.
            if (!file.exists()) {
                emitter.onError(new RuntimeException("file not found!"));
                return;
            }
            String mimeType = activity.getContentResolver().getType(Uri.fromFile(file));
            Image image = new Image();
            image.setPath(file.getPath());
            image.setName(file.getName());
            // The content resolver can return no type for a file URI; FileUtils then works one out
            // from the file itself.
            image.setMimeType(mimeType != null ? mimeType : FileUtils.getMimeType(file));
            emitter.onNext(image);
            emitter.onCompleted();
        }, Emitter.BackpressureMode.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(image -> Observable.fromCallable(() -> (Object) new FileInputStream(image.path))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new ImageUploadSubscriber(manager, new AvatarUploadListener(), image)),
                        error -> {
                            ErrorLogger.log(error);
                            // The dialog may not exist, since onStart makes one only while the
                            // activity is still there.
                            if (progressDialog != null) progressDialog.dismiss();
                            ToastUtils.showToast(error.getMessage());
                        });
    }

    /** Shows the upload's progress dialog and its outcome; a new avatar reloads the profile. */
    public final class AvatarUploadListener extends UploadManager.UploadListener {
        @Override
        public void onStart() {
            Activity activity = fragment.getActivity();
            // No dialog when the screen is gone or closing, which is why each dismiss in this
            // class checks for null.
            if (activity == null || activity.isFinishing()) return;
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(activity.getString(R.string.loading));
            progressDialog.show();
        }

        @Override
        public void onProgress(float percent) {
        }

        @Override
        public void onFailed(UploadManager.FailType failType, String msg) {
            if (progressDialog != null) progressDialog.dismiss();
            // A failure without a message shows the network error text instead.
            ToastUtils.showToast(fragment.getActivity(), msg != null ? msg : fragment.getString(R.string.network_error));
        }

        @Override
        public void onSuccess(UploadResult result) {
            if (progressDialog != null) progressDialog.dismiss();
            // The dialog is closed first either way, but the toast and the reload need the
            // fragment still attached.
            if (!fragment.isAdded()) return;
            ToastUtils.showToast(fragment.getActivity(), R.string.avatar_upload_success);
            // Reloads with refresh set, so loadData also posts the new avatar when this is the
            // member's own profile.
            ProfileFragment.refreshProfile(fragment);
        }
    }
}
