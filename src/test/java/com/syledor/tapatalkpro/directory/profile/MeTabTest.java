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
import org.robolectric.shadows.ShadowAlertDialog;

import com.melvodex.base.network.action.ForumServerTest;
import com.melvodex.base.network.engine.EngineUrls;
import com.melvodex.trinitunercomv3forums.R;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.activity.vip.view.VipPurchaseActivity;
import com.syledor.tapatalkpro.directory.account.FollowingGroupsActivity;
import com.syledor.tapatalkpro.directory.tapatalklogin.ObJoinActivity;
import com.syledor.tapatalkpro.settings.SettingsActivity;
import com.syledor.tapatalkpro.settings.SettingsActivityTest;

import app.onboarding.OnboardingTest;
import config.AppConfig;
import app.session.UserSession;
import app.test.AppTestRunner;

/** The Me tab of a new account: its name on the card, its groups row, sign out to the sign-up card, and log in again from there. */
@RunWith(AppTestRunner.class)
public class MeTabTest extends ForumServerTest {

    @Test
    public void aNewAccountSeesItsNameSignsOutAndLogsInAgain() throws Exception {
        EngineUrls.setServiceBaseUrl(server.url());
        AppConfig.context = app;
        UserSession.getInstance().preferences = null;
        ObJoinActivity join = Robolectric.buildActivity(ObJoinActivity.class,
                new Intent(app, ObJoinActivity.class).putExtra("function", "email_sign_up")).setup().get();
        OnboardingTest.signUp(join, "newbie@example.com", "secret");

        Intent home = shadowOf(join).getNextStartedActivity().putExtra("location_tag", "me");
        AccountEntryActivity activity = Robolectric.buildActivity(AccountEntryActivity.class, home).setup().get();
        RecyclerView list = me(activity);
        assertEquals(List.of("newbie"), texts(list, R.id.ttv_username));
        row(list, activity.getString(R.string.my_groups)).performClick();
        assertEquals(FollowingGroupsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        row(list, activity.getString(R.string.ics_slidingmenu_signout)).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(UserSession.getInstance().isLoggedIn());
        list = me(activity);
        assertTrue(texts(list, R.id.ttv_username).isEmpty());

        list.findViewById(R.id.tv_login).performClick();
        ObJoinActivity login = Robolectric.buildActivity(ObJoinActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        login.findViewById(R.id.ob_login_with_email).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) login.findViewById(R.id.ob_login_email)).setText("newbie@example.com");
        ((EditText) login.findViewById(R.id.ob_login_password)).setText("secret");
        login.findViewById(R.id.ob_login_button).performClick();
        idleUntil(login::isFinishing);
        assertEquals("newbie", UserSession.getInstance().getUsername());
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
    public void theEditFeedRowOpensTheFeedSettingsWhoseChoicesAreKept() throws Exception {
        signInToService(7);
        AccountEntryActivity activity = Robolectric.buildActivity(AccountEntryActivity.class,
                new Intent(app, AccountEntryActivity.class).putExtra("location_tag", "me")).setup().get();
        row(me(activity), activity.getString(R.string.settings_edit_feed)).performClick();
        SettingsActivity page = Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        SettingsActivityTest.tapRow(page, R.string.settings_showcontentpreview);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("editdiscussioncard_showcontentpreview", true));
    }

    private static RecyclerView me(AccountEntryActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = (RecyclerView) ((ViewGroup) activity.findViewById(R.id.account_entry_content)).getChildAt(0);
        layOut(list, 4000);
        return list;
    }

    /** The row of the list whose label is the text, as its content area that takes the taps. */
    private static View row(RecyclerView list, String label) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            android.widget.TextView text = child.findViewById(R.id.profile_item_image_text);
            if (text != null && label.contentEquals(text.getText())) return child.findViewById(R.id.fl_content);
        }
        throw new AssertionError("no row " + label);
    }
}
