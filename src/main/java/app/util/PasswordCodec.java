package app.util;

import android.util.Base64;

/** Passwords as the account service hands them over: Base64 text of the password's bytes. */
public final class PasswordCodec {
    private PasswordCodec() {
    }

    public static byte[] decode(String encoded) {
        return Base64.decode(encoded, Base64.DEFAULT);
    }
}
