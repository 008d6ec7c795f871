/*
 * Builds credential options on a shared base whose constructor writes the auto-select flag into
 * both the request and candidate-query bundles, changing the caller's bundles in place. The
 * factory a in a_2 rebuilds an option from a type string and bundles. The password type yields
 * f_2. The public-key type with the get-option subtype yields g_2. Any other type, or a public-key
 * request that fails to build, falls back to e_2.
 */
package androidx.credentials

import android.content.ComponentName
import android.os.Bundle
import androidx.credentials.internal.FrameworkClassParsingException

/**
 * Base class for a credential option. The auto-select flag is written into both
 * [requestData] and [candidateQueryData].
 */
abstract class c_2(
        type: String,
        requestData: Bundle,
        candidateQueryData: Bundle,
        isAutoSelectAllowed: Boolean,
        allowedProviders: Set<ComponentName>,
) {

    /**
     * Both bundles get the same key and value, so either bundle reports the same flag; any value
     * already under that key is overwritten.
     */
    init {
        requestData.putBoolean(
            "androidx.credentials.BUNDLE_KEY_IS_AUTO_SELECT_ALLOWED",
            isAutoSelectAllowed
        )

        candidateQueryData.putBoolean(
            "androidx.credentials.BUNDLE_KEY_IS_AUTO_SELECT_ALLOWED",
            isAutoSelectAllowed
        )
    }

    object a_2 {
        @JvmStatic
        fun a(
                type: String,
                requestData: Bundle,
                candidateQueryData: Bundle,
                requireSystemProvider: Boolean,
                allowedProviders: Set<ComponentName>
        ): c_2 {
            // Only FrameworkClassParsingException is caught here, so other exceptions from
            // building f_2 propagate to the caller.
            try {
                if (type == "android.credentials.TYPE_PASSWORD_CREDENTIAL") {
                    // Read, but not passed on to the option
                    val allowedUserIds = requestData
                            .getStringArrayList("androidx.credentials.BUNDLE_KEY_ALLOWED_USER_IDS")
                            ?.toSet() ?: emptySet<String>()
                    // A missing flag reads as false; the f_2 constructor then writes that value
                    // back into both bundles.
                    return f_2(
                            requestData.getBoolean("androidx.credentials.BUNDLE_KEY_IS_AUTO_SELECT_ALLOWED", false),
                            allowedProviders,
                            requestData,
                            candidateQueryData)
                } else if (type == "androidx.credentials.TYPE_PUBLIC_KEY_CREDENTIAL") {
                    val subType = requestData.getString("androidx.credentials.BUNDLE_KEY_SUBTYPE")
                    // A missing subtype gives null, which fails this comparison and leads to the
                    // e_2 fallback.
                    if (subType == "androidx.credentials.BUNDLE_VALUE_SUBTYPE_GET_PUBLIC_KEY_CREDENTIAL_OPTION") {
                        // Catches any failure, such as requestJson!! on a missing key or g_2
                        // rejecting empty or invalid JSON. For example, a requestJson of "" makes
                        // g_2 throw, and control drops to building e_2 with the public-key type.
                        try {
                            val requestJson = requestData.getString("androidx.credentials.BUNDLE_KEY_REQUEST_JSON")

                            val clientDataHash = requestData.getByteArray("androidx.credentials.BUNDLE_KEY_CLIENT_DATA_HASH")
                            return g_2(
                                    requestJson!!,
                                    allowedProviders,
                                    requestData,
                                    candidateQueryData)
                        } catch (e: Exception) {
                            // Guard against any missing field
                        }
                    }
                }
            } catch (e: FrameworkClassParsingException) {
                // Fall through to the custom option
            }
            val isAutoSelectAllowed =
                requestData.getBoolean("androidx.credentials.BUNDLE_KEY_IS_AUTO_SELECT_ALLOWED", false)
            // An empty type makes e_2 throw IllegalArgumentException, which a does not catch.
            return e_2(
                    type,
                    requestData,
                    candidateQueryData,
                    requireSystemProvider,
                    isAutoSelectAllowed,
                    allowedProviders)
        }
    }
}
