package util;

/** Number parsing that does not throw. */
public final class NumberUtils {
    private NumberUtils() {
    }

    /** The number the text holds, or 0 for null or text that is no number. */
    public static int parseInt(String text) {
        try {
            return text == null ? 0 : Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
