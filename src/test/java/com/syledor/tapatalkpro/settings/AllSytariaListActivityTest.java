/*
 * Drives the sub-forum picker as a Robolectric activity. The test adds a category holding three
 * sub-forums to the test forum and opens the picker for the forum account. It then sets the search
 * field's text and waits with idleUntil until the names read from the list match. rowNames lays
 * the list out 2000 pixels high so its rows exist as child views, then reads each row's name
 * label.
 */
package com.syledor.tapatalkpro.settings;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.melvodex.base.network.action.ForumServerTest;
import com.melvodex.trinitunercomv3forums.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import app.test.AppTestRunner;
import stub.forum.Forum;

/**
 * The sub-forum picker lists the forum's sub-forums by name, narrows them to a typed word, and lists
 * them all again when the search is cleared.
 */
@RunWith(AppTestRunner.class)
public class AllSytariaListActivityTest extends ForumServerTest {

    @Test
    public void typingAWordListsOnlyTheSubForumsWhoseNamesHoldIt() throws Exception {
        Forum.SubForum help = forum.addCategory("Help", "");
        forum.addSubForum(help.id, "Questions", "Ask here");
        forum.addSubForum(help.id, "Bugs", "");
        forum.addSubForum(help.id, "Bug bounty", "");

        Intent intent = new Intent(app, AllSytariaListActivity.class).putExtra("tapatalkforum", forumAccount());
        AllSytariaListActivity picker = Robolectric.buildActivity(AllSytariaListActivity.class, intent).setup().get();
        // The rows come sorted by name, not in the order they were added, and the category itself
        // is not a row.
        idleUntil(() -> rowNames(picker).equals(Arrays.asList("Bug bounty", "Bugs", "Questions")));

        // Matching ignores case: the lower-case "bug" keeps both names holding "Bug" and drops
        // "Questions".
        picker.searchEditText.setText("bug");
        idleUntil(() -> rowNames(picker).equals(Arrays.asList("Bug bounty", "Bugs")));

        picker.searchEditText.setText("forums");
        // A word no name holds leaves no rows; waiting for the empty view first lets the filter
        // finish before the list is read.
        idleUntil(() -> picker.emptyView.getVisibility() == View.VISIBLE);
        assertEquals(Collections.emptyList(), rowNames(picker));

        // The clear button empties the search, which brings back the full sorted list.
        picker.findViewById(R.id.clear).performClick();
        idleUntil(() -> rowNames(picker).equals(Arrays.asList("Bug bounty", "Bugs", "Questions")));
    }

    /** The names on the picker's rows, top to bottom. */
    private static List<String> rowNames(AllSytariaListActivity picker) {
        List<String> names = new ArrayList<>();
        // A list's rows are child views only once it has been measured and laid out, so this comes
        // before getChildCount.
        layOut(picker.sytariaListView, 2000);
        for (int i = 0; i < picker.sytariaListView.getChildCount(); i++) {
            names.add(((TextView) picker.sytariaListView.getChildAt(i).findViewById(R.id.sytaria_name)).getText().toString());
        }
        return names;
    }
}
