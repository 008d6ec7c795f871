package com.syledor.tapatalkpro.forum.thread;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.melvodex.base.network.action.ForumServerTest;
import com.melvodex.trinitunercomv3forums.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

import app.post.content.UniversalCardView;
import app.test.AppTestRunner;
import app.util.AppSession;
import stub.forum.Forum;

/** A post's link to another topic of the forum shows that topic's card under the post. */
@RunWith(AppTestRunner.class)
public class PostLinkCardTest extends ForumServerTest {

    @Test
    public void aLinkToAnotherTopicShowsItsCardAndALinkToAnotherSiteNone() throws Exception {
        signInToService(7);
        Forum.User alice = forum.addUser("alice", "pass");
        Forum.SubForum engines = forum.addSubForum(forum.addCategory("Cars", "").id, "Engines", "");
        Forum.Topic oil = forum.addTopic(engines.id, alice.id, "Oil change", "Which oil for a diesel?");
        Forum.Topic tyres = forum.addTopic(engines.id, alice.id, "Winter tyres",
                "See " + server.url() + "/topic/" + oil.id + "\nand http://example.org/tyres");
        AppSession.AppSessionHolder.instance.setForum(forumStatus);

        ThreadActivity screen = ThreadActivityTest.openThread(forumStatus, tyres);
        idleUntil(() -> !cards(screen).isEmpty());

        assertEquals(Arrays.asList("Oil change: Which oil for a diesel?"), cards(screen));
    }

    /** The link cards shown in the thread's rows, as "title: text". */
    private static List<String> cards(ThreadActivity screen) {
        List<String> shown = new ArrayList<>();
        RecyclerView list = ThreadActivityTest.fragment(screen).recyclerView;
        layOut(list, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup blocks = list.getChildAt(i).findViewById(R.id.post_blocks);
            for (int j = 0; blocks != null && j < blocks.getChildCount(); j++) {
                if (blocks.getChildAt(j) instanceof UniversalCardView && blocks.getChildAt(j).getVisibility() == View.VISIBLE) {
                    UniversalCardView card = (UniversalCardView) blocks.getChildAt(j);
                    shown.add(card.titleView.getText() + ": " + card.contentView.getText());
                }
            }
        }
        return shown;
    }
}
