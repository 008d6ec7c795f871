/*
 * A tab listener whose three callbacks are all empty, so registering it makes no tab change do
 * anything.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

import com.google.android.material.tabs.TabLayout;

public final class ProfileTabListener implements TabLayout.OnTabSelectedListener {
    @Override
    public void onTabSelected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
