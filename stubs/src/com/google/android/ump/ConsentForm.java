/*
 * Stand-in for Google's User Messaging Platform (com.google.android.ump:user-messaging-platform, an
 * ads consent SDK that no registry here serves): the user is where no consent form is required, so
 * an update of the consent information succeeds at once, no form is shown (its dismissal is heard
 * at once, without error) and ads may be requested.
 */
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }
}
