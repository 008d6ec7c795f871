/*
 * Exercises the forum search screen against the stub forum server. One test reaches the screen
 * from the sub-forum screen's menu and the other starts it directly, and both submit a keyword
 * through the search field's editor action. The titles helper reads the current result fragment's
 * list after a layout pass. It returns an empty list while no results view exists, which lets
 * idleUntil poll on it. The second test also counts visible result fragments, because titles reads
 * only the one the activity keeps in resultFragment.
 */
package com.syledor.tapatalkpro.forum.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.melvodex.base.cache.dao.entity.Sytaria;
import com.melvodex.base.network.action.ForumServerTest;
import com.melvodex.trinitunercomv3forums.R;
import com.syledor.tapatalkpro.activity.forum.home.forumlist.SytaRiaActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import app.test.AppTestRunner;
import stub.forum.Forum;

/** The sub-forum screen's search menu opens the search screen; a submitted keyword lists the topics it finds. */
@RunWith(AppTestRunner.class)
public class ForumSearchActivityTest extends ForumServerTest {

    @Test
    public void aSubmittedKeywordListsTheMatchingTopics() throws Exception {
        // Two of the three titles contain "oil" in some case, and the test expects exactly those
        // two as results; "Spark plugs" must not appear.
        Forum.User alice = forum.addUser("alice", "pass");
        Forum.SubForum engines = forum.addSubForum(forum.addCategory("Cars", "").id, "Engines", "");
        forum.addTopic(engines.id, alice.id, "Oil change", "Which brand?");
        forum.addTopic(engines.id, alice.id, "Spark plugs", "How often?");
        forum.addTopic(engines.id, alice.id, "Synthetic oil", "Worth it?");
        visitAsGuest();

        // as the side menu opens a sub-forum: with the sub-forum itself
        Sytaria row = new Sytaria();
        // The row names both the forum and the sub-forum, and the intent repeats the forum id
        // under melvodex_forum_id.
        row.setMelvodexForumId(String.valueOf(forumStatus.getId()));
        row.setSytariaId(String.valueOf(engines.id));
        row.setName(engines.name);
        Intent subForum = new Intent(app, SytaRiaActivity.class)
                .putExtra("melvodex_forum_id", forumStatus.getId())
                .putExtra("sytaria", row);
        SytaRiaActivity sytaria = Robolectric.buildActivity(SytaRiaActivity.class, subForum).setup().get();
        // The sub-forum's page (and its menu) comes once the activity has added it.
        idleUntil(() -> !sytaria.getSupportFragmentManager().getFragments().isEmpty());
        // The click on menu id 7008 is expected to start the search screen, whose intent is read
        // next.
        shadowOf(sytaria).clickMenuItem(7008);
        Intent opened = shadowOf(sytaria).getNextStartedActivity();
        ForumSearchActivity screen = Robolectric.buildActivity(ForumSearchActivity.class, opened).setup().get();

        EditText input = screen.findViewById(R.id.search);
        input.setText("oil");
        // Sends IME_ACTION_SEARCH as the keyboard's search key would; the results arrive later,
        // hence the wait on the titles.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idleUntil(() -> titles(screen).size() == 2);

        List<String> shown = titles(screen);
        // The list is sorted before comparing because the test does not fix the order in which
        // results come back.
        shown.sort(null);
        assertEquals(Arrays.asList("Oil change", "Synthetic oil"), shown);
    }

    /** The search key pressed again on the same keyword shows one results list, not a second one over the first. */
    @Test
    public void aSearchRepeatedOnTheSameKeywordShowsOneResultsList() throws Exception {
        Forum.User alice = forum.addUser("alice", "pass");
        Forum.SubForum engines = forum.addSubForum(forum.addCategory("Cars", "").id, "Engines", "");
        forum.addTopic(engines.id, alice.id, "Oil change", "Which brand?");
        visitAsGuest();
        // Starts the search screen directly with only the forum id, skipping the sub-forum screen.
        Intent intent = new Intent(app, ForumSearchActivity.class).putExtra("melvodex_forum_id", forumStatus.getId());
        ForumSearchActivity screen = Robolectric.buildActivity(ForumSearchActivity.class, intent).setup().get();

        EditText input = screen.findViewById(R.id.search);
        input.setText("oil");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idleUntil(() -> titles(screen).size() == 1);
        // The second press uses the same text. Waiting for one title again shows only that the
        // kept fragment has results, not that it is alone.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idleUntil(() -> titles(screen).size() == 1);

        // Counts every visible SearchResultFragment in the fragment manager; a second search that
        // added a fragment over the first would make this 2.
        int resultLists = 0;
        for (androidx.fragment.app.Fragment shown : screen.getSupportFragmentManager().getFragments()) {
            if (shown instanceof app.forum.search.SearchResultFragment && shown.isVisible()) resultLists++;
        }
        assertEquals(1, resultLists);
    }

    /** The topic titles that the results list shows. */
    private static List<String> titles(ForumSearchActivity screen) {
        // Returns empty instead of failing while the result fragment or its view does not exist
        // yet, so idleUntil can keep polling.
        if (screen.resultFragment == null || screen.resultFragment.getView() == null) return new ArrayList<>();
        RecyclerView list = screen.resultFragment.recyclerView;
        // A RecyclerView has child rows only after a layout pass, so the list is laid out before
        // its titles are read.
        layOut(list, 2000);
        return texts(list, R.id.card_title_content_layout_titleview);
    }
}
