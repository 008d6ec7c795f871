/*
 * Follows a plain-text share from another app through to the topic composer. The test adds an
 * Engines sub-forum, has service account 7 follow the forum, logs a forum user in, and checks that
 * the share intent resolves to TkShareActivity. It then switches to the second tab and picks the
 * forum from its list. Next it picks the sub-forum in the activity that this starts, and builds
 * CreateTopicActivity from the next intent. The helpers next and row are shared with the compose
 * picker test.
 */
package com.syledor.tapatalkpro.share;

import static com.syledor.tapatalkpro.directory.topic.ComposeTopicPickerTest.next;
import static com.syledor.tapatalkpro.directory.topic.ComposeTopicPickerTest.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.melvodex.base.network.action.ForumServerTest;
import com.melvodex.trinitunercomv3forums.R;
import com.syledor.tapatalkpro.activity.forum.newtopic.CreateTopicActivity;
import com.syledor.tapatalkpro.directory.topic.GroupSearchSytariaToComposeTopicActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import app.test.AppTestRunner;
import stub.forum.Forum;

/** Another app shares a text into this one, which puts it in a new topic of a followed forum. */
@RunWith(AppTestRunner.class)
public class TkShareActivityTest extends ForumServerTest {

    @Test
    public void aSharedTextOpensTheComposerOfTheForumPicked() throws Exception {
        forum.addSubForum(forum.addCategory("Cars", "").id, "Engines", "");
        followOnService(signInToService(7), forum.serviceId());
        logIn(forum.addUser("bob", "pass"), "pass");
        shadowOf((Application) app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);

        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(app.getPackageName())
                .putExtra(Intent.EXTRA_TEXT, "Worth a look");
        // Resolving the send intent shows that text/plain shares sent to this package reach the
        // share activity.
        ResolveInfo target = app.getPackageManager().resolveActivity(send, 0);
        assertEquals(TkShareActivity.class.getName(), target.activityInfo.name);
        TkShareActivity share = Robolectric.buildActivity(TkShareActivity.class, send).setup().get();

        share.tabLayout.getTabAt(1).select();
        // The pager must be laid out and settled on the second page, and that page's fragment must
        // have a view, before its list can be read.
        idleUntil(() -> {
            layOut(share.viewPager, 3000);
            return share.viewPager.getCurrentItem() == 1 && ((androidx.fragment.app.Fragment) share.fragments.get(1)).getView() != null;
        });
        ListView forums = (ListView) ((androidx.fragment.app.Fragment) share.fragments.get(1)).getView();
        // The followed forum is the first item, listed by its name.
        assertEquals(forum.name(), forums.getAdapter().getItem(0));
        // Clicking the first item starts the sub-forum picker, whose intent next reads.
        forums.performItemClick(null, 0, 0);
        GroupSearchSytariaToComposeTopicActivity subForums =
                Robolectric.buildActivity(GroupSearchSytariaToComposeTopicActivity.class, next(share)).setup().get();
        row(subForums, R.id.recyclerview, "Engines").performClick();

        CreateTopicActivity composer = Robolectric.buildActivity(CreateTopicActivity.class, next(subForums)).setup().get();
        // The shared text arrives as the new topic's content.
        assertEquals("Worth a look", ((TextView) composer.findViewById(R.id.topic_content)).getText().toString());
    }
}
