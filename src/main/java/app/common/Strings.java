package app.common;

/** String helpers for building request URLs. */
public final class Strings {
    private Strings() {
    }

    /** a followed by b; a null part counts as empty. */
    public static String concat(String a, String b) {
        return (a == null ? "" : a) + (b == null ? "" : b);
    }
}
