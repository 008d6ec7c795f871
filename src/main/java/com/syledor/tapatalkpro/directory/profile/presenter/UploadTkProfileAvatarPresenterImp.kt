/*
 * Runs the avatar-change flow for a profile view hosted by either a Fragment or an Activity. A
 * storage-permission check opens a picker dialog offering camera, gallery or removal. A camera
 * result arrives on captureRequestCode and is wrapped in an Image for a crop preview, while
 * preview and gallery results arrive on previewRequestCode and start an upload of the chosen file.
 * Uploads and removals share the followingClickListener progress indicator, which exists only
 * after prepareProgress runs. Cache updates apply only while the signed-in user id still matches
 * the one captured when the action started.
 */
package com.syledor.tapatalkpro.directory.profile.presenter

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import androidx.fragment.app.Fragment
import profilecache.AvatarProvider
import profile.BasePresenter
import com.syledor.tapatalkpro.dialog.ImagePickerDialog
import com.syledor.tapatalkpro.photo_selector.PreviewImageActivity
import com.syledor.tapatalkpro.photo_selector.bean.Image
import com.syledor.tools.uploadservice.ImageUploadFeature
import com.syledor.tools.uploadservice.UploadFeature
import com.syledor.tools.uploadservice.UploadManager
import com.melvodex.base.network.action.ProfileAction
import com.melvodex.base.network.action.ProfileUpdateOnSubscribe
import com.melvodex.trinitunercomv3forums.R
import gallery.GalleryPicker
import java.io.File
import java.io.FileInputStream
import java.util.LinkedHashSet
import app.forum.PermissionPromptDialog
import profile.ProfileAvatarView
import rx.Emitter
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import app.session.UserSession
import app.media.UploadItem
import app.media.UploadResult
import app.util.PermissionUtils
import app.util.FileUtils
import util.FollowingClickListener
import app.util.ToastUtils

/**
 * imagePath carries the camera output path from onCamera to the capture branch of
 * handleActivityResult, so both must run on the same presenter instance and in that order.
 */
class UploadTkProfileAvatarPresenterImp(view: ProfileAvatarView) :
    BasePresenter(view) {
    /**
     * Gallery picks are also started with previewRequestCode, so their results skip the preview
     * and go straight to the upload branch of handleActivityResult.
     */
    private val captureRequestCode = 1001
    private val previewRequestCode = 1000
    /**
     * Written only by onCamera from the path FileUtils.openCamera returns, then read on an IO
     * thread when the capture result comes back.
     */
    private var imagePath = ""
    private var followingClickListener: FollowingClickListener<*>? = null

    /**
     * If the view or its host context is null here, the listener stays null and every later show
     * or dismiss call is skipped through the safe calls.
     */
    override fun prepareProgress() {
        getView()?.getHostContext()?.apply {
            followingClickListener = FollowingClickListener(this)
        }
    }

    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Cancelled results are dropped for both request codes, so a cancelled preview never
        // triggers an upload.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        if (requestCode == captureRequestCode) {
            val view = getView()
            val context = view?.getHostContext()
            context?.apply {
                // On the IO thread, the emitter completes without emitting when the captured file
                // is missing or lacks an image extension, so the subscriber never runs and no
                // preview opens.
                Observable.create({ subscriber: Emitter<Image> ->
                    val image = Image()
                    val file = File(imagePath)
                    if (file.exists()) {
                        image.path = file.absolutePath
                        if (FileUtils.isImageExt(imagePath)) {
                            image.loadPath = imagePath
                        } else {
                            subscriber.onCompleted()
                            return@create
                        }
                    } else {
                        subscriber.onCompleted()
                        return@create
                    }
                    subscriber.onNext(image)
                    subscriber.onCompleted()
                }, Emitter.BackpressureMode.BUFFER)
                    .subscribeOn(Schedulers.io())
                    .compose(this.bindToLifecycle())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ image: Image? ->
                        if (view is Fragment) {
                            // A Fragment host starts the preview through the fragment with
                            // cropping enabled, and the result returns on previewRequestCode.
                            PreviewImageActivity.start(
                                view,
                                image!!,
                                previewRequestCode,
                                true
                            )
                        } else {
                            // An Activity host builds the intent by hand with the same image, the
                            // crop flag and upload mode, so both branches lead back to the upload
                            // step.
                            val previewImage = image!!
                            val intent = Intent()
                            intent.setClass(this, PreviewImageActivity::class.java)
                            intent.putExtra("image", previewImage)
                            intent.putExtra("crop", true)
                            intent.putExtra("mode", PreviewImageActivity.Mode.UPLOAD)
                            startActivityForResult(intent, previewRequestCode)
                        }
                    }, { obj: Throwable -> obj.printStackTrace() })

            }
        } else if (requestCode == previewRequestCode && data != null) {
            getView()?.getHostContext()?.apply {
                // The result is expected to carry a serialized Image under the "image" key, and
                // this cast runs before the try block below.
                val image = data.getSerializableExtra("image") as Image
                getView()?.getHostContext()?.apply {
                    try {
                        val files = LinkedHashSet<File>()
                        val imageFile = File(image.path)
                        // A new UploadCallback records the current user id when it is constructed,
                        // before the upload starts.
                        val callback: UploadManager.UploadListener = UploadCallback()
                        val uploadImage: UploadFeature = ImageUploadFeature(this.applicationContext, null, UploadItem().apply { uri = android.net.Uri.fromFile(imageFile) })
                        uploadImage.listener = callback
                        // Opening the stream fails when the file is gone, and that exception is
                        // caught below and shown as a toast.
                        uploadImage.upload(FileInputStream(imageFile), 0)
                    } catch (e: Exception) {
                        ToastUtils.showToast(e.message)
                    }
                }
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        val hostContext = this.getView()?.getHostContext()
        // Only request code 2 is handled here. An empty grantResults array, as from a cancelled
        // request, counts as a denial and shows the prompt dialog.
        if (hostContext != null && requestCode == 2) {
            if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                PermissionPromptDialog(hostContext, requestCode).show()
            } else {
                showImagePicker()
            }
        }
    }

    /**
     * When requestStoragePermission returns true, the picker opens at once. Otherwise nothing
     * happens here, and onRequestPermissionsResult opens the picker on a grant.
     */
    override fun checkStoragePermission() {
        val view = this.getView()
        view?.apply {
            // A view that is neither a Fragment nor an Activity never opens the picker.
            if (this is Fragment) {
                if (PermissionUtils.requestStoragePermission(this.activity, this as Fragment)) {
                    showImagePicker()
                }
            } else if (this is Activity) {
                if (PermissionUtils.requestStoragePermission(this as Activity, null)) {
                    showImagePicker()
                }
            }
        }
    }

    private fun showImagePicker() {
        this.getView()?.getHostContext()?.apply {
            val callback = object : ImagePickerDialog.ImagePickerCallback {
                override fun onCamera() {
                    this@UploadTkProfileAvatarPresenterImp.getView()?.getHostContext()
                        ?.apply {
                            // The path returned by openCamera is stored for the capture result,
                            // and a null return throws here through the non-null assertion.
                            this@UploadTkProfileAvatarPresenterImp.imagePath =
                                if (this@UploadTkProfileAvatarPresenterImp.getView() is Fragment) {
                                    FileUtils.openCamera(
                                        this, this@UploadTkProfileAvatarPresenterImp.getView() as Fragment,
                                        captureRequestCode
                                    )!!
                                } else {
                                    FileUtils.openCamera(this, captureRequestCode)!!
                                }
                        }

                }

                override fun onGallery() {
                    this@UploadTkProfileAvatarPresenterImp.getView()?.getHostContext()
                        ?.apply {
                            if (this@UploadTkProfileAvatarPresenterImp.getView() is Fragment) {
                                // GalleryPicker.instance is created lazily and shared. Both
                                // branches request a single image with previewRequestCode, and the
                                // Activity branch also passes false.
                                if (GalleryPicker.instance == null) {
                                    GalleryPicker.instance = GalleryPicker()
                                }
                                GalleryPicker.instance!!
                                    .pickFromFragment(this@UploadTkProfileAvatarPresenterImp.getView() as Fragment, previewRequestCode, 1, true)
                            } else {
                                if (GalleryPicker.instance == null) {
                                    GalleryPicker.instance = GalleryPicker()
                                }
                                GalleryPicker.instance!!
                                    .pickFromActivity(this, previewRequestCode, false, 1, true)
                            }
                        }
                }

                override fun remove() {
                    // The user id is captured before the request so that a result arriving after
                    // an account switch changes nothing in the check further down.
                    val oldAuid = UserSession.getInstance().getUserId()
                    this@UploadTkProfileAvatarPresenterImp.getView()?.getHostContext()?.apply {
                        this@UploadTkProfileAvatarPresenterImp.followingClickListener?.show()
                        // A null response is mapped to false, so it takes the same failure toast
                        // as an unsuccessful response.
                        Observable.create(
                            ProfileUpdateOnSubscribe(ProfileAction(this), hashMapOf("remove_avatar" to "1")),
                            Emitter.BackpressureMode.BUFFER
                        ).map { response -> response != null && response.success }
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .compose(this.bindToLifecycle())
                            .subscribe({ result: Boolean? ->
                                this@UploadTkProfileAvatarPresenterImp.followingClickListener?.dismiss()
                                // The success and failure toasts show only for the same user,
                                // though the progress indicator is dismissed either way.
                                if (UserSession.getInstance().getUserId() == oldAuid) {
                                    if (result!!) {
                                        // On success, the avatar cache is reinitialised with this
                                        // context, its stored avatar is updated, and the view
                                        // reloads its avatar.
                                        AvatarProvider.init(this)
                                        AvatarProvider.FollowCounterHolder.INSTANCE.updateAvatar("")
                                        ToastUtils.showToast(getString(R.string.remove_avatar_success))
                                        val view = this@UploadTkProfileAvatarPresenterImp.getView()
                                        view?.refreshAvatar()
                                    } else {
                                        ToastUtils.showToast(getString(R.string.remove_avatar_failed))
                                    }
                                }
                            }, { _: Throwable? ->
                                this@UploadTkProfileAvatarPresenterImp.followingClickListener?.dismiss()
                                // Unlike the success path, an error shows the failure toast
                                // without checking whether the user changed.
                                ToastUtils.showToast(getString(R.string.remove_avatar_failed))
                            })
                    }
                }
            }
            // The remove option appears only when the session reports that the user has an avatar.
            val hasAvatar = UserSession.getInstance().hasAvatar()
            ImagePickerDialog(this).also { magePickerDialog->
                magePickerDialog.callback = callback
                magePickerDialog.title = ""
                magePickerDialog.showRemoveOption = hasAvatar
                magePickerDialog.showActionDialog()
            }
        }
    }

    /**
     * Clearing the reference turns later show and dismiss calls from pending callbacks into
     * no-ops.
     */
    override fun onDestroy() {
        followingClickListener = null
    }

    /**
     * Inner class, so each callback reaches the presenter's current view and progress indicator.
     */
    inner class  UploadCallback   : UploadManager.UploadListener() {
        /**
         * Captured when the callback is constructed, just before the upload starts, and compared
         * again in onSuccess.
         */
        private  val auid = UserSession.getInstance().getUserId()
        override fun onStart() {
            this@UploadTkProfileAvatarPresenterImp.getView()?.getHostContext()?.apply {
                // The indicator is not shown once the host is finishing.
                if (isFinishing) {
                    return
                }
                this@UploadTkProfileAvatarPresenterImp.followingClickListener?.show()
            }
        }

        override fun onProgress(progress: Float) {}
        /**
         * A non-null item string replaces the default network-error text in the toast.
         */
        override fun onFailed(type: UploadManager.FailType, item: String?) {
            this@UploadTkProfileAvatarPresenterImp.getView()?.getHostContext()?.apply {
                this@UploadTkProfileAvatarPresenterImp.followingClickListener?.dismiss()
                var errorMessage: String? = getString(R.string.network_error)
                item?.let {
                    errorMessage = it
                }
                ToastUtils.showToast(errorMessage)
            }
        }

        override fun onSuccess(result: UploadResult?) {
            // The uploaded file's URL is the value later stored as the new avatar.
            val response = result?.url
            // A success with no response body only dismisses the progress indicator.
            if (response == null) {
                this@UploadTkProfileAvatarPresenterImp.followingClickListener?.dismiss()
                return
            }
            this@UploadTkProfileAvatarPresenterImp.getView()?.getHostContext()?.apply {
                ToastUtils.showToast(getString(R.string.avatar_upload_success))
                this@UploadTkProfileAvatarPresenterImp.followingClickListener?.dismiss()
                // Only the cache update is guarded by the user check. The success toast and
                // refreshProfilePicture run even after an account switch.
                if (this@UploadCallback.auid == UserSession.getInstance().getUserId()) {
                    val avatarProvider = AvatarProvider.FollowCounterHolder.INSTANCE
                    avatarProvider.context = applicationContext
                    avatarProvider.updateAvatar(response)
                }

                val view = this@UploadTkProfileAvatarPresenterImp.getView()
                view?.refreshProfilePicture()
            }
        }
    }

}
