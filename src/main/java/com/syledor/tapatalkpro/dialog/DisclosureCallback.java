package com.syledor.tapatalkpro.dialog;

/** The user's answer to the prominent disclosure. */
public interface DisclosureCallback {
    void onAccept();

    void onDecline();
}
