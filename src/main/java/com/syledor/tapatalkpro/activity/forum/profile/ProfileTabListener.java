package com.syledor.tapatalkpro.activity.forum.profile;

import com.google.android.material.tabs.TabLayout;

/**
 * All three callbacks are empty, so tab events reach nothing here.
 */
public final class ProfileTabListener implements TabLayout.c_2 {
    @Override
    public void a(TabLayout.f_2 tab) {

    }

    @Override
    public void b(TabLayout.f_2 tab) {

    }

    @Override
    public void c() {

    }
}
