/*
 * Robolectric tests of choosing where a new topic goes, against a stub forum. Setup adds sub-forum
 * Engines with one topic by alice, adds a member bob, and follows the forum on a service account
 * so the select-forum screen lists it. searchForum taps that screen's search row, checks that the
 * started intent targets the sub-forum search activity, and builds it. A sub-forum row click then
 * starts the composer, and send fills title and content, selects the menu item and waits until the
 * composer finishes. Results are checked on the stub forum or on the sub-forum's topic list, and
 * the public row and next helpers poll with idleUntil.
 */
package com.syledor.tapatalkpro.directory.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvodex.base.network.action.ForumServerTest;
import com.melvodex.trinitunercomv3forums.R;
import com.syledor.tapatalkpro.activity.forum.home.forumlist.SytaRiaActivity;
import com.syledor.tapatalkpro.activity.forum.home.forumlist.SytaRiaActivityTest;
import com.syledor.tapatalkpro.activity.forum.newtopic.CreateTopicActivity;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.test.AppTestRunner;
import stub.forum.Forum;

/** A member picks where to post a new topic: a followed forum, then one of its sub-forums. */
@RunWith(AppTestRunner.class)
public class ComposeTopicPickerTest extends ForumServerTest {
    /**
     * The sub-forum each test posts to; its id goes into intents and prefix setup.
     */
    private Forum.SubForum engines;
    /**
     * The member who posts; alice only supplies the existing topic.
     */
    private Forum.User bob;

    @Before
    public void seed() throws Exception {
        Forum.User alice = forum.addUser("alice", "pass");
        engines = forum.addSubForum(forum.addCategory("Cars", "").id, "Engines", "");
        forum.addTopic(engines.id, alice.id, "Oil change", "Which oil?");
        bob = forum.addUser("bob", "pass");
        // Following the forum on the service account makes it appear in the select-forum screen.
        followOnService(signInToService(7), forum.serviceId());
    }

    @Test
    public void aTopicGoesToTheSubForumPickedForIt() throws Exception {
        // Logging in first matters: without it, the guest test shows the search row asks for a
        // login.
        logIn(bob, "pass");
        GroupSearchSytariaToComposeTopicActivity subForums = searchForum();
        row(subForums, R.id.recyclerview, "Engines").performClick();
        // next waits for the composer intent that the sub-forum click started.
        send(Robolectric.buildActivity(CreateTopicActivity.class, next(subForums)).setup().get());

        // The forum id and the sub-forum id as a string open the Engines topic list, which must
        // come to show the title send typed.
        Intent intent = new Intent(app, SytaRiaActivity.class)
                .putExtra("melvodex_forum_id", forumStatus.getId())
                .putExtra("sytaria_id", String.valueOf(engines.id));
        SytaRiaActivity list = Robolectric.buildActivity(SytaRiaActivity.class, intent).setup().get();
        idleUntil(() -> SytaRiaActivityTest.topicTitles(list, String.valueOf(engines.id)).contains("Timing belt"));
    }

    @Test
    public void theSubForumsListedAreThoseWhoseNameHoldsTheTypedText() throws Exception {
        // Brakes sits under another category; typing "brak" must leave only it.
        forum.addSubForum(forum.addCategory("Bikes", "").id, "Brakes", "");
        logIn(bob, "pass");
        GroupSearchSytariaToComposeTopicActivity subForums = searchForum();
        // Waiting for Engines first means the filter acts on a loaded list.
        row(subForums, R.id.recyclerview, "Engines");
        subForums.getSearchEdit().setText("brak");
        RecyclerView list = subForums.getRecyclerView();
        idleUntil(() -> {
            // Each poll advances the looper 50 ms and relays, since the filtering may run from
            // posted work.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            layOut(list, 3000);
            return texts(list, R.id.sytaria_name).equals(List.of("Brakes"));
        });
    }

    @Test
    public void aGuestIsAskedToLogInBeforeSearchingAForum() throws Exception {
        // No logIn, so the screen runs as a guest.
        TKSelectForumToComposeTopicActivity forums = Robolectric.buildActivity(TKSelectForumToComposeTopicActivity.class).setup().get();
        row(forums, R.id.recyclerview, forums.getString(R.string.common_search_forum_upper_case)).performClick();

        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        // The dialog replaces any navigation: no activity was started.
        assertNull(shadowOf(forums).getNextStartedActivity());
    }

    @Test
    public void aMemberWhoMayNotPostInTheSubForumIsToldSo() throws Exception {
        logIn(bob, "pass");
        // The ban is set after login, so the refusal comes from the pick and not from logging in.
        forum.setBanned(bob.id, true);
        GroupSearchSytariaToComposeTopicActivity subForums = searchForum();
        row(subForums, R.id.recyclerview, "Engines").performClick();

        String refused = subForums.getString(R.string.compose_cannotpost_noenough_permission);
        idleUntil(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
        // On refusal the composer is not started.
        assertNull(shadowOf(subForums).getNextStartedActivity());
    }

    @Test
    public void aSubscribedSubForumIsPickedFromTheForumsListWithTheForumsPrefix() throws Exception {
        // Two prefixes, ids "1" and "2", and the sub-forum requires one.
        forum.addPrefix(engines.id, "1", "Question");
        forum.addPrefix(engines.id, "2", "Guide");
        forum.setPrefixRequired(engines.id, true);
        logIn(bob, "pass");
        // the member subscribed to the sub-forum on the forum; a load of the list (the search's) keeps it so
        forum.subscribeForum(bob.id, engines.id);
        row(searchForum(), R.id.recyclerview, "Engines");

        // A new select screen built after the search's load lists the subscribed Engines directly.
        TKSelectForumToComposeTopicActivity forums = Robolectric.buildActivity(TKSelectForumToComposeTopicActivity.class).setup().get();
        row(forums, R.id.recyclerview, "Engines").performClick();
        // the sub-forum requires a prefix: it is picked first
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog
                && ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView() != null);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // Item position 1 chosen in the dialog is the second prefix added, Guide with id "2".
        CreateTopicActivity composer = Robolectric.buildActivity(CreateTopicActivity.class, next(forums)).setup().get();
        send(composer);

        // The test expects the topic just sent at index 0, ahead of Oil change.
        Forum.Topic sent = forum.topics(engines.id, "").get(0);
        assertEquals("Timing belt", sent.title);
        assertEquals("2", forum.topicPrefix(sent.id));
    }

    private GroupSearchSytariaToComposeTopicActivity searchForum() throws InterruptedException {
        TKSelectForumToComposeTopicActivity forums = Robolectric.buildActivity(TKSelectForumToComposeTopicActivity.class).setup().get();
        row(forums, R.id.recyclerview, forums.getString(R.string.common_search_forum_upper_case)).performClick();
        // next consumes this start, so a later next sees only the following one.
        Intent search = next(forums);
        assertEquals(GroupSearchSytariaToComposeTopicActivity.class.getName(), search.getComponent().getClassName());
        return Robolectric.buildActivity(GroupSearchSytariaToComposeTopicActivity.class, search).setup().get();
    }

    private static void send(CreateTopicActivity composer) throws InterruptedException {
        ((TextView) composer.findViewById(R.id.topic_title)).setText("Timing belt");
        ((TextView) composer.findViewById(R.id.topic_content)).setText("When to change it?");
        // Selecting the options item sends; the composer finishing is taken as the forum having
        // accepted the topic.
        composer.onOptionsItemSelected(new RoboMenuItem(0));
        idleUntil(composer::isFinishing);
    }

    /** The laid-out row of the screen's list that shows the text (in the row or a view in it). */
    public static View row(Activity screen, int listId, String text) throws InterruptedException {
        RecyclerView list = screen.findViewById(listId);
        // A one-slot array lets the lambda hand the found row out.
        View[] found = new View[1];
        idleUntil(() -> {
            // Relaying on every poll makes rows bound since the last try visible.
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

    /**
     * Depth-first: a TextView matches on exact text, a ViewGroup on any descendant, any other view
     * never.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView) return text.equals(((TextView) view).getText().toString());
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) if (shows(group.getChildAt(i), text)) return true;
        }
        return false;
    }

    public static Intent next(Activity screen) throws InterruptedException {
        // Peeking while polling leaves the intent in place; getNextStartedActivity then removes
        // it.
        idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).getNextStartedActivity();
    }
}
