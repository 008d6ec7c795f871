/*
 * Shows one password or email screen for a forum. start() packs the forum id and an option code
 * into the intent, and onCreate picks the fragment from that code. The inherited forumId is looked
 * up in the app session, and when no forum status is found the activity closes before adding
 * anything. The forgot-password fragment gets the logged-in user's name through its username
 * field. The fragment is added into content_frame only on a fresh start.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.base.BaseFragment;
import app.ui.BaseActivity;
import app.ui.ForumActivity;
import app.util.ActivityUtils;
import app.util.AppSession;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.trinitunercomv3forums.R;

/**
 * Hosts one fragment chosen by the "OPTION" extra: 0 is change password, 1 is change email, and
 * any other value is forgot-password for the current user.
 */
public class ManagePasswordAndEmailActivity extends ForumActivity {
    public int optionType;

    public static void start(BaseActivity activity, int melvodexForumId, int optionType) {
        Intent intent = new Intent(activity, ManagePasswordAndEmailActivity.class);
        intent.putExtra("melvodex_forum_id",melvodexForumId);
        intent.putExtra("OPTION",optionType);
        activity.startActivity(intent);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);

        initToolbar(findViewById(R.id.toolbar));
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if(null != actionBar)
            actionBar.setDisplayHomeAsUpEnabled(true);

        ForumStatus forumStatus = AppSession.AppSessionHolder.instance.getForumStatus(forumId);
        // Without the extra, optionType stays 0, which opens change password.
        if (getIntent().hasExtra("OPTION")) {
            optionType = getIntent().getIntExtra("OPTION",0);
        }

        // A missing status ends the activity here; the forgot-password branch below would
        // otherwise need it for the user name.
        if(null == forumStatus) {
            finish();
            return;
        }

        // After recreation the fragment manager restores the fragment already shown.
        if(null != savedInstanceState)
            return;

        if(optionType == 0)
            showFragment(new ChangePasswordFragment());
        else if(1 == optionType)
            showFragment(new ChangeEmailFragment());
        else {
            String currentUserName = forumStatus.getCurrentUserName();
            ForgetPasswordFragment fragment = new ForgetPasswordFragment();
            fragment.username = currentUserName;
            showFragment(fragment);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Hides the soft keyboard each time the activity pauses.
        ActivityUtils.hideKeyboard(this);
    }

    public final void showFragment(BaseFragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Uses add, not replace, so anything already in content_frame stays; the
        // savedInstanceState check in onCreate is what keeps a second copy out after recreation.
        transaction.add(R.id.content_frame, fragment, null);
        transaction.commit();
    }
}
