package android.support.v4.media;

import org.json.JSONException;
import org.json.JSONObject;

/** The app's small string and JSON builders (a_2 of three). */
public final class a_2 {
    private a_2() {
    }

    /** The number followed by the text. */
    public static String c(int number, String text) {
        return number + text;
    }

    /** A builder that holds first then second, for more to be appended. */
    public static StringBuilder k(String first, String second) {
        return new StringBuilder().append(first).append(second);
    }

    /** A new JSON object holding the one key and value. */
    public static JSONObject p(String key, int value) throws JSONException {
        return new JSONObject().put(key, value);
    }
}
