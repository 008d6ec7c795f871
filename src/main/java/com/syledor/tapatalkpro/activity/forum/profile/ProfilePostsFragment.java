/*
 * Shows one member's posts under two tabs, swapping a child list fragment into the frame each time
 * a tab is selected. onCreateView adds the tabs in the order that showList's positions expect and,
 * on a first creation only, shows the topics list. showList copies the forum id and the member's
 * id and name from this fragment's arguments into fresh arguments for the list it creates.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.melvodex.trinitunercomv3forums.R;

import app.base.BaseFragment;

/**
 * A member's posts on the profile screen: a Topics tab (the topics the member started) and a
 * Replies tab. Its arguments are the forum id and the member's id and name.
 */
public class ProfilePostsFragment extends BaseFragment {

    public TabLayout tabs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.profile_posts_layout, container, false);
        tabs = view.findViewById(R.id.profile_posts_tabs);
        // Added in this order so that tab position 0 is Topics and 1 is Replies, the numbers
        // showList switches on.
        tabs.addTab(tabs.newTab().setText(R.string.topics));
        tabs.addTab(tabs.newTab().setText(R.string.replies));
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showList(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // After a re-creation the child fragment manager restores the list that was showing, so a
        // new one is put in only on the first creation.
        if (savedInstanceState == null) {
            showList(0);
        }
        return view;
    }

    /** Shows the topics (0) or the replies (1) of the member. */
    public void showList(int position) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        Bundle listArgs = new Bundle();
        listArgs.putInt("melvodex_forum_id", args.getInt("melvodex_forum_id", 0));
        // The id and name arrive as serializable values under the tag_string_ keys and are passed
        // on under userId and username; a missing key gives null, which the cast lets through.
        listArgs.putString("userId", (String) args.getSerializable("tag_string_userid"));
        listArgs.putString("username", (String) args.getSerializable("tag_string_username"));
        // Any position other than 0 gives the replies list; replace drops the list that was there,
        // so each tab change starts a new list with its own arguments.
        Fragment list = position == 0 ? new StartPostListFragment() : new RepliesListFragment();
        list.setArguments(listArgs);
        getChildFragmentManager().beginTransaction().replace(R.id.profile_posts_frame, list).commit();
    }
}
