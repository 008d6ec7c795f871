/*
 * Stand-in for Google's User Messaging Platform (com.google.android.ump:user-messaging-platform, an
 * ads consent SDK that no registry here serves): the user is where no consent form is required, so
 * an update of the consent information succeeds at once, no form is shown (its dismissal is heard
 * at once, without error) and ads may be requested.
 */
package com.google.android.ump;

import android.app.Activity;

public interface ConsentInformation {
    void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure);

    boolean canRequestAds();

    interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }
}
