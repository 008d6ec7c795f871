package app.util;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Typed reads of a reply struct. Text may come as base64 (byte[] holding UTF-8) or as a string;
 * numbers and flags as numbers, booleans or their text.
 */
public class ResponseMap {
    public final Map<?, ?> map;

    public ResponseMap(Map<?, ?> map) {
        this.map = map;
    }

    public Object getValue(String key) {
        return map == null ? null : map.get(key);
    }

    public boolean containsKey(String key) {
        return map != null && map.containsKey(key);
    }

    public Object[] getArray(String key) {
        Object value = getValue(key);
        return value instanceof Object[] ? (Object[]) value : null;
    }

    /** The text under key, or "" when there is none. */
    public String getString(String key) {
        return optString(key, "");
    }

    public String optString(String key, String fallback) {
        Object value = getValue(key);
        if (value instanceof byte[]) return new String((byte[]) value, StandardCharsets.UTF_8);
        return value == null ? fallback : value.toString();
    }

    /** The number under key (0 when it is not one), or null when there is none. */
    public Integer getIntOrNull(String key) {
        return getValue(key) == null ? null : getInt(key, 0);
    }

    /** The text under key, or null when there is none. */
    public String getStringOrNull(String key) {
        return optString(key, null);
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int fallback) {
        Object value = getValue(key);
        if (value instanceof Number) return ((Number) value).intValue();
        if (value instanceof Boolean) return (Boolean) value ? 1 : 0;
        try {
            return value == null ? fallback : Integer.parseInt(optString(key, "").trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public boolean getBoolean(String key) {
        return getBoolean(Boolean.FALSE, key);
    }

    public boolean getBoolean(Boolean fallback, String key) {
        Object value = getValue(key);
        if (value instanceof Boolean) return (Boolean) value;
        if (value instanceof Number) return ((Number) value).intValue() != 0;
        if (value == null) return fallback;
        String text = optString(key, "").trim();
        return text.equals("1") || text.equalsIgnoreCase("true") || text.equalsIgnoreCase("yes");
    }

    public boolean optBoolean(Boolean fallback, String key) {
        return getBoolean(fallback, key);
    }
}
