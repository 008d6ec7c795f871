package app.upload

import android.content.Context
import com.melvodex.base.forum.ForumStatus

/** The screen that an upload helper reports to, each call with the upload manager's session. */
interface UploadView {
    val hostContext: Context?
    fun onUploadStarted(forum: ForumStatus?, session: String?)
    fun onUploadProgress(percent: Float, session: String?)
    fun onUploadFailed(session: String?, message: String?)
    /** code: the uploaded image as BBCode, to put in the message. */
    fun onUploadSuccess(session: String?, code: String)
}
