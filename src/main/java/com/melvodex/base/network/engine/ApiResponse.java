package com.melvodex.base.network.engine;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Replies of the app's own service: {"status": true|false, "code": .., "description": "..",
 * "data": {..} or [..]}.
 */
public class ApiResponse {
    /** What the TT-User-Info header says of the user: a guest or not, and the user's state code. */
    public static class UserInfo {
        public boolean isGuest;
        public int userInfoCode;
    }

    public boolean success;
    public int code;
    /** The service's description of the outcome; "" when it gives none. */
    public String message = "";
    /** data when it is an object, else null. */
    public JSONObject data;
    /** data when it is an array, else null. */
    public JSONArray dataArray;

    /**
     * Reads a reply: a JSONObject, or its JSON text. Null when there is none or it is not a JSON
     * object.
     */
    public static ApiResponse parse(Object reply) {
        JSONObject json;
        if (reply instanceof JSONObject) {
            json = (JSONObject) reply;
        } else if (reply instanceof String) {
            try {
                Object value = new JSONTokener((String) reply).nextValue();
                if (!(value instanceof JSONObject)) return null;
                json = (JSONObject) value;
            } catch (Exception e) {
                return null;
            }
        } else {
            return null;
        }
        ApiResponse response = new ApiResponse();
        response.success = json.optBoolean("status");
        response.code = json.optInt("code");
        response.message = json.isNull("description") ? "" : json.optString("description");
        response.data = json.optJSONObject("data");
        response.dataArray = json.optJSONArray("data");
        return response;
    }

    /** Reads the header's JSON ({"guest": .., "code": ..}); null when there is none or it can't be read. */
    public static UserInfo parseUserInfo(String header) {
        if (header == null || header.isEmpty()) return null;
        try {
            JSONObject json = new JSONObject(header);
            UserInfo info = new UserInfo();
            info.isGuest = json.optBoolean("guest");
            info.userInfoCode = json.optInt("code");
            return info;
        } catch (Exception e) {
            return null;
        }
    }
}
