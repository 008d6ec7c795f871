/*
 * Walks the new-user path screen by screen, building each started activity from the intent its
 * predecessor left with Robolectric. The Me tab's card opens the interest grid, where picks are
 * made. The join screen's email sign-up then leads to the avatar page, where a name and a picture
 * are set. The avatar page's result is handed back so that the join screen finishes, and the stub
 * forum's account and the session are checked. A second test checks how the avatar page handles
 * the name. The static helpers avatarPage and finish are shared with JoinTest and must be called
 * in that order.
 */
package app.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import com.melvodex.base.network.action.ForumServerTest;
import com.melvodex.base.network.engine.EngineUrls;
import com.melvodex.trinitunercomv3forums.R;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.directory.onboarding.ObInterestActivity;
import com.syledor.tapatalkpro.directory.onboarding.ObUploadAvatarActivity;
import com.syledor.tapatalkpro.directory.tapatalklogin.ObJoinActivity;
import com.syledor.tapatalkpro.photo_selector.bean.Image;

import app.session.UserSession;
import app.test.AppTestRunner;
import config.AppConfig;
import crypt.PasswordEncoder;
import stub.forum.Forum;

/** A new user from the Me tab: interests, an email sign-up, then the avatar page's name and picture. */
@RunWith(AppTestRunner.class)
public class OnboardingTest extends ForumServerTest {

    @Before
    public void pointAtServer() {
        EngineUrls.setServiceBaseUrl(server.url());
        AppConfig.context = app;
    }

    @Test
    public void aNewUserPicksInterestsSignsUpAndSetsANameAndAvatar() throws Exception {
        AccountEntryActivity home = Robolectric.buildActivity(AccountEntryActivity.class,
                new Intent(app, AccountEntryActivity.class).putExtra("location_tag", "me")).setup().get();
        RecyclerView me = me(home);
        // The button on the Me list's card leads to the interest screen.
        me.findViewById(R.id.silenttidcard_button).performClick();

        ObInterestActivity interests = Robolectric.buildActivity(ObInterestActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView grid = interests.findViewById(R.id.ob_choose_recyclerview);
        // Wait until the grid has an adapter with more than two items before it is laid out.
        idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 2);
        // The tall layout creates child views down to the clicked positions, since getChildAt only
        // indexes laid-out children.
        layOut(grid, 4000);
        assertEquals("Arts & Entertainment", ((TextView) grid.getChildAt(1).findViewById(R.id.tv_ob_interest_name)).getText().toString());
        grid.getChildAt(1).performClick();
        grid.getChildAt(3).performClick();
        // Position 3 is tapped twice, so it ends up unselected and only 1 and 5 remain, which is
        // the List.of(1, 5) the stub records.
        grid.getChildAt(3).performClick();
        grid.getChildAt(5).performClick();
        interests.findViewById(R.id.ob_interest_finish).performClick();

        Intent emailPage = shadowOf(interests).getNextStartedActivity();
        // Finishing the interest screen sends the new user to the join screen's email sign-up
        // page.
        assertEquals("email_sign_up", emailPage.getStringExtra("function"));
        ObJoinActivity join = Robolectric.buildActivity(ObJoinActivity.class, emailPage).setup().get();
        ObUploadAvatarActivity avatar = avatarPage(join, "newbie@example.com", "secret");
        EditText name = avatar.findViewById(R.id.onboarding_avatar_username);
        // The avatar page prefills the name from the part of the email before the at sign.
        assertEquals("newbie", name.getText().toString());
        name.setText("Newbie Nick");
        File png = new File(avatar.getCacheDir(), "me.png");
        // Writes the inline Base64 bytes to me.png in the cache dir, so the Image handed to the
        // page points at a real file.
        Files.write(png.toPath(), Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg=="));
        Image image = new Image();
        image.path = png.getPath();
        // what the crop screen answers the picked picture with (request code 1000)
        page(avatar).onActivityResult(1000, Activity.RESULT_OK, new Intent().putExtra("image", image));
        // Submits the avatar page and returns its result to the join screen.
        finish(join, avatar);

        Forum.AppAccount account = forum.appAccountByLogin("newbie@example.com");
        assertEquals("Newbie Nick", account.name);
        assertEquals(PasswordEncoder.encode("secret"), account.password);
        // Only non-emptiness is checked here; the exact avatar value is compared with the session
        // at the end.
        assertFalse(account.avatar.isEmpty());
        // The stored interests are polled until both entries are there.
        idleUntil(() -> account.interests.size() == 2);
        assertEquals(List.of(1, 5), account.interests);

        // The join screen's next started intent is the account home; location_tag me opens it on
        // the Me list, where the new name must show.
        AccountEntryActivity after = Robolectric.buildActivity(AccountEntryActivity.class,
                shadowOf(join).getNextStartedActivity().putExtra("location_tag", "me")).setup().get();
        assertEquals(List.of("Newbie Nick"), texts(me(after), R.id.ttv_username));
        // An empty default makes a missing avatar key in the session fail the comparison.
        assertEquals(account.avatar, UserSession.getInstance().preferences.getString(UserSession.KEY_AVATAR, ""));
    }

    @Test
    public void theAvatarPageRefusesAShortNameAndATakenOne() throws Exception {
        forum.signUpAppAccount("taken@example.com", "taken", PasswordEncoder.encode("pw"));
        ObJoinActivity join = Robolectric.buildActivity(ObJoinActivity.class,
                new Intent(app, ObJoinActivity.class).putExtra("function", "email_sign_up")).setup().get();
        ObUploadAvatarActivity avatar = avatarPage(join, "second@example.com", "secret");
        EditText name = avatar.findViewById(R.id.onboarding_avatar_username);
        TextView tip = avatar.findViewById(R.id.onboarding_avatar_username_error_tip);
        View submit = avatar.findViewById(R.id.onboarding_avatar_btn);

        name.setText("ab");
        assertFalse(submit.isEnabled());
        // "ab" has two characters, which is too short: the submit button is disabled and the tip
        // shows the length message.
        assertEquals(avatar.getString(R.string.tapatalkid_username_length), tip.getText().toString());

        name.setText("taken");
        // "taken" passes the length rule, so submit is enabled; the duplicate is refused only
        // after the click.
        assertTrue(submit.isEnabled());
        submit.performClick();
        idleUntil(() -> tip.getVisibility() == View.VISIBLE);
        assertEquals(avatar.getString(R.string.tapatalkid_sign_up_username_duplicated), tip.getText().toString());
        // A refused name keeps the avatar page open and creates no account for the second email.
        assertFalse(avatar.isFinishing());
        assertNull(forum.appAccountByLogin("second@example.com"));
    }

    /** Types the email and password on the join screen's sign-up page and opens the avatar page that it starts. */
    static ObUploadAvatarActivity avatarPage(ObJoinActivity join, String email, String password) {
        ((EditText) join.findViewById(R.id.ob_signup_email)).setText(email);
        ((EditText) join.findViewById(R.id.ob_signup_password)).setText(password);
        join.findViewById(R.id.ob_signup_button).performClick();
        // The avatar page is built from the intent that the sign-up click left, so the click must
        // come first.
        return Robolectric.buildActivity(ObUploadAvatarActivity.class, shadowOf(join).getNextStartedActivity()).setup().get();
    }

    /** Sends the avatar page and hands its result back to the join screen, which ends the onboarding. */
    static void finish(ObJoinActivity join, ObUploadAvatarActivity avatar) throws Exception {
        avatar.findViewById(R.id.onboarding_avatar_btn).performClick();
        idleUntil(avatar::isFinishing);
        // Results are not passed between activities that were built separately, so the avatar
        // page's own intent and result code are given to the join screen by hand, with null data.
        shadowOf(join).receiveResult(avatar.getIntent(), shadowOf(avatar).getResultCode(), null);
        idleUntil(join::isFinishing);
    }

    /** A new account through the join screen's sign-up page and the avatar page, with the name that it offers. */
    public static void signUp(ObJoinActivity join, String email, String password) throws Exception {
        finish(join, avatarPage(join, email, password));
    }

    private static Fragment page(ObUploadAvatarActivity avatar) {
        // The avatar page's content is the fragment in fragmentframe; the test calls its
        // onActivityResult directly to supply the picture.
        return avatar.getSupportFragmentManager().findFragmentById(R.id.fragmentframe);
    }

    private static RecyclerView me(AccountEntryActivity activity) {
        // Idle the looper so the home's content has its list, then lay that list out tall so its
        // rows exist as children; the list is the content frame's first child.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = (RecyclerView) ((ViewGroup) activity.findViewById(R.id.account_entry_content)).getChildAt(0);
        layOut(list, 4000);
        return list;
    }
}
