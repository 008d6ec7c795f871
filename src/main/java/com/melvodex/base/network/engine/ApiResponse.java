package com.melvodex.base.network.engine;

import org.json.JSONObject;

/** Replies of the app's own service. */
public class ApiResponse {
    /** What the TT-User-Info header says of the user: a guest or not, and the user's state code. */
    public static class UserInfo {
        public boolean isGuest;
        public int userInfoCode;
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
