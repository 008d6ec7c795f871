package app.adapter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.trinitunercomv3forums.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import app.test.AppTestRunner;
import app.ui.BaseActivity;

/** The rows of a list of a forum's users (who liked or thanked): each user's name, and an avatar only for a known user id. */
@RunWith(AppTestRunner.class)
public class UserListAdapterTest {

    private static HashMap<String, Object> user(String name, String id) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("username", name);
        map.put("userid", id);
        return map;
    }

    @Test
    public void eachRowNamesItsUserAndOnlyAKnownUserHasAnAvatar() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        MelvodexForum forum = new MelvodexForum();
        forum.setUrl("http://forum.example");
        ArrayList<HashMap<String, Object>> users = new ArrayList<>();
        users.add(user("alice", "7"));
        users.add(user("guest", null));
        UserListAdapter adapter = new UserListAdapter(activity, new ForumStatus(forum), users);

        View alice = adapter.getView(0, null, null);
        View guest = adapter.getView(1, null, null);

        assertEquals("alice", ((TextView) alice.findViewById(R.id.user_name)).getText().toString());
        assertEquals("guest", ((TextView) guest.findViewById(R.id.user_name)).getText().toString());
        assertEquals(View.VISIBLE, alice.findViewById(R.id.user_icon).getVisibility());
        assertEquals(View.GONE, guest.findViewById(R.id.user_icon).getVisibility());
    }

    @Test
    public void aReusedRowShowsOnlyItsOwnEntrysNameAndAvatar() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        MelvodexForum forum = new MelvodexForum();
        forum.setUrl("http://forum.example");
        ArrayList<HashMap<String, Object>> users = new ArrayList<>();
        users.add(user("guest", null));
        users.add(user("alice", "7"));
        users.add(user("", "9"));
        UserListAdapter adapter = new UserListAdapter(activity, new ForumStatus(forum), users);

        View row = adapter.getView(0, null, null);
        row = adapter.getView(1, row, null);
        assertEquals(View.VISIBLE, row.findViewById(R.id.user_icon).getVisibility());
        row = adapter.getView(2, row, null);
        assertEquals("", ((TextView) row.findViewById(R.id.user_name)).getText().toString());
    }
}
