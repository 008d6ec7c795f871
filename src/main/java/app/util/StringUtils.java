package app.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;

/** Text checks and the small conversions that requests and list settings need. */
public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    public static boolean isBlank(CharSequence text) {
        return text == null || text.toString().trim().isEmpty();
    }

    public static String getStackTrace(Throwable throwable) {
        StringWriter out = new StringWriter();
        throwable.printStackTrace(new PrintWriter(out));
        return out.toString();
    }

    /** The text as UTF-8 bytes, the form in which the forum's XML-RPC methods take free text. */
    public static byte[] encode(String text) {
        return (text == null ? "" : text).getBytes(StandardCharsets.UTF_8);
    }

    /** The text URL-encoded as UTF-8 for a query parameter; null gives "". */
    public static String urlEncode(String text) {
        if (text == null) {
            return "";
        }
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The comma-separated items of a setting such as "1, 2,3", trimmed, empty ones left out. */
    public static ArrayList<String> splitToList(String text) {
        ArrayList<String> items = new ArrayList<>();
        if (text == null) {
            return items;
        }
        for (String item : text.split(",")) {
            String trimmed = item.trim();
            if (!trimmed.isEmpty()) {
                items.add(trimmed);
            }
        }
        return items;
    }

    /** The items joined with commas, as the ad and group settings list them; null gives "". */
    public static String join(Collection<?> items) {
        if (items == null) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        for (Object item : items) {
            if (out.length() > 0) {
                out.append(',');
            }
            out.append(item);
        }
        return out.toString();
    }

    /** A comma-separated list in its plain form: items trimmed, empty items dropped. */
    public static String normalize(String text) {
        return join(splitToList(text));
    }

    /** A link as typed in a post, made openable: trimmed, with http:// when it names no scheme. */
    public static String formatUrl(String url) {
        if (url == null) {
            return "";
        }
        String trimmed = url.trim();
        if (trimmed.isEmpty() || trimmed.contains("://")) {
            return trimmed;
        }
        if (trimmed.startsWith("//")) {
            return "http:" + trimmed;
        }
        return "http://" + trimmed;
    }

    /** The text made safe inside a single-quoted JSON string: backslashes and quotes escaped. */
    public static String escape(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"");
    }
}
