/*
 * Holds process-wide ad consent state: the ConsentState in ccpaState, and a GDPR flag that
 * consentListener updates. The helpers decide whether the stored APS SDK configuration must be
 * wiped. gdprApplies stays null until onIabConsentChanged fires, so until then only ccpaState can
 * make hasAdsConsent true.
 */
package app.ads.consent

import android.content.Context
import com.amazon.device.ads.AdRegistration
import com.amazon.device.ads.DtbSharedPreferences
import java.io.File

object AdConsentManager {

    val ccpaState = ConsentState()
    var gdprApplies: Boolean? = null
    var adsConsentGiven: Boolean = false
    val consentKeys = setOf("IABTCF_TCString", "IABTCF_gdprApplies")

    val consentListener = object : UsPrivacy.ConsentChangeListener() {
        override fun onConsentChanged(consentState: ConsentState?) {
        }

        override fun onIabConsentChanged(gdprApplies: Boolean) {
            this@AdConsentManager.gdprApplies = gdprApplies
        }

        override fun onContentRatingChanged(ratingState: ContentMaxRatingState?) {
        }
    }

    fun hasAdsConsent() : Boolean {
        // A null gdprApplies counts as false, just like a null consented value.
        return gdprApplies == true || ccpaState.consented == true || ccpaState.optedOut
    }

    fun isConsentValid() : Boolean {
        // Returns true when hasAdsConsent is false or ccpaState is valid; for example, gdprApplies
        // = true with valid = false gives false.
        return !hasAdsConsent() || ccpaState.valid
    }

    fun clearStoredConfig() {
        // clean up the config file of the APS SDK
        if (!isConsentValid()) {
            DtbSharedPreferences.clearStorage()
            val context: Context? = AdRegistration.getContext()
            if(context != null) {
                val fileDir: File? = context.filesDir
                if(fileDir != null) {
                    val filePath = fileDir.absolutePath + "/config/aps_mobile_client_config.json"
                    val oldFile = File(filePath)
                    if(oldFile.exists()) {
                        oldFile.delete()
                    }
                }
            }
        }
    }
}
