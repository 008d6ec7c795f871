package text;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** Text made safe for a URL's query string. */
public final class TextEncoding {
    private TextEncoding() {
    }

    /** The text form-encoded as UTF-8 ("a b&c" gives "a+b%26c"); null gives "". */
    public static String encode(String text) {
        return text == null ? "" : URLEncoder.encode(text, StandardCharsets.UTF_8);
    }
}
