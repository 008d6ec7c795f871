/*
 * Adapts one object to eight callback interfaces, most of which forward the captured target and
 * argument, each cast to the type that call site expects, along with any callback value. Only
 * accept and call_2 read kind. In accept, kind 9 sends the parse result to the creative parser and
 * any other kind sends it to the linear parser. In call_2, any kind other than 5 runs an
 * image-upload path. That path measures the image, downsamples and rotates it into a temporary
 * JPEG, and then hands a readable stream to an Rx emitter or reports an error.
 */
package androidx.privacysandbox.ads.adservices.java.internal

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import com.applovin.impl.c0_2
import com.applovin.impl.hc_2
import com.applovin.impl.r0_2
import com.applovin.impl.r_2
import com.applovin.impl.s0_2
import com.applovin.impl.sdk.j_2
import com.applovin.impl.z_2
import com.applovin.mediation.MaxDebuggerAdUnitDetailActivity
import com.facebook.appevents.codeless.CodelessManager
import com.facebook.appevents.codeless.ViewIndexingTrigger
import com.facebook.internal.FetchedAppSettings
import com.giphy.sdk.core.models.enums.MediaType
import com.giphy.sdk.core.models.enums.RatingType
import com.google.android.ump.ConsentInformation
import com.google.android.ump.UserMessagingPlatform
import com.syledor.tapatalkpro.activity.forum.newtopic.GifLoader
import com.syledor.tapatalkpro.dialog.ConsentFormDismissListener
import com.syledor.tools.uploadservice.UploadManager
import com.smaato.sdk.video.fi.NonNullConsumer
import com.smaato.sdk.video.vast.model.Creative
import com.smaato.sdk.video.vast.model.Linear
import com.smaato.sdk.video.vast.parser.CreativeParser
import com.smaato.sdk.video.vast.parser.LinearParser
import com.smaato.sdk.video.vast.parser.ParseResult
import com.melvodex.base.forum.ForumStatus
import events.EventContext
import app.links.FollowStatusLoader
import scheduler.EventScheduler
import sync.Guard
import app.ui.ForumActivity
import upload.UploadAttachment
import app.util.ErrorLogger
import app.util.FileUtils
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import kotlin.jvm.internal.Ref
import rx.Emitter
import rx.functions.Action1
import rx.functions.Func1

/**
 * Single callback object shared by several call sites; [kind] selects the
 * behaviour for the interfaces that serve more than one site.
 */
public class a_2(public val kind: Int, public val target: Any?, public val argument: Any?) : Func1<Any?, Any?>, r_2.b_2, Action1<Any?>, NonNullConsumer<Any?>, Guard.Work, hc_2.a_2, ViewIndexingTrigger.OnShakeListener, ConsentInformation.OnConsentInfoUpdateSuccessListener {
    /**
     * The caller must pair kind with a target and argument of matching types, because nothing
     * checks them and each cast throws ClassCastException on a mismatch.
     */
    public override fun accept(value: Any?) {
        when (kind) {
            9 -> {
                CreativeParser.b(target as Creative.Builder, argument as List<*>, value as ParseResult<*>)
            }
            else -> {
                LinearParser.a(target as Linear.Builder, argument as List<*>, value as ParseResult<*>)
            }
        }
    }

    /**
     * Ignores kind, and the activity passed in must be a MaxDebuggerAdUnitDetailActivity or the
     * cast fails.
     */
    public override fun a(activity: Activity) {
        c0_2.b(target as z_2, argument as j_2, activity as MaxDebuggerAdUnitDetailActivity)
    }

    public override fun execute(): Any? {
        // Returns whatever the scheduler's store yields for the captured event context, without
        // any conversion.
        return (target as EventScheduler).store.query(argument as EventContext)
    }

    public override fun onConsentInfoUpdateSuccess() {
        // Here target serves both as the Activity that hosts the form and as the Context for the
        // dismiss listener, which also gets the mutable Ref.ObjectRef holder taken from argument.
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(target as Activity, ConsentFormDismissListener(target as Context, argument as Ref.ObjectRef<*>))
    }

    public override fun onShake() {
        CodelessManager.b(target as FetchedAppSettings, argument as String)
    }

    public override fun a(value: Any?) {
        // The untyped callback value is cast to s0_2 and forwarded together with the captured
        // target and string.
        r0_2.p(target as s0_2.a_2, argument as String, value as s0_2)
    }

    public override fun call_2(value: Any?) {
        when (kind) {
            5 -> {
                val loader = target as GifLoader
                val emitter = value as Emitter<*>
                var gif: MediaType = MediaType.gif
                var r: RatingType = RatingType.r
                throw NullPointerException()
            }
            else -> {
                // In this path, target is the manager whose context supplies the content resolver
                // and private directory, and argument is the attachment to read.
                val manager = target as UploadManager
                val it = argument as UploadAttachment
                val emitter = value as Emitter<Any?>
                val imageUploadAttachment = it
                val context = manager.context
                var inputStream: InputStream? = null
                // Only images with a nonzero compressMode are re-encoded, and every other
                // attachment is streamed from its source unchanged in the else branch.
                if (UploadManager.isImage(imageUploadAttachment) && imageUploadAttachment.compressMode != 0) {
                    val contentResolver = context.getContentResolver()
                    var fileInputStream = UploadManager.openInputStream(imageUploadAttachment, contentResolver)
                    val options = BitmapFactory.Options()
                    // A bounds-only decode fills outWidth and outHeight without allocating pixels,
                    // but it consumes the stream, so the stream is reset or reopened below.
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
                    // Mode 2 halves the image once more, so the 4000x3000 example goes to scale 8
                    // and ends at 500x375 before rotation.
                    if (2 == imageUploadAttachment.compressMode) {
                        scale = scale shl 1
                    }
                    options.inJustDecodeBounds = false
                    // The image is decoded at full resolution, and the downsampling is applied
                    // afterwards through the matrix as 1/scale rather than through inSampleSize.
                    options.inSampleSize = 1
                    try {
                        // This rewinds the stream for the real decode. No mark was set, so reset
                        // may fail even when marks are supported, and the catch then closes and
                        // reopens the source.
                        if (fileInputStream.markSupported()) {
                            fileInputStream.reset()
                        } else {
                            try {
                                fileInputStream.close()
                            } catch (e: Exception) {
                            }
                            fileInputStream = UploadManager.openInputStream(imageUploadAttachment, contentResolver)
                        }
                    } catch (e: Exception) {
                        ErrorLogger.log(e)
                        if (fileInputStream != null) {
                            try {
                                fileInputStream.close()
                            } catch (ignored: Exception) {
                            }
                        }
                        fileInputStream = UploadManager.openInputStream(imageUploadAttachment, contentResolver)
                    }
                    val bm = BitmapFactory.decodeStream(fileInputStream, null, options)
                    try {
                        fileInputStream?.close()
                    } catch (ignored: Exception) {
                    }
                    // The cache file is named after the current millisecond, and if a file of that
                    // name already exists the FileOutputStream overwrites it.
                    val cacheDir = context.getDir("upload-cache", 0)
                    val uploadCacheFile = File(cacheDir, "upload-cache-image" + System.currentTimeMillis())
                    if (!uploadCacheFile.exists()) {
                        try {
                            uploadCacheFile.createNewFile()
                        } catch (e: Exception) {
                            ErrorLogger.log(e)
                        }
                    }
                    var fos: FileOutputStream? = null
                    try {
                        fos = FileOutputStream(uploadCacheFile)
                        // Rotation is applied before scaling, so a 90-degree rotation swaps the
                        // sides, and a 4000x3000 image at scale 4 yields 750x1000.
                        val rotation = FileUtils.getRotation(context, imageUploadAttachment.source)
                        val matrix = Matrix()
                        val w = bm.width
                        val h = bm.height
                        matrix.postRotate(rotation.toFloat())
                        val scaleFactor = 1.0f / scale
                        matrix.postScale(scaleFactor, scaleFactor)
                        val bm2 = Bitmap.createBitmap(bm, 0, 0, w, h, matrix, true)
                        // Quality 100 keeps JPEG loss small, so the size is cut only by the scale
                        // and not by the quality setting.
                        bm2.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                        try {
                            bm2.recycle()
                        } catch (ignored: Exception) {
                            ErrorLogger.log(ignored)
                        }
                        try {
                            fos.close()
                        } catch (e: Exception) {
                            ErrorLogger.log(e)
                        }
                        // The stream is opened before the file is deleted, and on Android's Linux
                        // file system the open descriptor still reads the data, so a successful
                        // call leaves no cache file behind.
                        inputStream = FileInputStream(uploadCacheFile)
                        uploadCacheFile.delete()
                    } catch (e: Exception) {
                        // Any failure in this block leaves inputStream null, and the final check
                        // turns that into an error.
                        ErrorLogger.log(e)
                    } finally {
                        // The source bitmap is freed here whenever it was decoded, and fos is
                        // closed again in case an exception skipped the earlier close.
                        if (bm != null && !bm.isRecycled) {
                            bm.recycle()
                        }
                        if (fos != null) {
                            try {
                                fos.close()
                            } catch (e: Exception) {
                                ErrorLogger.log(e)
                            }
                        }
                    }
                } else {
                    inputStream = UploadManager.openInputStream(imageUploadAttachment, context.getContentResolver())
                }
                try {
                    // A null stream, or one that reports zero available bytes, counts as
                    // unreadable, so it is closed and the emitter gets a single error instead of a
                    // value.
                    if (inputStream == null || inputStream.available() == 0) {
                        try {
                            inputStream?.close()
                        } catch (ignored: Exception) {
                        }
                        emitter.onError(RuntimeException("Cannot read image"))
                    } else {
                        // The stream is not closed here, so whoever receives it from onNext must
                        // close it.
                        emitter.onNext(inputStream)
                        emitter.onCompleted()
                    }
                } catch (e: Exception) {
                    emitter.onError(e)
                }
            }
        }
    }

    public override fun call(value: Any?): Any? {
        val activity = target as ForumActivity
        val forumStatus = argument as ForumStatus
        val loader = FollowStatusLoader(activity)
        val forumId = forumStatus.getForumId()
        // The user id is passed only when the forum is logged in, and otherwise null is given
        // alongside the list and the forum id.
        return loader.load(value as List<*>, forumId, if (forumStatus.isLogin()) forumStatus.getUserId() else null)
    }
}
