package com.melvodex.base.model;

import java.io.Serializable;

/** The outcome of a single sign-on attempt on a forum. */
public class SsoStatus implements Serializable {

    /** How the app's account stands on a forum; value() is the code the account service takes. */
    public enum ErrorStatus {
        SINGIN_REQUIRED(0),
        SSO_SUCCESS_MEMBER(1),
        SSO_SUCCESS_ADMIN(2);

        private final int value;

        ErrorStatus(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }
}
