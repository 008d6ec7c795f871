package com.syledor.tapatalkpro.activity.directory.ics;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.syledor.tapatalkpro.directory.account.FollowingGroupsActivity;
import com.melvodex.trinitunercomv3forums.R;
import com.syledor.tapatalkpro.directory.profile.view.EntryProfileFragment;

import app.account.AccountInfoCallback;
import app.accountinfo.AccountInfoLoader;
import app.session.UserSession;
import app.teldara.TeldaRaFragment;
import app.ui.BaseActivity;
import com.syledor.tapatalkpro.directory.topic.TKSelectForumToComposeTopicActivity;
import com.syledor.tapatalkpro.forum.createforum.NewGroupSettingsActivity;
import font.FontUtils;
import signin.SignInHelper;

/**
 * The account home of the app for many forums: its tabs, each opened by its location_tag and
 * stored as "tab_" + tag, so that the home opens again on the tab last shown.
 */
public class AccountEntryActivity extends BaseActivity {
    /** The tabs' location_tags, in the order of the tab bar; the feed is the first (0). */
    public static final String[] TABS = {"feed", "home", "notification", "inbox", "me"};

    /** A tab with pull to refresh, which the home pauses while another gesture runs. */
    public interface SwipeRefreshController {
        void disableSwipeRefresh();

        void enableSwipeRefresh();
    }

    /** The notification tab's pull to refresh, paused in the same way. */
    public interface Listener {
        void disableRefresh();

        void enableRefresh();
    }

    public Listener listener;
    public TabLayout tabLayout;
    /** The index of the tab shown. */
    public int currentTab;
    /** The feed tab's unread badge and count, and what a tap on the shown feed tab does. */
    public TextView feedUnreadView;
    public View welcomeView;
    public int feedUnreadCount;
    public View.OnClickListener feedTabAction;
    /** Set when the account changed: the tabs reload when next shown. */
    public boolean needRefresh;
    /** The page of the followed groups, refreshed with the feed after a sign-in. */
    public GroupsPage groupTabFragment;
    /** The feed tab's page, reloaded after a sign-in. */
    public app.feed.FeedFragment feedTabFragment;

    /** The Me tab's page while built, the account-info result's update flags and the session it checked. */
    public EntryProfileFragment profileFragment;
    public boolean msgTabUpdated;
    public boolean profileCheckPending;
    public UserSession userSession;

    /** A page listing the account's groups. */
    public interface GroupsPage {
        void refresh();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_entry);
        initToolbar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        setTitle(R.string.app_name);
        tabLayout = findViewById(R.id.account_entry_tabs);
        String[] titles = getResources().getStringArray(R.array.account_entry_tabs);
        for (int i = 0; i < TABS.length; i++) {
            tabLayout.addTab(tabLayout.newTab().setText(titles[i]), false);
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0 && feedTabAction != null) {
                    feedTabAction.onClick(tab.view);
                }
            }
        });
        new AccountInfoLoader(this).load(new AccountInfoCallback(this, savedInstanceState == null));
        String tag = getIntent().getStringExtra("location_tag");
        if (tag == null) {
            tag = FontUtils.getCurrentTab(this).substring("tab_".length());
        }
        for (int i = 0; i < TABS.length; i++) {
            if (TABS[i].equals(tag)) {
                tabLayout.getTabAt(i).select();
            }
        }
    }

    public boolean isLeaving() {
        return isFinishing();
    }

    /** The service refused the account's token: the app forgets the account. */
    public void handleLoginFailure() {
        SignInHelper.signOut(this);
    }

    /** Shows the tab and stores it as the tab to open next time. */
    public void showTab(int position) {
        currentTab = position;
        FontUtils.setCurrentTab(this, "tab_" + TABS[position]);
        Fragment page = pageFor(TABS[position]);
        if (page != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.account_entry_content, page).commitNow();
        }
    }

    /** The page of a tab; null while its page is not built. */
    private Fragment pageFor(String tag) {
        switch (tag) {
            case "home": return new TeldaRaFragment();
            case "feed": return feedTabFragment = new app.feed.FeedFragment();
            case "notification": return new app.notification.YouNotificationFragment();
            case "inbox": return new app.inbox.InboxFragment();
            case "me": return profileFragment = new EntryProfileFragment();
            default:
                return null;
        }
    }

    /** The Me tab's groups row: the groups the account follows. */
    public void openGroups() {
        startActivity(new Intent(this, FollowingGroupsActivity.class));
    }

    /** The Me tab's tell-a-friend row: shares the app through the apps that send text. */
    public void tellFriends() {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name));
        startActivity(Intent.createChooser(send, getString(R.string.tell_a_friend)));
    }

    public int getActionBarHeight() {
        return toolbar.getHeight();
    }

    /** While shown, a tap on the selected feed tab runs the action (scrolls to the next card). */
    public void setFeedTabAction(boolean show, View.OnClickListener action) {
        feedTabAction = show ? action : null;
    }

    /** The groups are listed on the home tab. */
    public void showAllGroups() {
        tabLayout.getTabAt(1).select();
    }

    public void openFindFriends() {
        tabLayout.getTabAt(1).select();
    }

    /** A group is named first, then set up on its settings screen. */
    public void createGroup() {
        EditText name = new EditText(this);
        new AlertDialog.Builder(this).setTitle(R.string.group_name).setView(name)
                .setPositiveButton(R.string.ok, (dialog, which) -> startActivity(new Intent(this, NewGroupSettingsActivity.class)
                        .putExtra("group_name", name.getText().toString())))
                .setNegativeButton(R.string.cancel, null).show();
    }

    /** Messages are written from the inbox tab. */
    public void composeMessage(boolean fromFeed) {
        tabLayout.getTabAt(3).select();
    }

    /** A photo goes in a new topic of a forum picked first. */
    public void createPhotoTopic() {
        startActivity(new Intent(this, TKSelectForumToComposeTopicActivity.class));
    }
}
