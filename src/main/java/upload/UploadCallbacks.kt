package upload

import android.net.Uri
import app.upload.UploadView
import com.melvodex.base.forum.ForumStatus

/**
 * A composer whose attachments are rows by position: told each row's uri when its upload starts,
 * its progress, and its address or failure. The image helper's reports, which name the upload
 * manager's session and no row, are not shown by row.
 */
interface UploadCallbacks : UploadView {
    fun onAttachmentUri(uri: Uri?, position: Int)
    fun onUploadProgress(progress: Float, position: Int)
    fun onUploadFailed(position: Int, error: String?)
    fun onAttachmentDone(position: Int, url: String?)

    override fun onUploadStarted(forum: ForumStatus?, session: String?) {}
    override fun onUploadProgress(percent: Float, session: String?) {}
    override fun onUploadFailed(session: String?, message: String?) {}
    override fun onUploadSuccess(session: String?, code: String) {}
}
