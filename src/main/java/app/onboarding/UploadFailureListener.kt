package app.onboarding

import app.util.ToastUtils
import com.syledor.tools.uploadservice.UploadManager
import com.melvodex.trinitunercomv3forums.R
import java.lang.ref.WeakReference

class UploadFailureListener(fragment: OnboardingAvatarFragment) : UploadManager.UploadListener() {

    /**
     * A weak reference, so a pending upload does not keep the fragment alive.
     */
    val fragmentRef = WeakReference<OnboardingAvatarFragment>(fragment)

    override fun onFailure(failType: UploadManager.FailType, messageOrUrl: String?) {
        // Nothing is reported once the fragment has been collected.
        val fragment = fragmentRef.get() ?: return
        fragment.loadingDialog!!.dismissProgress()
        // A null message shows as "null" after the dash.
        ToastUtils.showToast(fragment.hostActivity, fragment.hostActivity!!.resources.getString(R.string.upload_failed) + " - " + messageOrUrl)
    }
}
