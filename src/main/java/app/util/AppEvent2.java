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

    public AppEvent2 put(String key, Object value) {
        params.put(key, value);
        return this;
    }
}
