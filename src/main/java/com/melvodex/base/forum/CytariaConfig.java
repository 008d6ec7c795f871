package com.melvodex.base.forum;

import com.melvodex.base.config.CytariaTab;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The branded-app (BYO) settings the app's service gives a forum: whether the app is bought or a
 * demo, its colour, its own EULA and privacy policy, and the tabs of its side menu.
 */
public class CytariaConfig implements Serializable {
    private boolean purchase;
    private boolean demo;
    private String byoColor;
    private String eulaUrl;
    private String privacyPolicyUrl;
    private ArrayList<CytariaTab> tabList = new ArrayList<>();

    public boolean isPurchase() { return purchase; }
    public void setPurchase(boolean purchase) { this.purchase = purchase; }
    public boolean isDemo() { return demo; }
    public void setDemo(boolean demo) { this.demo = demo; }
    public String getByoColor() { return byoColor; }
    public void setByoColor(String byoColor) { this.byoColor = byoColor; }
    public String getEulaUrl() { return eulaUrl; }
    public void setEulaUrl(String eulaUrl) { this.eulaUrl = eulaUrl; }
    public String getPrivacyPolicyUrl() { return privacyPolicyUrl; }
    public void setPrivacyPolicyUrl(String privacyPolicyUrl) { this.privacyPolicyUrl = privacyPolicyUrl; }
    public ArrayList<CytariaTab> getTabList() { return tabList; }
    public void setTabList(ArrayList<CytariaTab> tabList) { this.tabList = tabList; }

    /**
     * The config under a forum-info object's "byo" key: is_purchase, is_demo, color, eula_url,
     * privacy_policy_url and tabs (the side menu's tabs, in order). Null when the forum has none.
     */
    public static CytariaConfig parse(JSONObject forumInfo) {
        JSONObject byo = forumInfo == null ? null : forumInfo.optJSONObject("byo");
        if (byo == null) return null;
        CytariaConfig config = new CytariaConfig();
        config.purchase = byo.optBoolean("is_purchase");
        config.demo = byo.optBoolean("is_demo");
        config.byoColor = byo.optString("color", "");
        config.eulaUrl = byo.optString("eula_url", "");
        config.privacyPolicyUrl = byo.optString("privacy_policy_url", "");
        JSONArray tabs = byo.optJSONArray("tabs");
        if (tabs != null) {
            for (int i = 0; i < tabs.length(); i++) {
                JSONObject tab = tabs.optJSONObject(i);
                if (tab != null) config.tabList.add(CytariaTab.parse(tab));
            }
        }
        return config;
    }
}
