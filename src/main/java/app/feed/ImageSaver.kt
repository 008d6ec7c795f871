/*
 * Serves two callbacks for one activity. The fetch callback launches the first forum once r_2.U
 * passes for the list. The Rx mapping takes a String URL, copies its already downloaded file into
 * the download folder, triggers a media scan and returns the saved File, or null after a logged
 * IOException.
 */
package app.feed

import android.app.Activity
import com.melvodex.base.model.MelvodexForum
import com.melvodex.base.network.action.ForumFetchAction
import config.AppConfig
import kotlin.jvm.internal.r_2
import rx.functions.Func1
import app.thread.ForumIntentBuilder
import app.util.ErrorLogger
import app.util.FileUtils
import app.util.ThemeUtils
import java.io.File
import java.io.IOException

/**
 * Opens the first forum of a fetch result, and copies the downloaded image of a URL into the storage folder
 */
 class ImageSaver(val activity: Activity) : ForumFetchAction.ForumsCallback, Func1<Any, Any> {

    override fun onForumsLoaded(forums: ArrayList<MelvodexForum>?) {
        if (!r_2.U(forums)) {
            val forum = forums!![0]
            ForumIntentBuilder(activity, forum).launch()
        }
    }


    override fun call(arg: Any?): Any? {
        val iconUrl = arg as String
        try {
            val storageDir = ThemeUtils.getDownloadDir(activity)
            val cachedFile = FileUtils.getDownloadFile(activity, iconUrl)
            val mimeType = FileUtils.getMimeType(cachedFile)
            // Any MIME type other than gif, png or bmp is saved as .jpeg.
            var extension = ".jpeg"
            when (mimeType) {
                "image/gif" -> extension = ".gif"
                "image/png" -> extension = ".png"
                "image/x-ms-bmp" -> extension = ".bmp"
            }
            // The name is a prefix plus the URL's hashCode, so the same URL always maps to the
            // same file name.
            val filePath =
                storageDir + File.separator + (if (AppConfig.instance.isByo) "PartnerApp" else "forumapp_") + iconUrl.hashCode() + extension
            val saveFile = File(filePath)
            // An existing file is reused as the copy target rather than created again.
            if (saveFile.exists() || saveFile.createNewFile()) {
                FileUtils.copyFile(cachedFile, saveFile)
                FileUtils.scanFile(activity, filePath)
                return saveFile
            }
        } catch (e: IOException) {
            ErrorLogger.log(e)
        }
        return null
    }
}
