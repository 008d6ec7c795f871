/*
 * Listens to the avatar upload started by OnboardingAvatarFragment.uploadAvatar and holds the
 * fragment only weakly. Once the fragment has been collected, every callback returns without
 * effect. Start and progress events are ignored. On failure the loading dialog closes and a toast
 * shows the upload_failed text, a dash and the message. Example: "... - null" when no message
 * came.
 */
package app.onboarding

import app.media.UploadResult
import app.util.ToastUtils
import profilecache.AvatarProvider
import com.syledor.tools.uploadservice.UploadManager
import com.melvodex.trinitunercomv3forums.R
import java.lang.ref.WeakReference

class UploadFailureListener(fragment: OnboardingAvatarFragment) : UploadManager.UploadListener() {

    val fragmentRef = WeakReference<OnboardingAvatarFragment>(fragment)

    override fun onStart() {
    }

    override fun onProgress(percent: Float) {
    }

    /** The account's new avatar is kept, and the page ends as one without a picked image does. */
    override fun onSuccess(result: UploadResult) {
        val fragment = fragmentRef.get() ?: return
        // getAccount runs before Holder.instance is used, the same order the fragment uses.
        AvatarProvider.getAccount(fragment.hostActivity!!)
        AvatarProvider.Holder.instance.updateAvatar(result.url)
        fragment.confirmUserInfo()
    }

    override fun onFailed(failType: UploadManager.FailType, messageOrUrl: String?) {
        val fragment = fragmentRef.get() ?: return
        fragment.loadingDialog!!.dismissProgress()
        ToastUtils.showToast(fragment.hostActivity, fragment.hostActivity!!.resources.getString(R.string.upload_failed) + " - " + messageOrUrl)
    }
}
