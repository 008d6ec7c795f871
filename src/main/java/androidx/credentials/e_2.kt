/*
 * Wraps an option of any type not handled elsewhere, passing every argument to c_2 and rejecting
 * an empty type.
 */
package androidx.credentials

import android.content.ComponentName
import android.os.Bundle

/** Credential option of any other type. */
class e_2
constructor(
    type: String,
    requestData: Bundle,
    candidateQueryData: Bundle,
    isSystemProviderRequired: Boolean,
    isAutoSelectAllowed: Boolean,
    allowedProviders: Set<ComponentName>
) :
    c_2(
        type,
        requestData,
        candidateQueryData,
        isAutoSelectAllowed,
        allowedProviders,
    ) {

    // c_2's init runs first, so for type "" the flag is already written into both bundles before
    // this throws.
    init {
        if (type.isEmpty()) {
            throw IllegalArgumentException("type should not be empty")
        }
    }
}
