/*
 * Stand-in for Google's User Messaging Platform (com.google.android.ump:user-messaging-platform, an
 * ads consent SDK that no registry here serves): the user is where no consent form is required, so
 * an update of the consent information succeeds at once, no form is shown (its dismissal is heard
 * at once, without error) and ads may be requested.
 */
package com.google.android.ump;

public final class ConsentRequestParameters {
    public final boolean tagForUnderAgeOfConsent;

    ConsentRequestParameters(boolean tagForUnderAgeOfConsent) {
        this.tagForUnderAgeOfConsent = tagForUnderAgeOfConsent;
    }

    public static final class Builder {
        private boolean tagForUnderAgeOfConsent;

        public Builder setTagForUnderAgeOfConsent(boolean tag) {
            tagForUnderAgeOfConsent = tag;
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters(tagForUnderAgeOfConsent);
        }
    }
}
