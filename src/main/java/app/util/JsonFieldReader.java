package app.util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Tolerant reads of a JSON object from the app's service: a missing key, JSON null or a value of
 * another type gives the default, numbers may come as text and flags as 1/0 or "true"/"false".
 * A null object reads as empty.
 */
public class JsonFieldReader {
    private final JSONObject json;

    public JsonFieldReader(JSONObject json) {
        this.json = json;
    }

    public boolean has(String key) {
        return json != null && json.has(key) && !json.isNull(key);
    }

    /** The text under key, or "" when there is none. */
    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defaultValue) {
        if (!has(key)) return defaultValue;
        Object value = json.opt(key);
        return value instanceof JSONObject || value instanceof JSONArray ? defaultValue : String.valueOf(value);
    }

    public int getInt(String key, int defaultValue) {
        if (!has(key)) return defaultValue;
        Object value = json.opt(key);
        if (value instanceof Number) return ((Number) value).intValue();
        try {
            return (int) Double.parseDouble(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** True for true, a non-zero number, or the text "true" or a non-zero number; false otherwise. */
    public boolean getBoolean(String key) {
        if (!has(key)) return false;
        Object value = json.opt(key);
        if (value instanceof Boolean) return (Boolean) value;
        if (value instanceof Number) return ((Number) value).doubleValue() != 0;
        String text = String.valueOf(value).trim();
        if (text.equalsIgnoreCase("true")) return true;
        try {
            return Double.parseDouble(text) != 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** The array under key, or null. */
    public JSONArray getArray(String key) {
        return json == null ? null : json.optJSONArray(key);
    }

    /** The object under key, or null. */
    public JSONObject getObject(String key) {
        return json == null ? null : json.optJSONObject(key);
    }

    /** Null or without items. */
    public static boolean isEmpty(JSONArray array) {
        return array == null || array.length() == 0;
    }

    /** Null or without keys. */
    public static boolean isNullJson(JSONObject json) {
        return json == null || json.length() == 0;
    }
}
