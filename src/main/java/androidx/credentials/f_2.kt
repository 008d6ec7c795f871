package androidx.credentials

import android.content.ComponentName
import android.os.Bundle

/** Option requesting a password credential. */
class f_2(
    isAutoSelectAllowed: Boolean,
    allowedProviders: Set<ComponentName>,
    requestData: Bundle,
    candidateQueryData: Bundle
) :
    c_2(
        "android.credentials.TYPE_PASSWORD_CREDENTIAL",
        requestData,
        candidateQueryData,
        isAutoSelectAllowed,
        allowedProviders
    )
