/*
 * Signs into the service as account 7 and binds alice to it. Alice follows bob and carol follows
 * alice. For each count area, it opens a fresh account home on the Me tab, clicks the area, and
 * reads the names in the opened list through ProfileFollowTest.listOpenedFrom.
 */
package app.follow;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.melvodex.base.network.action.ForumServerTest;
import com.melvodex.trinitunercomv3forums.R;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.activity.forum.profile.ProfileFollowTest;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import app.test.AppTestRunner;
import stub.forum.Forum;

/** The Me tab's following and followers counts open the lists of whom the account's member follows and who follows them. */
@RunWith(AppTestRunner.class)
public class AccountFollowListTest extends ForumServerTest {

    private List<String> listOpenedBy(int area) throws Exception {
        AccountEntryActivity activity = Robolectric.buildActivity(AccountEntryActivity.class,
                new Intent(app, AccountEntryActivity.class).putExtra("location_tag", "me")).setup().get();
        // Runs pending main-thread work so that the Me tab's content exists before it is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        // The tab's list is the first child of the content frame.
        RecyclerView me = (RecyclerView) ((ViewGroup) activity.findViewById(R.id.account_entry_content)).getChildAt(0);
        // A tall layout gives views to the count areas further down the profile, so they can be
        // clicked.
        layOut(me, 4000);
        me.findViewById(area).performClick();
        return ProfileFollowTest.listOpenedFrom(activity);
    }

    @Test
    public void theCountsOpenWhomTheMemberFollowsAndWhoFollowsThem() throws Exception {
        signInToService(7);
        Forum.User alice = forum.addUser("alice", "a");
        Forum.User bob = forum.addUser("bob", "b");
        Forum.User carol = forum.addUser("carol", "c");
        // Binding alice to account 7 makes her the member whose counts the Me tab shows.
        forum.bind(alice.id, 7);
        forum.follow(alice.id, bob.id);
        // Carol follows alice, so followers shows carol. Alice follows bob, so following shows
        // bob.
        forum.follow(carol.id, alice.id);

        assertEquals(List.of("bob"), listOpenedBy(R.id.profile_item_following_area));
        assertEquals(List.of("carol"), listOpenedBy(R.id.profile_item_follower_area));
    }
}
