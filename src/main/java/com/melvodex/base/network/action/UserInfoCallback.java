/*
 * Turns a get_user_info engine reply into UserInfoData and emits it once, then completes. On
 * success it fills a ForumUser from the reply map with profile text, ban and ignore flags, post
 * count, online state, registration and last-activity dates, custom fields decoded from bytes with
 * the display text appended as an extra field, the user type, and editable register fields. On
 * failure it copies the reason, error message and result URL instead. The request held by the
 * creating GetUserInfoAction supplies the context used for the localized field label.
 */
package com.melvodex.base.network.action;

import com.melvodex.base.model.CustomRegisterField;
import com.melvodex.base.model.ForumUser;
import com.melvodex.base.network.engine.EngineCallback;
import com.melvodex.base.network.engine.EngineResponse;

import res.StringResIds;
import app.util.ResponseMap;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import rx.Emitter;

public final class UserInfoCallback implements EngineCallback {
    public final GetUserInfoAction source;
    public final Emitter emitter;

    public UserInfoCallback(GetUserInfoAction source, Emitter emitter) {
        this.source = source;
        this.emitter = emitter;
    }

    @Override
    public void onResponse(EngineResponse engineResponse) {
        ActionData.UserInfoData userInfo = new ActionData.UserInfoData();
        userInfo.success = engineResponse.isSuccess();
        if (engineResponse.isSuccess()) {
            ActionData request = source.request;
            HashMap response = (HashMap) engineResponse.getResponse();
            ResponseMap responseMap = new ResponseMap(response);
            ForumUser forumUser = new ForumUser();
            forumUser.setName(responseMap.optString("username", ""));
            // The name falls back from username to user_name; if both are absent, the name stays
            // empty.
            if (StringUtils.isEmpty(forumUser.getName())) {
                forumUser.setName(responseMap.optString("user_name", ""));
            }
            forumUser.setIconUrl(responseMap.optString("icon_url", ""));
            forumUser.setId(responseMap.optString("user_id", ""));
            forumUser.setCurrentActivity(responseMap.optString("current_activity", ""));
            forumUser.setDisplayText(responseMap.optString("display_text", ""));
            forumUser.setCanBan(responseMap.optBoolean(Boolean.FALSE, "can_ban"));
            forumUser.setBan(responseMap.optBoolean(Boolean.FALSE, "is_ban"));
            forumUser.setPostCount(responseMap.getInt("post_count", 0));
            // This second icon setter overwrites the optString value set above, so the user keeps
            // the getString result.
            forumUser.setIconUrl(responseMap.getString("icon_url"));
            forumUser.setDisplayName(responseMap.optString("display_name", ""));
            forumUser.setIgnoreUser(responseMap.optBoolean(Boolean.FALSE, "is_ignored"));
            forumUser.setOnline(responseMap.getBoolean("is_online"));
            try {
                // Each date is cast straight from the raw map; a non-Date value throws, is
                // printed, and leaves that date unchanged without stopping the rest.
                forumUser.setRegTime((Date) response.get("reg_time"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                forumUser.setLastActivity((Date) response.get("last_activity_time"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This later setter replaces the getBoolean value set earlier, using false when the
            // key is missing.
            forumUser.setOnline(responseMap.optBoolean(Boolean.FALSE, "is_online"));
            if (response.containsKey("custom_fields_list")) {
                // The list is taken as an Object[] of HashMaps whose name and value arrive as byte
                // arrays and are decoded as UTF-8 in place.
                Object[] customFields = (Object[]) response.get("custom_fields_list");
                for (int i = 0; i < customFields.length; i++) {
                    HashMap field = (HashMap) customFields[i];
                    // A failure on one field, such as a name that is not a byte array, skips only
                    // that field.
                    try {
                        // only byte-encoded values are converted and added
                        if (field.get("value") instanceof byte[]) {
                            byte[] value = (byte[]) field.get("value");
                            field.put("name", new String((byte[]) field.get("name"), "utf-8"));
                            // A field with an empty value is skipped, even though its name has
                            // already been decoded in the map.
                            if (value != null && value.length > 0) {
                                field.put("value", new String((byte[]) field.get("value"), "utf-8"));
                                forumUser.AddCustomField(field);
                            }
                        }
                    } catch (Exception e) {}
                }
                // The display text becomes a last field labeled with the localized other string,
                // but only inside the custom-fields branch, so a reply without a custom list never
                // shows it this way.
                if (StringUtils.isNotEmpty(forumUser.getDisplayText())) {
                    HashMap<String, String> otherField = new HashMap<>();
                    try {
                        otherField.put("name", request.context.getString(StringResIds.other));
                        otherField.put("value", new String(forumUser.getDisplayText().getBytes(), "utf-8"));
                        forumUser.AddCustomField(otherField);
                    } catch (Exception e) {}
                }
            }
            // A missing user_type defaults to normal.
            forumUser.setUserIdentity(responseMap.optString("user_type", "normal"));
            // The instanceof check rejects a missing or wrongly typed list, and an empty list
            // leaves editFields as it was.
            if (response.containsKey("update_fields_list") && response.get("update_fields_list") instanceof Object[]) {
                Object[] updateFields = (Object[]) response.get("update_fields_list");
                if (updateFields != null && updateFields.length > 0) {
                    ArrayList<CustomRegisterField> editFields = new ArrayList<>();
                    for (int i = 0; i < updateFields.length; i++) {
                        // Each entry must be a HashMap; CustomRegisterField.parse builds the field
                        // from it.
                        editFields.add(CustomRegisterField.parse((HashMap) updateFields[i]));
                    }
                    forumUser.editFields = editFields;
                }
            }
            userInfo.user = forumUser;
        } else {
            // On failure no user is set; only the engine's reason, error message and result URL
            // are passed on.
            userInfo.reason = engineResponse.getResultReason();
            userInfo.errorMessage = engineResponse.getErrorMessage();
            userInfo.resultUrl = engineResponse.getResultUrl();
        }

        // Both branches emit, so callers read failure from the success flag and reason rather than
        // from onError.
        emitter.onNext(userInfo);
        emitter.onCompleted();
    }
}
