package com.syledor.tapatalkpro.directory.topic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.network.action.ForumServerTest;
import com.melvodex.trinitunercomv3forums.R;
import com.syledor.tapatalkpro.activity.forum.home.forumlist.SytaRiaActivity;
import com.syledor.tapatalkpro.activity.forum.home.forumlist.SytaRiaActivityTest;
import com.syledor.tapatalkpro.activity.forum.newtopic.CreateTopicActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

import app.account2.FollowManager;
import app.test.AppTestRunner;
import app.util.AppSession;
import stub.forum.Forum;

/** A member picks where to post a new topic: a followed forum, then one of its sub-forums. */
@RunWith(AppTestRunner.class)
public class ComposeTopicPickerTest extends ForumServerTest {
    private Forum.SubForum engines;

    @Before
    public void seed() {
        Forum.User alice = forum.addUser("alice", "pass");
        engines = forum.addSubForum(forum.addCategory("Cars", "").id, "Engines", "");
        forum.addTopic(engines.id, alice.id, "Oil change", "Which oil?");
        signIn(forum.addUser("bob", "pass"));
        forumStatus.setLogin(true);
        AppSession.AppSessionHolder.instance.setForum(forumStatus);
        FollowManager.Holder.INSTANCE.updateForum(forumStatus.getMelvodexForum());
        TkForumDaoCore.getSytariaDao().deleteDataWithFid(String.valueOf(forumStatus.getId()));
    }

    @Test
    public void aTopicGoesToTheSubForumPickedForIt() throws Exception {
        TKSelectForumToComposeTopicActivity forums = Robolectric.buildActivity(TKSelectForumToComposeTopicActivity.class).setup().get();
        View searchForum = row(forums, R.id.recyclerview, forums.getString(R.string.common_search_forum_upper_case));
        searchForum.performClick();
        Intent search = next(forums);
        assertEquals(GroupSearchSytariaToComposeTopicActivity.class.getName(), search.getComponent().getClassName());

        GroupSearchSytariaToComposeTopicActivity subForums = Robolectric.buildActivity(GroupSearchSytariaToComposeTopicActivity.class, search).setup().get();
        row(subForums, R.id.recyclerview, "Engines").performClick();
        CreateTopicActivity composer = Robolectric.buildActivity(CreateTopicActivity.class, next(subForums)).setup().get();
        ((TextView) composer.findViewById(R.id.topic_title)).setText("Timing belt");
        ((TextView) composer.findViewById(R.id.topic_content)).setText("When to change it?");
        composer.onOptionsItemSelected(new RoboMenuItem(0));
        idleUntil(composer::isFinishing);

        Intent intent = new Intent(app, SytaRiaActivity.class)
                .putExtra("melvodex_forum_id", forumStatus.getId())
                .putExtra("sytaria_id", String.valueOf(engines.id));
        SytaRiaActivity list = Robolectric.buildActivity(SytaRiaActivity.class, intent).setup().get();
        idleUntil(() -> SytaRiaActivityTest.topicTitles(list, String.valueOf(engines.id)).contains("Timing belt"));
    }

    /** The laid-out row of the screen's list that shows the text (in the row or a view in it). */
    private static View row(Activity screen, int listId, String text) throws InterruptedException {
        RecyclerView list = screen.findViewById(listId);
        View[] found = new View[1];
        idleUntil(() -> {
            layOut(list, 3000);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (shows(list.getChildAt(i), text)) {
                    found[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView) return text.equals(((TextView) view).getText().toString());
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) if (shows(group.getChildAt(i), text)) return true;
        }
        return false;
    }

    private static Intent next(Activity screen) throws InterruptedException {
        idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).getNextStartedActivity();
    }
}
