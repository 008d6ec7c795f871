/*
 * Takes picked items, decides an upload size for each image, and sends them through the shared
 * UploadManager. processItems asks the user to choose original, medium or small for a single large
 * non-GIF image, and chooses automatically otherwise. The choice travels as the item's priority
 * (0, 1 or 2). uploadFile attaches a listener that forwards start, progress, failure and success
 * to the view. openStream then runs on an io thread and produces the bytes, re-encoding resized
 * images, before they are handed to UploadStreamAction on the main thread.
 */
package app.upload

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import androidx.appcompat.app.AlertDialog
import config.AppConfig
import app.image.ImageSize
import app.media.UploadItem
import app.media.UploadResult
import app.session.UserSession
import app.ui.ForumActivity
import app.util.AppEvent2
import app.util.ErrorLogger
import app.util.FileUtils
import com.syledor.tools.uploadservice.UploadManager
import com.syledor.tools.uploadservice.UploadStreamAction
import com.melvodex.base.analytics.MelvodexTracker
import com.melvodex.trinitunercomv3forums.R
import kotlin.jvm.internal.r_2
import rx.Emitter
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream

class ImageUploadHelper(view: UploadView, val uploadManager: UploadManager) : BaseUploadHelper<UploadView>(view) {

    companion object {
        /**
         * Returns quietly when the view or its context is gone, when the session reports logged in
         * or VIP, or when the activity is finishing. Otherwise it records a tracking event and
         * throws, and onFailed's catch logs the exception.
         */
        @JvmStatic
        fun checkUploadLimit(helper: ImageUploadHelper) {
            val uploadView = helper.view ?: return
            val activity = uploadView.hostContext ?: return
            if (UserSession.getInstance().isLoggedIn) {
                return
            }
            if (UserSession.getInstance().isVip) {
                return
            }
            if ((activity as ForumActivity).isFinishing) {
                return
            }
            MelvodexTracker.getInstance().trackVipSubscriptionStart("UnlimitImageCount")
            throw NullPointerException()
        }

        private fun closeStream(stream: InputStream?) {
            // Null is accepted. Close errors are logged, not thrown, so they never reach the
            // caller.
            if (stream != null) {
                try {
                    stream.close()
                } catch (e: Exception) {
                    ErrorLogger.log(e)
                }

            }
        }
    }

    override fun reset() {
        super.reset()
    }

    /**
     * Added items are always handled as one batch through processItems, whatever the index
     * argument is.
     */
    override fun onItemsAdded(i: Int, vararg items: UploadItem) {
        processItems(items.asList())
    }

    override fun processItems(uriList: List<UploadItem>) {
        // Each of these guards returns early with nothing uploaded: the view, the host forum, the
        // list check and the view's context.
        val uploadView = view ?: return
        if (host == null) {
            return
        }
        if (r_2.U(uriList)) {
            return
        }
        if (uploadView.hostContext == null) {
            return
        }
        if (uriList.size == 1) {
            val r = uriList[0]

            val type = r.mimeType
            // GIFs and non-images go up at priority 0, so openStream streams them unchanged. Only
            // other images get a size choice.
            if (type.startsWith("image")) {
                if (type.startsWith("image/gif")) {
                    uploadFile(r, 0)
                } else {
                    val view = view ?: return
                    val context = view.hostContext as ForumActivity? ?: return
                    val uri = r.uri
                    var width = 0
                    var height = 0
                    var i: InputStream? = null
                    // Only the bounds are decoded, to learn the size. If opening or decoding
                    // fails, the sides end up at 0 or below, and the image uploads at original
                    // size with no dialog.
                    try {
                        i = context.contentResolver.openInputStream(uri)
                        val bmop = BitmapFactory.Options()
                        bmop.inJustDecodeBounds = true
                        BitmapFactory.decodeStream(i, null, bmop)
                        val size = ImageSize(bmop.outWidth, bmop.outHeight)
                        width = size.width
                        height = size.height
                    } catch (e: Exception) {
                        ErrorLogger.log(e)
                    } finally {
                        closeStream(i)
                    }

                    // The dialog appears only when a side exceeds 1024. The original option's
                    // label differs for users who are neither logged in nor VIP.
                    if (width > 1024 || height > 1024) {
                        val optionOriginal: String
                        if (!UserSession.getInstance().isLoggedIn && !UserSession.getInstance().isVip) {
                            optionOriginal = context.getString(R.string.upload_choice_original_vip_prompt, width, height)
                        } else {
                            optionOriginal = context.getString(R.string.upload_choice_original, width, height)
                        }

                        // The labels follow openStream's halving. For example, 3000x2000 halves to
                        // 1500x1000, then to 750x500, so medium shows 750x500 and small shows
                        // 375x250.
                        while (width > 1024 || height > 1024) {
                            width /= 2
                            height /= 2
                        }
                        val optionMedium = context.getString(R.string.upload_choice_medium, width, height)
                        val optionSmall = context.getString(R.string.upload_choice_small, width / 2, height / 2)
                        val builder = AlertDialog.Builder(context)
                        // The tapped index becomes the priority (0 original, 1 medium, 2 small),
                        // which openStream uses to pick the scale.
                        builder.setItems(arrayOf(optionOriginal, optionMedium, optionSmall)
                        ) { _, which ->
                            uploadFile(r, which)
                        }
                        builder.create().show()
                    } else {
                        uploadFile(r, 0)
                    }
                }
            } else {
                uploadFile(r, 0)
            }
        } else {
            // With several items there is no dialog, and every non-GIF image is sent at priority
            // 1, which is medium size.
            for (tu in uriList) {
                val type = tu.mimeType
                if (type.startsWith("image")) {
                    if (type.startsWith("image/gif")) {
                        uploadFile(tu, 0)
                    } else {
                        uploadFile(tu, 1)
                    }
                } else {
                    uploadFile(tu, 0)
                }
            }
        }
    }

    fun uploadFile(r: UploadItem, p: Int) {
        // Priority is set before the checks below, so it stays on the item even if nothing is
        // uploaded.
        r.priority = p

        val forum = host
        val uploadView = view
        // Nothing is uploaded unless the host forum's enableMelvodexHosting() is true and the view
        // and its context are still present.
        if (forum != null && uploadView != null && uploadView.hostContext != null && forum.enableMelvodexHosting()) {
            // Each callback goes through the helper's current view. Exceptions, including a
            // missing view, are logged instead of reaching UploadManager.
            val listener = object : UploadManager.UploadListener() {
                override fun onStart() {
                    try {
                        view!!.onUploadStarted(host, session)
                    } catch (e: Exception) {
                        ErrorLogger.log(e)
                    }

                }

                override fun onProgress(percent: Float) {
                    try {
                        view!!.onUploadProgress(percent, session)
                    } catch (e: Exception) {
                        ErrorLogger.log(e)
                    }

                }

                override fun onFailed(failType: UploadManager.FailType?, msg: String?) {
                    try {
                        view!!.onUploadFailed(session, msg)
                        when (failType) {
                            UploadManager.FailType.EXCEED_LIMITATION -> checkUploadLimit(this@ImageUploadHelper)
                        }
                    } catch (e: Exception) {
                        ErrorLogger.log(e)
                    }

                }

                override fun onSuccess(result: UploadResult) {
                    try {
                        // The view receives the uploaded URL wrapped in [IMG] tags.
                        val imgCode = "[IMG]" + result.url + "[/IMG]"
                        view!!.onUploadSuccess(session, imgCode)
                    } catch (e: Exception) {
                        ErrorLogger.log(e)
                    }

                }
            }
            // The session is copied from the manager before the upload starts, so the view
            // callbacks pass along the session current at that moment.
            listener.session = uploadManager.session
            // Opening and resizing run on an io thread, and the stream is consumed on the main
            // thread. Any error from openStream reaches the view as a FILE_NOT_EXIST failure.
            Observable.create<InputStream>({ emitter -> openStream(r, emitter) }, Emitter.BackpressureMode.BUFFER).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(UploadStreamAction(uploadManager, r, listener),
                            { e -> listener.onFailed(UploadManager.FailType.FILE_NOT_EXIST, e.toString()) })
        }
    }

    /**
     * Emits the item's bytes: an image picked at size 1 (medium) or 2 (small) is re-encoded through
     * a cache file, anything else is streamed as opened.
     */
    private fun openStream(item: UploadItem, emitter: Emitter<InputStream>) {
        val context = uploadManager.context
        var inputStream: InputStream? = null
        try {
            // Non-images and images at priority 0 are streamed as opened; other images are
            // re-encoded through a cache file.
            if (item.mimeType.startsWith("image") && item.priority != 0) {
                val contentResolver = context.contentResolver
                var fileInputStream = UploadManager.openInputStream(item, contentResolver)
                val options = BitmapFactory.Options()
                // A bounds-only decode reads the size without allocating pixels, but it consumes
                // the stream, hence the reopen below.
                options.inJustDecodeBounds = true
                BitmapFactory.decodeStream(fileInputStream, null, options)
                var outWidth = options.outWidth
                var outHeight = options.outHeight
                var scale = 1
                // Halve until neither side exceeds 1024, so scale stays a power of two.
                // Example: 4000x3000 gives 2000x1500, then 1000x750, so scale is 4.
                while (outWidth > 1024 || outHeight > 1024) {
                    outWidth /= 2
                    outHeight /= 2
                    scale = scale shl 1
                }
                // Small halves once more, so the 4000x3000 example ends with scale 8.
                if (2 == item.priority) {
                    scale = scale shl 1
                }
                // The second decode keeps full resolution; the scale is applied afterwards by the
                // matrix.
                options.inJustDecodeBounds = false
                closeStream(fileInputStream)
                fileInputStream = UploadManager.openInputStream(item, contentResolver)
                val bm = BitmapFactory.decodeStream(fileInputStream, null, options)
                closeStream(fileInputStream)
                // The cache file sits in the app's private upload-cache directory and is named
                // with the current time in milliseconds.
                val uploadCacheFile = File(context.getDir("upload-cache", 0), "upload-cache-image" + System.currentTimeMillis())
                FileOutputStream(uploadCacheFile).use { fos ->
                    val matrix = Matrix()
                    // The rotation FileUtils reports for the item is applied before scaling, and
                    // the result is written as JPEG at quality 100.
                    matrix.postRotate(FileUtils.getRotation(context, item.uri).toFloat())
                    matrix.postScale(1.0f / scale, 1.0f / scale)
                    val bm2 = Bitmap.createBitmap(bm, 0, 0, bm.width, bm.height, matrix, true)
                    bm2.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                    bm2.recycle()
                }
                bm.recycle()
                // The file is deleted right after opening. The open stream can still read it,
                // because Linux keeps an unlinked file's data until its last descriptor closes.
                inputStream = FileInputStream(uploadCacheFile)
                uploadCacheFile.delete()
            } else {
                inputStream = UploadManager.openInputStream(item, context.contentResolver)
            }
            // A missing or empty stream is reported as an error, and that becomes a failure in
            // uploadFile. Otherwise exactly one stream is emitted, then completion.
            if (inputStream == null || inputStream.available() == 0) {
                closeStream(inputStream)
                emitter.onError(RuntimeException("Cannot read image"))
            } else {
                emitter.onNext(inputStream)
                emitter.onCompleted()
            }
        } catch (e: Exception) {
            // Any decode, file or resolver exception takes the same error path.
            emitter.onError(e)
        }
    }

    fun onEvent(event: AppEvent2) {
    }
}
