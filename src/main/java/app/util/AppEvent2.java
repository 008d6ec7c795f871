package app.util;

import java.util.HashMap;

/** A named event with parameters, posted to the app's listeners by AppUtils.postEvent. */
public class AppEvent2 {
    public final String eventName;
    public final HashMap<String, Object> params = new HashMap<>();

    public AppEvent2(String eventName) {
        this.eventName = eventName;
    }

    public String getEventName() {
        return eventName;
    }

    public HashMap<String, Object> getParams() {
        return params;
    }

    /** Adds a parameter; the value comes first and its key second. */
    public AppEvent2 put(Object value, String key) {
        params.put(key, value);
        return this;
    }

    /** The parameter as a number: an Integer as put, or a number given as text; 0 otherwise. */
    public int getInt(String key) {
        Object value = params.get(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                return Integer.parseInt(((String) value).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    /** The parameter as text; "" when it is missing. */
    public String getString(String key) {
        Object value = params.get(key);
        return value == null ? "" : value.toString();
    }

    /** The parameter as a flag: a Boolean as put, or the text "true"; false otherwise. */
    public boolean getBoolean(String key) {
        Object value = params.get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return value != null && Boolean.parseBoolean(value.toString());
    }
}
