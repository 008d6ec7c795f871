package app.prefs;

/** The keys of a forum's signature in the sig_prefs file. */
public final class SignatureKeyUtils {
    private SignatureKeyUtils() {
    }

    /** Whether the forum's posts carry the signature. */
    public static String getSignatureEnabledKey(int forumId) {
        return "signature_enabled_" + forumId;
    }

    /** The forum's signature text. */
    public static String getSignatureKey(int forumId) {
        return "signature_" + forumId;
    }
}
