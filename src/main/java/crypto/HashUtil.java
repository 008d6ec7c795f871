package crypto;

import crypt.PasswordEncoder;

/** The MD5 hex of a text, as the app's service checks it. */
public final class HashUtil {
    private HashUtil() {
    }

    public static String hash(String text) {
        return PasswordEncoder.encode(text);
    }
}
