/*
 * A moderator account logs in, then opens the ban screen for another member by username. The test
 * checks that the title is built from that name, fills in a reason, and taps menu item 0. It then
 * polls the server until that member is marked banned, since the request runs in the background.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.melvodex.base.network.action.ForumServerTest;
import com.melvodex.trinitunercomv3forums.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.test.AppTestRunner;
import stub.forum.Forum;

/** The ban screen of the topic menu, titled with the user's name: its Ban item bans the named user on the forum. */
@RunWith(AppTestRunner.class)
public class BanUserActivityTest extends ForumServerTest {
    @Test
    public void theBanItemBansTheUser() throws InterruptedException {
        Forum.User mod = forum.addUser("mod", "secret");
        // The logged-in account gets the mod type, as the ban request is made under it.
        forum.setUserType(mod.id, "mod");
        Forum.User bob = forum.addUser("bob", "pass");
        logIn(mod, "secret");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BanUserActivity.class);
        intent.putExtra("username", "bob");
        intent.putExtra("melvodex_forum_id", forumStatus.getId());
        BanUserActivity activity = Robolectric.buildActivity(BanUserActivity.class, intent).setup().get();
        assertEquals("Ban bob", activity.getSupportActionBar().getTitle().toString());

        ((EditText) activity.findViewById(R.id.banuser_reason)).setText("spam");
        // Menu item 0 is the Ban action.
        shadowOf(activity).clickMenuItem(0);
        idleUntil(() -> forum.user(bob.id).banned());
    }
}
