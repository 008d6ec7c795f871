/*
 * Drives the forum profile screen through following and unfollowing, and checks both the stub
 * forum's follow records and what the profile header shows. Before every test, logIn creates three
 * forum users and logs in as alice. profile then opens a member's ProfilesActivity through the
 * same intent the feed builds, and waits until the fragment has its user and the header view
 * holder exists. header lays out the window before each lookup, so repeated calls see the row as
 * rebound after every change. listOpenedFrom builds the follow list that a tapped count started
 * and reads the member names it shows.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.melvodex.base.model.UserBean;
import com.melvodex.base.network.action.ForumServerTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.feed.FeedItemOpener;
import app.list.ListItem;
import app.test.AppTestRunner;
import app.ui.BaseActivity;
import com.syledor.tapatalkpro.directory.follow.ForumFollowListActivity;
import stub.forum.Forum;

/** Alice, logged in, follows and unfollows members from their profiles and opens their follow lists. */
@RunWith(AppTestRunner.class)
public class ProfileFollowTest extends ForumServerTest {
    /**
     * Forum users created fresh before every test; alice is the one logged in, so the follow
     * actions the forum records are hers.
     */
    private Forum.User alice;
    private Forum.User bob;
    private Forum.User carol;

    @Before
    public void logIn() throws Exception {
        // A service account is signed in and made to follow the forum's service before the three
        // forum users are added and alice logs in to the forum.
        Forum.AppAccount account = signInToService(5);
        alice = forum.addUser("alice", "a");
        bob = forum.addUser("bob", "b");
        carol = forum.addUser("carol", "c");
        followOnService(account, forum.serviceId());
        logIn(alice, "a");
    }

    /** The member's profile, opened as the app opens it, once the follow record is shown. */
    private ProfilesActivity profile(Forum.User user) throws Exception {
        // The profile is opened from an empty BaseActivity, and the intent it tries to start is
        // captured rather than launched, so the test builds the profile from the exact intent the
        // opener produced.
        BaseActivity feed = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // The member's name is passed for both name arguments.
        FeedItemOpener.openForumProfile(feed, String.valueOf(user.id), user.name, user.name, forumAccount());
        Intent intent = shadowOf(feed).getNextStartedActivity();
        ProfilesActivity activity = Robolectric.buildActivity(ProfilesActivity.class, intent).setup().get();
        // Both conditions are needed: userBean is set only once the profile has loaded, and the
        // header holder exists only after the recycler view has bound row 0.
        idleUntil(() -> fragment(activity).userBean != null && header(activity) != null);
        return activity;
    }

    /**
     * The cast assumes the activity's current fragment is the profile fragment.
     */
    private static ProfileFragment fragment(ProfilesActivity activity) {
        return (ProfileFragment) activity.currentFragment;
    }

    private static ProfileViewHolder header(ProfilesActivity activity) {
        // Lays out the window first, since findViewHolderForAdapterPosition returns null for a row
        // that has not been bound in a layout pass.
        layOut(activity.getWindow().getDecorView(), 2000);
        return (ProfileViewHolder) fragment(activity).recyclerView.findViewHolderForAdapterPosition(0);
    }

    /** The names that the list that the tapped count opens shows. */
    public static List<String> listOpenedFrom(android.app.Activity activity) throws Exception {
        // Reads the next intent the activity started, so it must be called right after the tap on
        // the count.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ForumFollowListActivity list = Robolectric.buildActivity(ForumFollowListActivity.class, intent).setup().get();
        List<String> names = new ArrayList<>();
        idleUntil(() -> {
            // The list is rebuilt on every poll, so names already seen are not added twice while
            // rows load.
            names.clear();
            // Only ListItem rows carry a UserBean, and other rows are skipped; the cast fails if a
            // ListItem holds other data.
            for (Object row : list.fragment.getAdapter().getItems()) {
                if (row instanceof ListItem) names.add(((UserBean) ((ListItem) row).getData()).getForumUsername());
            }
            // The wait ends at the first poll that finds any name, so an empty follow list keeps
            // idleUntil waiting.
            return !names.isEmpty();
        });
        return names;
    }

    @Test
    public void aFollowedMemberIsInMyFollowingListAndTheCountsGrow() throws Exception {
        ProfilesActivity bobs = profile(bob);
        // Bob starts with no followers, so the later "1" comes from this follow alone.
        assertEquals("0", header(bobs).followerCountView.getText().toString());

        header(bobs).followButton.performClick();
        // The follow is sent asynchronously; the test waits on the forum's record rather than the
        // button.
        idleUntil(() -> forum.isFollowing(alice.id, bob.id));

        assertEquals("Following", header(bobs).followText.getText().toString());
        assertEquals("1", header(bobs).followerCountView.getText().toString());
        // Alice's own profile is opened fresh, so her following count is read anew from the forum.
        ProfilesActivity mine = profile(alice);
        assertEquals("1", header(mine).followingCountView.getText().toString());
        header(mine).followingContainer.performClick();
        assertEquals(List.of("bob"), listOpenedFrom(mine));
    }

    @Test
    public void aMemberWhoseNameHoldsAnAmpersandIsFollowedFromTheProfile() throws Exception {
        // A name holding an ampersand goes through the same follow path; success is read from the
        // forum's record by user id.
        Forum.User bonnie = forum.addUser("Bonnie & Clyde", "bc");
        ProfilesActivity profile = profile(bonnie);

        header(profile).followButton.performClick();
        idleUntil(() -> forum.isFollowing(alice.id, bonnie.id));

        assertEquals("Following", header(profile).followText.getText().toString());
    }

    @Test
    public void unfollowingAsksFirstAndTakesTheMemberOff() throws Exception {
        forum.follow(alice.id, bob.id);
        ProfilesActivity bobs = profile(bob);
        assertEquals("Following", header(bobs).followText.getText().toString());

        // A tap on Following does not unfollow at once: the forum still records the follow until
        // the confirmation's positive button is clicked.
        header(bobs).followButton.performClick();
        assertTrue(forum.isFollowing(alice.id, bob.id));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> !forum.isFollowing(alice.id, bob.id));

        assertEquals("Follow", header(bobs).followText.getText().toString());
        assertEquals("0", header(bobs).followerCountView.getText().toString());
    }

    @Test
    public void anUnfollowTheForumRefusesIsTakenBackWithItsReason() throws Exception {
        forum.follow(alice.id, bob.id);
        ProfilesActivity bobs = profile(bob);
        // The follow is removed on the forum after the profile has loaded, so the screen still
        // shows Following while the forum will refuse the unfollow.
        forum.unfollow(alice.id, bob.id);

        header(bobs).followButton.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for the toast that carries the forum's refusal text.
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("alice does not follow bob", ShadowToast.getTextOfLatestToast());
        // The refused unfollow is rolled back on screen: userBean still says following and the
        // count stays at 1, although the forum holds no follow.
        assertTrue(fragment(bobs).userBean.isFollowing());
        assertEquals("1", header(bobs).followerCountView.getText().toString());
        assertFalse(forum.isFollowing(alice.id, bob.id));
    }

    @Test
    public void theFirstFollowerOfAMemberCanOpenTheirFollowersList() throws Exception {
        ProfilesActivity bobs = profile(bob);
        header(bobs).followButton.performClick();
        idleUntil(() -> forum.isFollowing(alice.id, bob.id));
        assertEquals("1", header(bobs).followerCountView.getText().toString());

        // a finger's tap on the count, which a disabled row ignores
        View count = header(bobs).followerContainer;
        // performClick would call the listener even on a disabled view; a DOWN at (1, 1) and an UP
        // 10 ms later reach it only when it is enabled, so this proves the count row became
        // tappable after the first follow.
        count.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        count.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
        // Idling the main looper runs the click that the UP event posts.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("alice"), listOpenedFrom(bobs));
    }

    @Test
    public void aMembersFollowersListNamesThem() throws Exception {
        // Carol follows before alice, yet the list is expected as alice then carol, so the order
        // checked is not the order of following.
        forum.follow(carol.id, bob.id);
        forum.follow(alice.id, bob.id);
        ProfilesActivity bobs = profile(bob);
        assertEquals("2", header(bobs).followerCountView.getText().toString());

        header(bobs).followerContainer.performClick();

        assertEquals(List.of("alice", "carol"), listOpenedFrom(bobs));
    }
}
