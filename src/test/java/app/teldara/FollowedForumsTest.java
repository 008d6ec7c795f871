/*
 * Checks the home tab's list of followed forums: its order, moving a forum to the top through a
 * row's menu, opening a forum from its row, unfollowing from a search card, and a row menu across
 * rotation. Before each test, account 7 signs in to the service and three groups are followed from
 * the explore search, each follow waiting until the server records it. Rows are read from the
 * RecyclerView after it is laid out at a fixed size, so only rows with child views count. Each
 * follow, move or unfollow is checked twice: once in the account's forumOrder on the server, and
 * once in a freshly opened home.
 */
package app.teldara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.melvodex.base.network.action.ForumServerTest;
import com.melvodex.trinitunercomv3forums.R;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.directory.account.FollowingGroupsActivity;
import com.syledor.tapatalkpro.directory.search.ExploreSearchTest;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.account2.FollowManager;
import app.test.AppTestRunner;
import stub.forum.Forum;

/** The home tab lists the forums followed from the search; a row opens its forum, its menu moves one to the top; one unfollowed on its search card leaves it. */
@RunWith(AppTestRunner.class)
public class FollowedForumsTest extends ForumServerTest {
    /**
     * The service account signed in before each test; its forumOrder is the server's view of the
     * followed forums and their positions.
     */
    private Forum.AppAccount account;
    /**
     * Service ids of the three groups, used to follow them and to check forumOrder.
     */
    private int alpha, beta, gamma;

    @Before
    public void follow() throws Exception {
        account = signInToService(7);
        // groups of another account, followed from the search as a user does; the last followed comes first
        alpha = forum.groups().add(8, "Alpha").id;
        beta = forum.groups().add(8, "Beta").id;
        gamma = forum.groups().add(8, "Gamma").id;
        // Followed in reverse so that, with the last followed coming first, the home lists Alpha,
        // Beta, Gamma, as the first test asserts.
        followFromSearch("Gamma", gamma);
        followFromSearch("Beta", beta);
        followFromSearch("Alpha", alpha);
    }

    @Test
    public void aForumMovedToTheTopStaysThereAndItsOrderIsSent() throws Exception {
        AccountEntryActivity home = openHome();
        assertEquals(List.of("Alpha", "Beta", "Gamma"), forumNames(home));

        pick(menuOf(home, "Gamma"), home.getString(R.string.move_to_top));

        assertEquals(List.of("Gamma", "Alpha", "Beta"), forumNames(home));
        // Positions are 1-based: after Gamma moves up, Gamma is 1, Alpha 2 and Beta 3. The test
        // waits until the server holds exactly that map.
        idleUntil(() -> account.forumOrder.equals(Map.of(gamma, 1, alpha, 2, beta, 3)));
        // A newly built home shows the same order, so the move was stored and not only redrawn in
        // the open list.
        assertEquals(List.of("Gamma", "Alpha", "Beta"), forumNames(openHome()));
    }

    @Test
    public void anOpenMenuClosesWhenTheDeviceTurns() throws Exception {
        ActivityController<FollowingGroupsActivity> groups = Robolectric.buildActivity(FollowingGroupsActivity.class).setup();
        // Opens Gamma's row menu; the dialog it returns is the one that getLatestDialog reads
        // after rotation.
        menuOf(groups.get(), "Gamma");

        // Adding the land qualifier and calling configurationChange recreates the activity in
        // landscape. Idling lets the teardown of the old instance run before the dialog is
        // checked.
        RuntimeEnvironment.setQualifiers("+land");
        groups.configurationChange();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aForumUnfollowedOnItsSearchCardLeavesTheListAndTheAccount() throws Exception {
        // The search card asks for confirmation with a platform android.app.AlertDialog, not the
        // androidx one the row menus use, so the wait checks for that class.
        ExploreSearchTest.tapFollowIcon(app, "Beta");
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Waits for both sides: the app's in-memory follow list and the server's forumOrder must
        // have dropped Beta.
        idleUntil(() -> !FollowManager.Holder.INSTANCE.isFollowed(beta) && !account.forumOrder.containsKey(beta));
        assertEquals(List.of("Alpha", "Gamma"), forumNames(openHome()));
    }

    @Test
    public void aFollowedForumOpensFromItsRow() throws Exception {
        AccountEntryActivity home = openHome();

        row(home, "Beta").performClick();

        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(SlidingMenuActivity.class.getName(), opened.getComponent().getClassName());
        // getIntExtra returns 0 when the extra is missing, which would not equal Beta's id.
        assertEquals(beta, opened.getIntExtra("melvodex_forum_id", 0));
    }

    /** Follows the forum from the explore search; waits until the service has it. */
    private void followFromSearch(String name, int id) throws Exception {
        // Waiting here keeps the follows in order, so each one is on the server before the next
        // starts.
        ExploreSearchTest.followFromSearch(app, name, id);
        idleUntil(() -> account.forumOrder.containsKey(id));
    }

    private AccountEntryActivity openHome() {
        Intent intent = new Intent(app, AccountEntryActivity.class).putExtra("location_tag", "home");
        return Robolectric.buildActivity(AccountEntryActivity.class, intent).setup().get();
    }

    /**
     * Laid out 3000 pixels high so every forum row, and not only the first few, has a child view
     * to read.
     */
    private static RecyclerView list(FragmentActivity home) {
        RecyclerView list = home.findViewById(R.id.recycler_view);
        layOut(list, 3000);
        return list;
    }

    /** The names in the forum rows, top to bottom (the add-account entry left out). */
    private static List<String> forumNames(AccountEntryActivity home) {
        RecyclerView list = list(home);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView title = row.findViewById(R.id.teldara_forum_title_tv);
            // The add-account row shares the title view but does not show forum_url, so only rows
            // with a visible URL count as forums.
            if (title != null && row.findViewById(R.id.forum_url).getVisibility() == View.VISIBLE) {
                names.add(title.getText().toString());
            }
        }
        return names;
    }

    /** The forum's row. */
    private static View row(FragmentActivity home, String name) {
        RecyclerView list = list(home);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView title = row.findViewById(R.id.teldara_forum_title_tv);
            // Matches on the title alone, without the forum_url check, and returns the first such
            // row from the top.
            if (title != null && name.contentEquals(title.getText())) return row;
        }
        throw new AssertionError("no row " + name);
    }

    /** Taps the more icon of the forum's row; the menu it opens. */
    private static AlertDialog menuOf(FragmentActivity home, String name) {
        // The more icon opens the menu through fragment transactions, so the pending ones are run
        // in the activity and in each fragment's child manager; only then is the dialog shown and
        // returned by getLatestDialog.
        row(home, name).findViewById(R.id.teldara_more_iv).performClick();
        home.getSupportFragmentManager().executePendingTransactions();
        for (androidx.fragment.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
            f.getChildFragmentManager().executePendingTransactions();
        }
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void pick(AlertDialog menu, String option) {
        ListView options = menu.getListView();
        // The dialog's list is laid out so its options have child views to compare.
        layOut(options, 2000);
        for (int i = 0; i < options.getChildCount(); i++) {
            if (option.contentEquals(((TextView) options.getChildAt(i)).getText())) {
                // Passes the position as the item id as well.
                options.performItemClick(options.getChildAt(i), i, i);
                return;
            }
        }
        throw new AssertionError("no option " + option);
    }
}
