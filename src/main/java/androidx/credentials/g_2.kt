/*
 * Builds a public-key option that always sets auto-select to true in both bundles and refuses a
 * request json that is empty or does not parse as a JSON object.
 */
package androidx.credentials

import android.content.ComponentName
import android.os.Bundle
import org.json.JSONObject

/** Option requesting a public key credential; the request json must be valid JSON. */
class g_2(
    requestJson: String,
    allowedProviders: Set<ComponentName>,
    requestData: Bundle,
    candidateQueryData: Bundle
) :
    c_2(
        "androidx.credentials.TYPE_PUBLIC_KEY_CREDENTIAL",
        requestData,
        candidateQueryData,
        true,
        allowedProviders
    ) {

    /**
     * The empty check runs first, so "" fails without parsing. Text like "[1]" fails because
     * JSONObject needs an object, not an array.
     */
    init {
        var isValid = false
        if (requestJson.isNotEmpty()) {
            isValid = try {
                JSONObject(requestJson)
                true
            } catch (e: Exception) {
                false
            }
        }
        // By this point c_2's init has already written the flag into the bundles.
        if (!isValid) {
            throw IllegalArgumentException("requestJson must not be empty, and must be a valid JSON")
        }
    }
}
