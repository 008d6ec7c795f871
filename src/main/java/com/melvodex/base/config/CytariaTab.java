package com.melvodex.base.config;

import org.json.JSONObject;

import java.io.Serializable;

/** One tab of a branded app's side menu: its name (e.g. "LOGIN", "SETTINGS") and its menu id. */
public class CytariaTab implements Serializable {
    public String name;
    public int menuId;
    /** What the tab opens: a link (WEB) or a sub-forum's id (SUB-FORUM). */
    public String value;
    public String title;

    public String getName() {
        return name;
    }

    public int getMenuId() {
        return menuId;
    }

    /** A tab object of the config: {"name": .., "menu_id": .., "value": .., "title": ..}. */
    public static CytariaTab parse(JSONObject tab) {
        CytariaTab result = new CytariaTab();
        result.name = tab.optString("name", "");
        result.menuId = tab.optInt("menu_id");
        result.value = tab.optString("value", "");
        result.title = tab.optString("title", "");
        return result;
    }
}
