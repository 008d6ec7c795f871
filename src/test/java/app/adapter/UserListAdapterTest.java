/*
 * Builds a UserListAdapter over user maps inside a real activity and checks the rows that getView
 * returns. The first test asks for fresh rows. The second passes one row view back in for each
 * later position, as a list does when it reuses a row. The adapter's forum needs only a url here.
 */
package app.adapter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.trinitunercomv3forums.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import app.test.AppTestRunner;
import app.ui.BaseActivity;

/** The rows of a list of a forum's users (who liked or thanked): each user's name, and an avatar only for a known user id. */
@RunWith(AppTestRunner.class)
public class UserListAdapterTest {

    /**
     * The adapter reads the keys "username" and "userid". A null id is stored as a key with a null
     * value, which is how these tests describe a user with no known id.
     */
    private static HashMap<String, Object> user(String name, String id) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("username", name);
        map.put("userid", id);
        return map;
    }

    @SafeVarargs
    private static UserListAdapter adapter(HashMap<String, Object>... users) {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        MelvodexForum forum = new MelvodexForum();
        forum.setUrl("http://forum.example");
        // The entries are copied into an ArrayList because Arrays.asList only gives a fixed-size
        // view of the varargs array.
        return new UserListAdapter(activity, new ForumStatus(forum), new ArrayList<>(Arrays.asList(users)));
    }

    @Test
    public void eachRowNamesItsUserAndOnlyAKnownUserHasAnAvatar() {
        UserListAdapter adapter = adapter(user("alice", "7"), user("guest", null));

        // A null convertView makes getView inflate a new row for each position.
        View alice = adapter.getView(0, null, null);
        View guest = adapter.getView(1, null, null);

        assertEquals("alice", ((TextView) alice.findViewById(R.id.user_name)).getText().toString());
        assertEquals("guest", ((TextView) guest.findViewById(R.id.user_name)).getText().toString());
        assertEquals(View.VISIBLE, alice.findViewById(R.id.user_icon).getVisibility());
        assertEquals(View.GONE, guest.findViewById(R.id.user_icon).getVisibility());
    }

    @Test
    public void aReusedRowShowsOnlyItsOwnEntrysNameAndAvatar() {
        UserListAdapter adapter = adapter(user("guest", null), user("alice", "7"), user("", "9"));

        View row = adapter.getView(0, null, null);
        // The same view goes from the guest, whose icon is GONE, to alice, so the VISIBLE check
        // proves the icon is shown again on reuse. The view then goes to the entry with an empty
        // name, so the name text must be replaced rather than left as alice.
        row = adapter.getView(1, row, null);
        assertEquals(View.VISIBLE, row.findViewById(R.id.user_icon).getVisibility());
        row = adapter.getView(2, row, null);
        assertEquals("", ((TextView) row.findViewById(R.id.user_name)).getText().toString());
    }
}
