package app.prefs;

/**
 * The keys of a forum's signature in the sig_prefs file, where helper.SignatureHelper reads them
 * when a message is sent.
 */
public final class SignatureKeyUtils {
    private SignatureKeyUtils() {
    }

    /** Whether the forum's posts carry the signature. */
    public static String getSignatureEnabledKey(int forumId) {
        return forumId + "|signature_enabled";
    }

    /** The forum's signature text. */
    public static String getSignatureKey(int forumId) {
        return forumId + "|signature";
    }
}
