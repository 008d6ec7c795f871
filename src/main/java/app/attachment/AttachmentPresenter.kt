/*
 * Drives one attachment row. bindView derives a display name and a local path, shows the name,
 * icon or thumbnail and size, and checks on an IO thread whether the file is already saved.
 * execute reacts to a tap by showing a permission or login dialog, opening the saved file, or
 * starting a download through DownloadHelper or, when the platform download list is absent,
 * through AttachmentDownloader with a progress notification. execute relies on the fileName and
 * localPath that bindView sets, and the downloading and downloadStarted flags carry state between
 * calls.
 */
package app.attachment

import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.appcompat.app.AlertDialog
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.FileProvider
import app.util.ErrorLogger
import app.util.PermissionUtils
import app.util.StringUtils
import app.util.ThemeUtils
import app.util.ToastUtils
import app.forum.DownloadHelper
import app.dialog.AlertDialogHelper
import config.AppConfig
import app.util.MimeTypeMapper
import com.syledor.tapatalkpro.activity.vip.MultiDismissClickListener
import com.syledor.tapatalkpro.forum.attachment.AttachmentViewImp
import com.syledor.tapatalkpro.push.PushChannel
import com.melvodex.base.forum.ForumStatus
import com.melvodex.postlib.model.Attachment
import com.melvodex.trinitunercomv3forums.R
import rx.Emitter
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.io.File
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.util.Locale

class AttachmentPresenter(
    imp: AttachmentViewImp,
    attachment: Attachment,
    forumStatus: ForumStatus
) : AttachmentAction(imp, attachment, forumStatus) {
    /**
     * Created on the first in-app download together with notificationBuilder, and reused for later
     * ones.
     */
    @JvmField
    var notificationManager: NotificationManagerCompat? = null
    @JvmField
    var notificationBuilder: NotificationCompat.Builder? = null

    /**
     * Set by bindView: fileName holds the decoded display name and localPath the full target path
     * in the download directory.
     */
    var fileName = ""
    var localPath = ""
    /**
     * Becomes true once the local file is known to exist (through updateDescription), and execute
     * then opens the file instead of downloading.
     */
    var downloading: Boolean = false
    /**
     * Set by execute when a download begins and never cleared here, so later taps and
     * showNoPermissionDialog return early and a row starts at most one download.
     */
    @JvmField
    var downloadStarted: Boolean = false

    override fun bindView() {
        val view = getView() as AttachmentView?
        if (view == null || view.getHostContext() == null) {
            return
        }

        val att = attachment

        // An empty name falls back to "Attachment-" plus the URL hash. Otherwise the name is
        // URL-decoded as UTF-8, decoded again with the platform default if UTF-8 is rejected, and
        // kept raw if decoding throws. For example, "a%20b.pdf" becomes "a b.pdf", while a
        // malformed "%zz" throws and the raw name is kept.
        fileName = if (StringUtils.isEmpty(att.getFileName())) {
            val url = att.getUrl()
            "Attachment-${url.hashCode()}"
        } else {
            val name = att.getFileName()
            if (name == null) {
                ""
            } else {
                try {
                    var decodedFileName: String = name
                    try {
                        decodedFileName = URLDecoder.decode(name, "UTF-8")
                    } catch (e: UnsupportedEncodingException) {
                        try {
                            decodedFileName = URLDecoder.decode(name)
                        } catch (e1: Exception) {
                            e1.printStackTrace()
                        }
                    }
                    decodedFileName
                } catch (e: Exception) {
                    name
                }
            }
        }

        val dir = ThemeUtils.getDownloadDir(view.getHostContext()) + File.separator
        // File(...).name drops any directory parts of the decoded name, and the URL-hash prefix
        // gives same-named attachments from different URLs different paths unless the hashes
        // collide. For example, name "x/a.pdf" gives the download dir, then the prefix, then
        // a.pdf. A name that already starts with the prefix is not prefixed twice.
        val prefix = "Melvodex-Download" + att.getUrl().hashCode()
        val localName = File(fileName).name
        localPath =
            if (localName.startsWith(prefix)) {
                dir + localName
            } else {
                dir + prefix + localName
            }

        view.setAttachmentNameText(fileName)

        // Images are never downloaded from this row: the button stays disabled, and only a
        // thumbnail or a type icon is shown.
        if (att.isImage()) {
            view.showDownloadDisabled()
            if (StringUtils.isNotEmpty(att.getThumbnail_url()) && att.isCanViewThumbnail()) {
                val thumbnailUrl = att.getThumbnail_url()
                // setProgress receives the forum id and the thumbnail URL here, not a percentage.
                view.setProgress(forumStatus.getId(), thumbnailUrl)
            } else {
                // No viewable thumbnail
                view.setFileTypeIcon(getFileTypeIcon())
            }
            updateDescription(false)
        } else {
            // Non-image downloads are offered only to logged-in users with full-view permission.
            if (forumStatus.isLogin() && att.isCanViewFullImage()) {
                view.showDownloadStarted()
            } else {
                view.showDownloadDisabled()
            }

            view.setFileTypeIcon(getFileTypeIcon())

            // The check re-reads the view and tests localPath on the IO scheduler, reporting false
            // when the view is gone. The result reaches updateDescription on the main thread.
            Observable.just(fileName)
                .map { val v = getView() as AttachmentView?; v != null && v.getHostContext() != null && File(localPath).exists() }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { saved -> updateDescription(saved) },
                    { e -> ErrorLogger.log(e) }
                )
        }
    }

    override fun execute() {
        val view = getView() as AttachmentView?
        if (view == null || view.getHostContext() == null) {
            return
        }

        // Once a download has started, further taps do nothing.
        if (downloadStarted) {
            return
        }

        val att = attachment

        // Image
        if (att.isImage()) {
            // Tapping an image shows the no-permission dialog to a logged-in user and the login
            // dialog to anyone else. No download happens.
            if (forumStatus.isLogin()) {
                showNoPermissionDialog()
            } else {
                AlertDialogHelper(
                    view.getHostContext() as Activity
                ).showLoginDialog(forumStatus, null)
            }
            return
        }

        // When the file is already saved, the tap opens it. If no app accepts the intent, the
        // error is logged and a toast is shown.
        if (downloading) {
            val context = view.getHostContext()
            try {
                context.startActivity(createOpenIntent(context))
            } catch (e: Exception) {
                ErrorLogger.log(e)
                ToastUtils.showToast(
                    context as Activity?,
                    R.string.download_no_application_title
                )
            }
            return
        }

        if (!att.isCanViewFullImage()) {
            showNoPermissionDialog()
            return
        }

        // Stops here whenever requestStoragePermission returns false.
        if (!PermissionUtils.requestStoragePermission(view.getHostContext() as Activity, null)) {
            return
        }

        // The view is read again after the permission step, before any state changes.
        val view1 = getView() as AttachmentView?
        if (view1 == null || view1.getHostContext() == null) {
            return
        }

        // Set before the download route is chosen, so a repeated tap cannot start a second
        // download.
        downloadStarted = true

        val dir = ThemeUtils.getDownloadDir(view1.getHostContext())
        val file = File(dir)

        if (!file.exists()) {
            file.mkdir()
        }

        // For forum URLs containing one specific host string, attachment.php in the link becomes
        // attachmentNew.php. Other forums use the attachment URL unchanged.
        val fileUrl: String =
            if (forumStatus.getUrl().contains("rcgroups.com"))
                att.getUrl().replace("attachment.php", "attachmentNew.php")
            else att.getUrl()

        // Download
        if (forumStatus.isLogin()) {
            // The platform download list activity is looked up through the package manager. A
            // lookup failure is logged and treated as absent.
            var hasDownloadManager = false
            val context = view1.getHostContext()
            try {
                val intent = Intent("android.intent.action.MAIN")
                intent.addCategory("android.intent.category.LAUNCHER")
                intent.setClassName(
                    "com.android.providers.downloads.ui",
                    "com.android.providers.downloads.ui.DownloadList"
                )
                hasDownloadManager = context.getPackageManager().queryIntentActivities(
                    intent,
                    PackageManager.MATCH_DEFAULT_ONLY
                ).size > 0
            } catch (e: Exception) {
                ErrorLogger.log(e)
            }

            // When that activity resolves, DownloadHelper gets the URL, name, path and a
            // PresenterHolder wrapping this presenter. Otherwise the in-app downloader below runs.
            if (hasDownloadManager) {
                DownloadHelper(
                    view1.getHostContext()
                ).startDownload(fileUrl, fileName, localPath, forumStatus, PresenterHolder(this))
            } else {
                // Custom download manager
                val context = view1.getHostContext()

                try {
                    if (notificationManager == null) {
                        notificationManager = NotificationManagerCompat.from(context)

                        val channelId = PushChannel.DOWNLOAD.id()

                        notificationBuilder = NotificationCompat.Builder(context, channelId)
                    }

                    notificationBuilder!!.apply {
                        setContentTitle(fileName)
                        setContentText(context.getString(R.string.downloading))
                        setContentIntent(null)
                        // The notification starts as a determinate bar at 0 of 100.
                        setProgress(100, 0, false)

                        val icon =
                            if (AppConfig.instance.isByo) R.drawable.byo_push_icon else R.drawable.stat_sms
                        setSmallIcon(icon)
                        // Priority 0 is the default notification priority.
                        setPriority(0)
                    }

                    // On Android O and later, the download channel is created with high importance
                    // and no sound before notifying, and the builder is bound to its id.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        val channel = PushChannel.DOWNLOAD
                        val channelName = PushChannel.Companion.getLabel(context, channel)

                        val pushChannel = channel.id()
                        val notificationChannel =
                            NotificationChannel(
                                pushChannel,
                                channelName,
                                NotificationManager.IMPORTANCE_HIGH
                            )
                        notificationChannel.setSound(null, null)

                        val notificationManager = context.getSystemService(
                            Context.NOTIFICATION_SERVICE
                        ) as NotificationManager
                        notificationManager.createNotificationChannel(notificationChannel)
                        notificationBuilder!!.setChannelId(channel.id())
                    }

                    // downloadId() returns the same value on every call while fileName and the URL
                    // are unchanged.
                    notificationManager!!.notify(downloadId(), notificationBuilder!!.build())
                } catch (e: Exception) {
                    ErrorLogger.log(e)
                }

                // BUFFER keeps every progress value the downloader emits until the main thread
                // consumes it.
                val observable = Observable.create(
                    AttachmentDownloader(
                        fileUrl, forumStatus, AppContextHolder(context),
                        localPath,
                        att.getFilesize()
                    ),
                    Emitter.BackpressureMode.BUFFER
                )
                // The blocking download runs on the IO scheduler, and progress and completion
                // reach DownloadSubscriber on the main thread.
                observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(DownloadSubscriber(this, context))
            }
        } else {
            // A user who is not logged in only gets the login dialog.
            AlertDialogHelper(
                view1.getHostContext() as Activity
            ).showLoginDialog(forumStatus, null)
        }
    }

    override fun onDestroy() {}

    /**
     * Records the saved flag before the view check, so execute sees it even when the view is gone.
     * A saved file shows the size inside the saved_size text, and otherwise the bare size is
     * shown, which is empty for sizes of zero or less.
     */
    fun updateDescription(complete: Boolean) {
        downloading = complete

        val view = getView() as AttachmentView?
        if (view == null || view.getHostContext() == null) {
            return
        }

        val att = attachment
        if (complete) {
            view.setAttachmentDescription(
                view.getHostContext().getString(
                    R.string.saved_size,
                    formatFileSize(att.getFilesize())
                )
            )
        } else {
            view.setAttachmentDescription(formatFileSize(att.getFilesize()))
        }
    }

    /**
     * Maps the attachment's content type to an icon. Any other value, null included, gives the
     * unknown icon.
     */
    fun getFileTypeIcon(): Int {
        when (attachment.getContent_type()) {
            "doc" -> return R.drawable.icon_doc
            "pdf" -> return R.drawable.icon_pdf
            "txt" -> return R.drawable.icon_txt
            "xml" -> return R.drawable.icon_xml
            "zip" -> return R.drawable.icon_zip
            "image" -> return R.drawable.icon_image
            "dropbox" -> return R.drawable.icon_dropbox
            else -> return R.drawable.icon_unknown
        }
    }

    /**
     * Hashes fileName and the URL joined as one string, so a given name and URL always yield the
     * same notification id.
     */
    fun downloadId(): Int {
        val url = attachment.getUrl()
        return (fileName + url).hashCode()
    }

    fun createOpenIntent(context: Context?): Intent {
        val file = File(localPath)
        var fileExt: String
        // Get the extension of the file, if any.
        val name = file.name
        val extIndex = name.lastIndexOf(".")
        fileExt = "*/*"

        if (extIndex >= 0) {
            var ext = name.substring(extIndex).lowercase(Locale.getDefault())

            if (!StringUtils.isEmpty(ext)) {
                for (i in MimeTypeMapper.MIME_TYPES.indices) {
                    if (ext == MimeTypeMapper.MIME_TYPES[i][0]) {
                        fileExt = MimeTypeMapper.MIME_TYPES[i][1]
                    }
                }
            }
        }

        val intent = Intent(Intent.ACTION_VIEW)
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        val uri = FileProvider.getUriForFile(
            context!!,
            "com.melvodex.trinitunercomv3forums.fileProvider",
            file
        )
        intent.setDataAndType(uri, fileExt)
        return intent
    }

    /**
     * Shows the no-permission alert unless the view is gone or a download has begun.
     */
    fun showNoPermissionDialog() {
        val view = getView() as AttachmentView?
        if (view == null || view.getHostContext() == null) {
            return
        }

        if (downloadStarted) {
            return
        }

        val builder = AlertDialog.Builder(view.getHostContext())
        builder.setTitle(R.string.group_no_permission)
        val msg = R.string.group_no_permission_see_attachments
        builder.setMessage(msg)
        val ok = R.string.ok
        builder.setPositiveButton(ok, MultiDismissClickListener(2))
        builder.create().show()
    }

    companion object {
        /**
         * Uses 1024-based steps: whole bytes below 1024, otherwise one decimal in kB, MB or GB.
         * For example, 1536 gives "1.5 kB" and 500 gives "500 bytes". Zero or negative input gives
         * an empty string. String.format uses the default locale, so the decimal separator may be
         * a comma.
         */
        @JvmStatic
        fun formatFileSize(bytes: Long): String {
            if (bytes <= 0) {
                return ""
            }

            var size = bytes.toFloat()
            val KB = 1024.0f
            val MB = 1024.0f * 1024.0f
            val GB = 1024.0f * 1024.0f * 1024.0f
            var result: String

            if (size < KB) {
                result = String.format("%d bytes", size.toInt())
            } else if (size < MB) {
                size /= KB
                result = String.format("%.1f kB", size)
            } else if (size < GB) {
                size /= MB
                result = String.format("%.1f MB", size)
            } else {
                size /= GB
                result = String.format("%.1f GB", size)
            }
            return result
        }
    }
}
