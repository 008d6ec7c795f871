/*
 * Handles the closing of the consent form. It logs any form error, passes the current
 * ad-permission result from ConsentManager.consentInformation to applyAdsConsent, and records in
 * default shared preferences that consent was updated. It then dismisses the progress dialog if
 * one was shown.
 */
package com.syledor.tapatalkpro.dialog

import android.content.Context
import android.preference.PreferenceManager
import app.util.ErrorLogger
import app.util.ForumRequests
import com.google.android.ump.ConsentForm
import com.google.android.ump.FormError
import kotlin.jvm.internal.Ref

class ConsentFormDismissListener(
    private val context: Context,
    private val progressDialogRef: Ref.ObjectRef<ForumRequests?>
) : ConsentForm.OnConsentFormDismissedListener {

    override fun onConsentFormDismissed(e: FormError?) {
        // With a null error both parts format as "null", so a normal dismissal still logs a line.
        val format = String.format("%s: %s", e?.errorCode, e?.message)
        ErrorLogger.log(4, "Google CMP", format)

        if (ConsentManager.consentInformation.canRequestAds()) {
            ConsentManager.ConsentHelper.applyAdsConsent(context, true)
        } else {
            ConsentManager.ConsentHelper.applyAdsConsent(context, false)
        }
        
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putBoolean("gdpr_consent_string_updated", true)
            .apply()
        progressDialogRef.element?.dismiss()
    }
}
