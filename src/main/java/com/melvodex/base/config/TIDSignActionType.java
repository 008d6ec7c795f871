package com.melvodex.base.config;

/** How the Melvodex ID signed in, stored by name as "tapatalkid_login_type". */
public enum TIDSignActionType {
    SIGN_IN, SIGN_UP, FACEBOOK_CONNECT, GOOGLE_CONNECT
}
