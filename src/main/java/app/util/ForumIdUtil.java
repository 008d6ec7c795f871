package app.util;

import java.nio.charset.StandardCharsets;

/** Reads ids and other values that arrive as numbers, text or UTF-8 bytes. */
public final class ForumIdUtil {
    private ForumIdUtil() {
    }

    /** The value as an int: a number as it is, text or bytes parsed; the fallback otherwise. */
    public static int parseInt(Object value, int fallback) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        String text = getString(value, null);
        if (text == null) {
            return fallback;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** The value as text: bytes read as UTF-8, anything else by toString; the fallback for null. */
    public static String getString(Object value, String fallback) {
        if (value == null) {
            return fallback;
        }
        if (value instanceof byte[]) {
            return new String((byte[]) value, StandardCharsets.UTF_8);
        }
        return value.toString();
    }

    /** 1 for true, 0 for false, as the push settings send them. */
    public static int booleanToInt(boolean value) {
        return value ? 1 : 0;
    }
}
