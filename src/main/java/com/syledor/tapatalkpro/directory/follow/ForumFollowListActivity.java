package com.syledor.tapatalkpro.directory.follow;

import android.os.Bundle;

import app.follow.FollowListFragment;
import app.ui.BaseActivity;

/**
 * The people who follow a forum member, or whom the member follows: hosts FollowListFragment,
 * which reads the list type (follow_list_type), the forum (melvodex_forum_id), the member
 * (follow_list_uid) and how many the list holds (follow_list_item_count) from this intent.
 */
public class ForumFollowListActivity extends BaseActivity {
    public FollowListFragment fragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            fragment = new FollowListFragment();
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        } else {
            fragment = (FollowListFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        }
    }
}
