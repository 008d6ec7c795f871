package com.syledor.tapatalkpro.ics.slidingMenu;

import android.content.Context;

import com.melvodex.base.config.CytariaTab;
import com.melvodex.trinitunercomv3forums.R;

import java.io.Serializable;

/**
 * One entry of the side menu: its menu id, the config tab it comes from (name, value: a link or a
 * sub-forum id) and the title it shows.
 */
public class TabItem implements Serializable {
    public int menuId;
    public String name = "";
    public String value = "";
    public String title = "";

    public static TabItem getTabItem(Context context, int menuId) {
        return getTabItem(context, menuId, null);
    }

    /** The tab's own title when it has one, else the entry's usual title, else its name. */
    public static TabItem getTabItem(Context context, int menuId, CytariaTab tab) {
        TabItem item = new TabItem();
        item.menuId = menuId;
        if (tab != null) {
            item.name = tab.name;
            item.value = tab.value;
            item.title = tab.title;
        }
        if (item.title == null || item.title.isEmpty()) {
            int title = titleRes(menuId);
            item.title = title != 0 ? context.getString(title) : item.name;
        }
        return item;
    }

    private static int titleRes(int menuId) {
        switch (menuId) {
            case 2002: return R.string.menu_forum_home;
            case 1027: return R.string.onboarding_login;
            case 1026: return R.string.menu_register;
            case 1028: return R.string.menu_members;
            case 1031: return R.string.notifications;
            case 1029: return R.string.menu_settings;
            case 1032: return R.string.menu_logout;
            default: return 0;
        }
    }
}
