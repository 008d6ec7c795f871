package com.syledor.tapatalkpro.forum.home.people;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentTransaction;

import app.members.MemberListFragment;
import app.ui.ForumActivity;
import com.melvodex.trinitunercomv3forums.R;

/**
 * The side menu's "Members" screen: the forum's member list (or its online users, where the forum
 * lists no members) for the forum of the "melvodex_forum_id" extra, whose status the session holds.
 */
public class MembersContainerActivity extends ForumActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);

        initToolbar(findViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.menu_members);
        }

        // Without the forum's status there is nothing to list.
        if (null == forumStatus) {
            finish();
            return;
        }

        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.content_frame, MemberListFragment.Companion.newInstance(0, false), null);
            transaction.commit();
        }
    }
}
