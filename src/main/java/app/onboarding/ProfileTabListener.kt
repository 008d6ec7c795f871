package app.onboarding

import android.app.Activity
import android.app.ProgressDialog

/** The interest page's end, as its finish button and the sync of its picks see it: the screen, where it was opened from, its progress. */
class ProfileTabListener(val activity: Activity, val entryType: String?) {
    val progressDialog = ProgressDialog(activity)
}
