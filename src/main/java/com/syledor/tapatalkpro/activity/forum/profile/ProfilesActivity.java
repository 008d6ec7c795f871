/*
 * Opens a user's profile for a forum, taking the user and forum from individual intent extras or
 * from a serialized ProfileParams, which overrides them. If the inherited forum is not set, it is
 * taken from FollowManager or fetched by id. init() runs only once a forum is available, and a
 * failed fetch closes the activity. init() adds a ProfileFragment and shows an account-status
 * dialog when the viewed user is the logged-in user with a restricted account. Back and Home first
 * let PushNavigator handle the exit, then pop backStack or finish.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import app.api.NotificationReadCallback;
import app.account2.FollowManager;
import app.forum.DrawableUtils;
import app.forum.PushNavigator;
import app.base.BaseFragment;
import app.listener.ProgressListener;
import app.cache.CacheManager;
import app.ui.ForumActivity;
import app.util.ErrorLogger;
import app.util.StringUtils;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.network.action.ForumFetchAction;
import com.melvodex.base.network.action.ForumFetchCallbackWrapper;
import com.melvodex.base.network.action.OkTkAjaxAction;
import com.melvodex.base.network.engine.EngineUrls;
import com.melvodex.base.util.OpenForumProfileBuilder;
import com.melvodex.trinitunercomv3forums.R;

import java.util.Stack;

public class ProfilesActivity extends ForumActivity  implements ProgressListener {


    /**
     * Static, so these are shared by every instance, and a second ProfilesActivity overwrites what
     * the first one set.
     */
    public static String userId;
    public static String userName;
    public static String avatarUrl;

    public  BaseFragment                       currentFragment;
    /**
     * Forum id handed to ProfileFragment: from ProfileParams, else the inherited forum's id, else
     * 0.
     */
    public  int                                forumId2;
    /**
     * Fragments in display order; the top one is showing, and popping it shows the one below.
     */
    public  final Stack<BaseFragment>          backStack           = new Stack<BaseFragment>();
    public        boolean                      isApproved          = true;
    /**
     * profileMode and profileSubMode come from ProfileParams and are passed to PushNavigator on
     * Back and Home; mode 3 also triggers the feed read request in onCreate.
     */
    public        int                          profileMode         = 0;
    public        int                          profileSubMode      = 0;
    /**
     * Id of the push notification passed in the intent; any non-zero id is cancelled in onCreate.
     */
    public  int                                notificationId      = 0;


    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the visible fragment, so init() must have set currentFragment
        // first.
        currentFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        ErrorLogger.log(3,"postitem_openprofile","ProfilesActivity.onCreate()");
        DrawableUtils.applyActivityTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame_coord);

        // Without an intent, nothing is shown and init() never runs.
        if (null == getIntent())
            return;

        getIntent().getStringExtra("intent_tag_from");
        getIntent().getBooleanExtra("can_upload", false);

        userName = getIntent().getStringExtra("iconusername");
        getIntent().getBooleanExtra("showhead", false);
        getIntent().getBooleanExtra("need_get_config", false);
        isApproved = getIntent().getBooleanExtra("is_approved", true);
        userId = getIntent().getStringExtra("userid");
        avatarUrl = getIntent().getStringExtra("usericon");
        OpenForumProfileBuilder.ProfileParams params = (OpenForumProfileBuilder.ProfileParams) getIntent().getExtras().getSerializable("forum_profile");
        if (null != params) {
            userName = params.userName;
            userId = params.userId;
            forumId2 = params.forumId;
            avatarUrl = params.avatarUrl;
            profileMode = params.profileMode;
            profileSubMode = params.profileSubMode;
            // Mode 3 with a feed id sends a read request for that feed entry; the request is not
            // waited on and does not hold up opening the profile.
            if (profileMode == 3 && StringUtils.isNotEmpty(params.feedId)) {
                Context context = getApplicationContext();
                // Falls back to the activity when there is no application context.
                if (context == null) {
                    context = this;
                }
                String feedReadUrl = android.support.v4.media.b_2.e(EngineUrls.buildUrl(context,
                        "https://apis.forumhub.example/api/notification/tabs/read", true, true, true),
                        "&feed_id=", params.feedId);
                new OkTkAjaxAction(context).get(feedReadUrl, new NotificationReadCallback());
            }
        }

        // A zero id from the extras is replaced by the inherited forum's id when one is known.
        if (forumId2 == 0 && forum != null) {
            forumId2 = forum.getId();
        }

        // Normalised so that init()'s comparison and the fragment argument never get null.
        if (userId ==null || userId.equals(""))
            userId = "0";

        if (getIntent().hasExtra("push_notification_id")) {
            notificationId = getIntent().getIntExtra("push_notification_id", 0);
        }

        // Clears the notification that launched this screen.
        if (notificationId != 0) {
            NotificationManager mNM = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mNM.cancel(notificationId);
        }

        // Lookup order is FollowManager's forum first, then a network fetch, and init() runs on
        // whichever path produces a forum.
        if (forum == null) {
            // fetch forum first.
            Context applicationContext = getApplicationContext();
            CacheManager.getInstance(applicationContext);
            String forumIdString = String.valueOf(forumId2);
            ForumFetchAction.FetchCallback callback = new ForumFetchAction.FetchCallback() {

                @Override
                public void onSuccess(MelvodexForum responseForum, @Nullable String url) {
                    // The fetched forum is stored before init(), which runs from this callback
                    // rather than directly from onCreate.
                    forum = responseForum;
                    init();
                }

                @Override
                public void onFail(Exception exception) {
                    // Without a forum the profile cannot be built, so the activity closes.
                    finish();
                }
            };
            MelvodexForum cachedForum = FollowManager.Holder.INSTANCE.findForum(forumIdString);
            if (cachedForum != null) {
                forum = cachedForum;
                init();
            } else {
                new ForumFetchAction(applicationContext).fetch(forumIdString,
                        new ForumFetchCallbackWrapper(callback));
            }
        } else {
            init();
        }
    }

    /**
     * Expects forum to be set, and builds the ProfileFragment arguments from the values gathered
     * in onCreate.
     */
    public final void init() {
        initToolbar(findViewById(R.id.toolbar));
        Bundle bundle = new Bundle();
        ProfileFragment profileFragment = new ProfileFragment();
        bundle.putInt("melvodex_forum_id", forumId2);
        bundle.putString("username", userName);
        bundle.putString("userId", userId);
        bundle.putString("avatar_url", avatarUrl);
        bundle.putBoolean("is_approved", isApproved);
        profileFragment.setArguments(bundle);
        showFragment(profileFragment);

        // The status dialog is only for the viewer's own profile and only for the four restricted
        // user types listed; any other type shows nothing.
        if(!StringUtils.isEmpty(userId) && forumStatus != null) {
            if(userId.equals(forumStatus.getUserId()) && ("banned".equals(forumStatus.getUserType())
                    || "unapproved".equals(forumStatus.getUserType())
                    || "inactive".equals(forumStatus.getUserType())
                    || "validating".equals(forumStatus.getUserType()))) {
                String message = "";
                if("banned".equals(forumStatus.getUserType())) {
                    message = getString(R.string.forum_account_status_banned);
                } else if("unapproved".equals(forumStatus.getUserType())) {
                    message = getString(R.string.forum_account_status_unapproved);
                } else if("inactive".equals(forumStatus.getUserType())) {
                    message = getString(R.string.forum_account_status_inactive);
                } else if("validating".equals(forumStatus.getUserType())) {
                    message = getString(R.string.forum_account_status_validating);
                }
                AlertDialog.Builder b = new AlertDialog.Builder(ProfilesActivity.this);
                b.setTitle(R.string.account_status);
                b.setMessage(message);
                b.setNegativeButton(getString(R.string.loginerrordialog_yes), new TopicViewHolder());
                b.create().show();
            }
        }
    }

    /**
     * Progress callbacks do nothing here, because this activity shows no progress dialog.
     */
    @Override
    public final void showProgressDialog() { }

    @Override
    public final void dismissProgressDialog() { }

    @Override
    public final void onMessage(String message) {
    }

    @Override
    public final ForumStatus getForumStatus() {
        return forumStatus;
    }

    @Override
    public final void finish() {
        ErrorLogger.log(3,"postitem_openprofile","ProfilesActivity.finish()");
        super.finish();
    }


    /**
     * Switches the visible fragment, using each fragment's hashCode as its tag. The first fragment
     * is added without hiding anything. A fragment already in the manager is shown over the hidden
     * current one, and a new one is added and pushed on backStack.
     */
    public final void showFragment(BaseFragment fragment) {
        ErrorLogger.log(3,"postitem_openprofile","ProfilesActivity.showFragment()");
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction v = fragmentManager.beginTransaction();
        if (currentFragment == null) {
            v.add(R.id.content_frame, fragment, fragment.hashCode()+"");
            backStack.add(fragment);
        } else {
            // This is the path taken after Back: the fragment below is found by its tag and is not
            // pushed again, so backStack does not grow.
            if (null != getSupportFragmentManager().findFragmentByTag(fragment.hashCode() + "")) {
                v.hide(currentFragment);
                v.show(fragment);
            } else {
                v.add(R.id.content_frame, fragment, fragment.hashCode()+"");
                v.hide(currentFragment);
                v.show(fragment);
                backStack.add(fragment);
            }
        }
        currentFragment = fragment;
        // commit() is asynchronous, so currentFragment is updated before the transaction actually
        // runs.
        v.commit();
    }


    @Override
    public final void onResume() {
        ErrorLogger.log(3,"postitem_openprofile","ProfilesActivity.onResume()");
        super.onResume();

    }

    @Override
    public final void onPause() {
        super.onPause();

    }

    @Override
    public final void onStart() {
        super.onStart();

    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    /**
     * Back handling: if PushNavigator.navigate() returns true, nothing else happens. Otherwise,
     * with two or more fragments, the top one is popped and the one below is shown, and with one
     * left the activity finishes. For example, [A, B] pops B and shows A, and [A] finishes.
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                ErrorLogger.log(3,"postitem_openprofile","ProfilesActivity.onKeyDown.KEYCODE_BACK()");
                PushNavigator navigator = new PushNavigator(
                        this, forum, profileMode, profileSubMode
                );
                if (navigator.navigate()) {
                    return false;
                }
                if (backStack.size() > 1) {
                    backStack.pop();
                    showFragment(backStack.peek());
                } else {
                    backStack.clear();
                    finish();
                }
                break;
        }
        return false;
    }


    /**
     * Home follows the same steps as Back in onKeyDown; other items are not handled and false is
     * returned.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                ErrorLogger.log(3,"postitem_openprofile","ProfilesActivity.onOptionsItemSelected.home()");
                PushNavigator navigator = new PushNavigator(
                        this, forum, profileMode, profileSubMode
                );
                if (navigator.navigate()) {
                    return false;
                }
                if (backStack.size() > 1) {
                    backStack.pop();
                    showFragment(backStack.peek());
                } else {
                    backStack.clear();
                    finish();
                }
                break;
        }
        return false;
    }

}
