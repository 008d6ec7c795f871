/*
 * Drives the Me tab of AccountEntryActivity through sign-up, sign-out and log-in, the
 * confirmed-email card, follow counts, the VIP row, VIP per account and the edit-feed row, against
 * the stub service. Tests that log in by email first point EngineUrls at the test server and set
 * AppConfig.context; the others sign in through signInToService. me idles the main looper, takes
 * the first child of account_entry_content as the Me list and lays it out 4000 tall. row finds a
 * row by its label. logIn and signOut walk the login card and the sign-out dialog, and logIn
 * returns a newly built account home.
 */
package com.syledor.tapatalkpro.directory.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.List;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import com.melvodex.base.network.action.ForumServerTest;
import com.melvodex.base.network.engine.EngineUrls;
import com.melvodex.trinitunercomv3forums.R;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.activity.vip.VipPurchaseTest;
import com.syledor.tapatalkpro.activity.vip.view.VipPurchaseActivity;
import com.syledor.tapatalkpro.directory.account.FollowingGroupsActivity;
import com.syledor.tapatalkpro.directory.follow.ForumFollowListActivity;
import com.syledor.tapatalkpro.directory.tapatalklogin.ObJoinActivity;
import com.syledor.tapatalkpro.settings.SettingsActivity;
import com.syledor.tapatalkpro.settings.SettingsActivityTest;

import ads.loader.AdController2;
import ads.loader.AdLoader;
import app.onboarding.OnboardingTest;
import crypt.PasswordEncoder;
import config.AppConfig;
import app.session.UserSession;
import app.test.AppTestRunner;
import stub.forum.Forum;

/**
 * The Me tab of a new account: its name on the card, its groups row, sign out to the sign-up card,
 * and log in again from there; an account's confirmed email and its follow counts; VIP goes with the account.
 */
@RunWith(AppTestRunner.class)
public class MeTabTest extends ForumServerTest {

    @Test
    public void aNewAccountSeesItsNameSignsOutAndLogsInAgain() throws Exception {
        // The service base URL and AppConfig's context are set before any activity is built, so
        // the sign-up below reaches the test server.
        EngineUrls.setServiceBaseUrl(server.url());
        AppConfig.context = app;
        ObJoinActivity join = Robolectric.buildActivity(ObJoinActivity.class,
                new Intent(app, ObJoinActivity.class).putExtra("function", "email_sign_up")).setup().get();
        // OnboardingTest's helper fills in the sign-up; the join screen then starts the account
        // home, whose intent is read next.
        OnboardingTest.signUp(join, "newbie@example.com", "secret");

        // location_tag "me" makes the account home open on the Me tab.
        Intent home = shadowOf(join).getNextStartedActivity().putExtra("location_tag", "me");
        AccountEntryActivity activity = Robolectric.buildActivity(AccountEntryActivity.class, home).setup().get();
        RecyclerView list = me(activity);
        assertEquals(List.of("newbie"), texts(list, R.id.ttv_username));
        row(list, activity.getString(R.string.my_groups)).performClick();
        assertEquals(FollowingGroupsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        row(list, activity.getString(R.string.ics_slidingmenu_signout)).performClick();
        // Sign-out takes the confirmation's positive button and a looper idle before the session
        // reads as logged out.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(UserSession.getInstance().isLoggedIn());
        // me is called again so the list read is the one shown after sign-out, which holds no
        // username.
        list = me(activity);
        assertTrue(texts(list, R.id.ttv_username).isEmpty());

        // tv_login on the signed-out card starts the login screen.
        list.findViewById(R.id.tv_login).performClick();
        ObJoinActivity login = Robolectric.buildActivity(ObJoinActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // Choosing email login and idling shows the email form before its fields are filled.
        login.findViewById(R.id.ob_login_with_email).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) login.findViewById(R.id.ob_login_email)).setText("newbie@example.com");
        ((EditText) login.findViewById(R.id.ob_login_password)).setText("secret");
        login.findViewById(R.id.ob_login_button).performClick();
        // The login screen finishes once the service has accepted the credentials.
        idleUntil(login::isFinishing);
        assertEquals("newbie", UserSession.getInstance().getUsername());
    }

    @Test
    public void anAccountThatConfirmedItsEmailLogsInToItsCardWithoutTheConfirmPrompt() throws Exception {
        EngineUrls.setServiceBaseUrl(server.url());
        AppConfig.context = app;
        // The account is created with PasswordEncoder's form of "secret", and the login below
        // types the plain "secret".
        Forum.AppAccount mia = forum.signUpAppAccount("mia@example.com", "mia", PasswordEncoder.encode("secret"));
        // The confirmation mail is sent and then confirmed, so the email is confirmed before the
        // app logs in.
        forum.sendConfirmationMail(mia.auId, "mia@example.com");
        forum.confirmEmail(mia.auId);
        ActivityController<AccountEntryActivity> home = Robolectric.buildActivity(AccountEntryActivity.class,
                new Intent(app, AccountEntryActivity.class).putExtra("location_tag", "me")).setup();
        AccountEntryActivity activity = home.get();

        me(activity).findViewById(R.id.tv_login).performClick();
        ObJoinActivity login = Robolectric.buildActivity(ObJoinActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        login.findViewById(R.id.ob_login_with_email).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) login.findViewById(R.id.ob_login_email)).setText("mia@example.com");
        ((EditText) login.findViewById(R.id.ob_login_password)).setText("secret");
        login.findViewById(R.id.ob_login_button).performClick();
        idleUntil(login::isFinishing);

        // The same home is paused and resumed rather than rebuilt, so the card must update on
        // resume after the login.
        home.pause().resume();
        RecyclerView list = me(activity);
        assertEquals(List.of("mia"), texts(list, R.id.ttv_username));
        // The confirm-email block in the card's first row is gone for a confirmed account.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.ll_confirm_email).getVisibility());
    }

    @Test
    public void theAccountsFollowCountsShowAndOpenTheirLists() throws Exception {
        signInToService(7);
        Forum.User alice = forum.addUser("alice", "pass");
        Forum.User bob = forum.addUser("bob", "pass");
        Forum.User carol = forum.addUser("carol", "pass");
        // bind links forum user alice to service account 7, the one signed in, so the Me tab shows
        // her follow counts.
        forum.bind(alice.id, 7);
        // Bob and carol follow alice, giving 2 followers, and alice follows bob, giving 1
        // following.
        forum.follow(bob.id, alice.id);
        forum.follow(carol.id, alice.id);
        forum.follow(alice.id, bob.id);
        AccountEntryActivity activity = Robolectric.buildActivity(AccountEntryActivity.class,
                new Intent(app, AccountEntryActivity.class).putExtra("location_tag", "me")).setup().get();

        // The counts load asynchronously, so the test waits for the follower number to read "2".
        idleUntil(() -> texts(me(activity), R.id.profile_item_follower_number).equals(List.of("2")));
        RecyclerView list = me(activity);
        assertEquals(List.of("1"), texts(list, R.id.profile_item_following_number));
        list.findViewById(R.id.profile_item_following_area).performClick();
        Intent following = shadowOf(activity).getNextStartedActivity();
        assertEquals(ForumFollowListActivity.class.getName(), following.getComponent().getClassName());
        // The list screen gets the count in its follow_list_item_count extra: 1 for following here
        // and 2 for followers below.
        assertEquals(1, following.getIntExtra("follow_list_item_count", 0));
        list.findViewById(R.id.profile_item_follower_area).performClick();
        assertEquals(2, shadowOf(activity).getNextStartedActivity().getIntExtra("follow_list_item_count", 0));
    }

    @Test
    public void theVipRowOpensTheVipScreen() throws Exception {
        signInToService(7);
        AccountEntryActivity activity = Robolectric.buildActivity(AccountEntryActivity.class,
                new Intent(app, AccountEntryActivity.class).putExtra("location_tag", "me")).setup().get();
        row(me(activity), activity.getString(R.string.settings_vip)).performClick();
        assertEquals(VipPurchaseActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void vipStaysWithTheAccountThatBoughtIt() throws Exception {
        EngineUrls.setServiceBaseUrl(server.url());
        AppConfig.context = app;
        forum.signUpAppAccount("buyer@example.com", "buyer", PasswordEncoder.encode("secret"));
        forum.signUpAppAccount("other@example.com", "other", PasswordEncoder.encode("secret"));
        AccountEntryActivity activity = Robolectric.buildActivity(AccountEntryActivity.class,
                new Intent(app, AccountEntryActivity.class).putExtra("location_tag", "me")).setup().get();

        // logIn returns a new account home, so activity is replaced after each login.
        activity = logIn(activity, "buyer@example.com");
        row(me(activity), activity.getString(R.string.settings_vip)).performClick();
        // The VIP screen started by the row is built and bought through VipPurchaseTest's helper.
        VipPurchaseTest.buyMonthlyVip(Robolectric.buildActivity(VipPurchaseActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get());
        assertTrue(UserSession.getInstance().isVip());
        signOut(activity);
        // Signing out clears VIP from the session.
        assertFalse(UserSession.getInstance().isVip());

        activity = logIn(activity, "other@example.com");
        assertFalse(UserSession.getInstance().isVip());
        // For the other account the VIP badge is gone, and a feed AdController2 reports
        // LOAD_TYPE_VALID.
        assertEquals(View.GONE, me(activity).findViewById(R.id.profile_vip).getVisibility());
        assertEquals(AdLoader.LOAD_TYPE_VALID, new AdController2(activity, null, "feed").getLoadStatus());
        signOut(activity);

        activity = logIn(activity, "buyer@example.com");
        // Logging back in as the buyer brings VIP back from the service, though the session lost
        // it at sign-out.
        assertTrue(UserSession.getInstance().isVip());
        assertEquals(View.VISIBLE, me(activity).findViewById(R.id.profile_vip).getVisibility());
    }

    /**
     * Logs in from the Me tab's login card with the email and the password "secret"; the Me tab of
     * the account home that the login opens, once the service has answered the account's VIP.
     */
    private AccountEntryActivity logIn(AccountEntryActivity activity, String email) throws Exception {
        me(activity).findViewById(R.id.tv_login).performClick();
        ObJoinActivity login = Robolectric.buildActivity(ObJoinActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        login.findViewById(R.id.ob_login_with_email).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) login.findViewById(R.id.ob_login_email)).setText(email);
        ((EditText) login.findViewById(R.id.ob_login_password)).setText("secret");
        login.findViewById(R.id.ob_login_button).performClick();
        // Also waiting for KEY_PURCHASED in the session preferences means the service's VIP answer
        // has been stored, not only that the login screen finished.
        idleUntil(() -> login.isFinishing() && UserSession.getInstance().preferences.contains(UserSession.KEY_PURCHASED));
        // The new home is built from the intent the login screen started, with location_tag set to
        // "me".
        return Robolectric.buildActivity(AccountEntryActivity.class,
                shadowOf(login).getNextStartedActivity().putExtra("location_tag", "me")).setup().get();
    }

    private static void signOut(AccountEntryActivity activity) {
        row(me(activity), activity.getString(R.string.ics_slidingmenu_signout)).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theEditFeedRowOpensTheFeedSettingsWhoseChoicesAreKept() throws Exception {
        signInToService(7);
        AccountEntryActivity activity = Robolectric.buildActivity(AccountEntryActivity.class,
                new Intent(app, AccountEntryActivity.class).putExtra("location_tag", "me")).setup().get();
        row(me(activity), activity.getString(R.string.settings_edit_feed)).performClick();
        SettingsActivity page = Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // tapRow toggles the content-preview setting, which defaults to true, so the preference
        // must then read false.
        SettingsActivityTest.tapRow(page, R.string.settings_showcontentpreview);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("editdiscussioncard_showcontentpreview", true));
    }

    private static RecyclerView me(AccountEntryActivity activity) {
        // Idles the main looper first, so pending posts have updated the tab before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The Me list is taken as the first child of account_entry_content.
        RecyclerView list = (RecyclerView) ((ViewGroup) activity.findViewById(R.id.account_entry_content)).getChildAt(0);
        // Laying out 4000 tall binds the lower rows too, so row and findViewById can reach them.
        layOut(list, 4000);
        return list;
    }

    /** The row of the list whose label is the text, as its content area that takes the taps. */
    private static View row(RecyclerView list, String label) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            android.widget.TextView text = child.findViewById(R.id.profile_item_image_text);
            // Rows without an image-text view are skipped; contentEquals compares the label with
            // the shown text, styled or not.
            if (text != null && label.contentEquals(text.getText())) return child.findViewById(R.id.fl_content);
        }
        // A missing row fails the test with its label instead of returning null.
        throw new AssertionError("no row " + label);
    }
}
