/*
 * Runs the ad consent flow through the User Messaging Platform. requestConsentInfo refreshes
 * consent status and shows the form when the library requires it. ConsentFormDismissListener then
 * calls applyAdsConsent with the result. The companion holds the shared ConsentInformation, which
 * requestConsentInfo must assign before the listener reads it, along with a flag that forwards
 * consent to GdprConsentUpdater once per process.
 */
package com.syledor.tapatalkpro.dialog

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import app.util.ForumRequests
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import java.util.concurrent.atomic.AtomicBoolean
import ads.loader.GdprConsentUpdater
import kotlin.jvm.internal.Ref

class ConsentManager(private val activity: Activity) {
    companion object {
        lateinit var consentInformation: ConsentInformation
        /**
         * Set by the first applyAdsConsent call; later calls see true and do nothing, even if the
         * user's choice has changed since.
         */
        private val consentRequested = AtomicBoolean(false)
    }

    private var dialog: AlertDialog? = null

    object ConsentHelper {
        @JvmStatic
        fun requestConsentInfo(context: Activity, showLoading: Boolean) {
            // A mutable holder shared by both callbacks so either one can dismiss the loading
            // dialog; it stays empty when showLoading is false.
            val progressDialogRef = Ref.ObjectRef<ForumRequests?>()
            
            if (showLoading) {
                progressDialogRef.element = ForumRequests(context).apply {
                    show()
                }
            }

            val params = ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(false)
                .build()

            consentInformation = UserMessagingPlatform.getConsentInformation(context)
            consentInformation.requestConsentInfoUpdate(
                context,
                params,
                ConsentInformation.OnConsentInfoUpdateSuccessListener {
                    UserMessagingPlatform.loadAndShowConsentFormIfRequired(context, ConsentFormDismissListener(context, progressDialogRef))
                },
                ConsentInformation.OnConsentInfoUpdateFailureListener { progressDialogRef.element?.dismiss() }
            )
        }

        @JvmStatic
        fun applyAdsConsent(context: Context, allowAds: Boolean) {
            if (!consentRequested.get()) {
                consentRequested.set(true)
                if (allowAds) {
                    GdprConsentUpdater.updateConsent(1, context)
                } else {
                    GdprConsentUpdater.updateConsent(0, context)
                }
            }
        }
    }
}
