/*
 * Drives the poll flow end to end under Robolectric. The topic composer's poll button starts the
 * poll screen, the poll screen's result intent is handed back to the composer, and the composer's
 * send posts the topic to the stub forum server. Each screen is built from the intent the previous
 * one recorded as started, so order matters: the poll screen must finish and its result must reach
 * the composer before the composer sends. The final checks read the poll back from the stub forum
 * rather than from the UI.
 */
package com.syledor.tapatalkpro.forum.poll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.melvodex.base.cache.dao.entity.Sytaria;
import com.melvodex.base.network.action.ForumServerTest;
import com.melvodex.trinitunercomv3forums.R;
import com.syledor.tapatalkpro.activity.forum.newtopic.CreateTopicActivity;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import app.test.AppTestRunner;
import stub.forum.Forum;

/** A member adds a poll of three options that runs a week to a new topic; new_topic carries it. */
@RunWith(AppTestRunner.class)
public class CreatePollActivityTest extends ForumServerTest {

    @Test
    public void aTopicIsStartedWithAPollOfThreeOptionsAndAnExpiry() throws Exception {
        // Creates a category with one sub-forum and signs bob in; the composer below posts into
        // this sub-forum.
        Forum.SubForum engines = forum.addSubForum(forum.addCategory("Cars", "").id, "Engines", "");
        logIn(forum.addUser("bob", "pass"), "pass");
        // The Sytaria given to the composer carries only the sub-forum's id, as a string, and its
        // name.
        Sytaria sytaria = new Sytaria();
        sytaria.setSytariaId(String.valueOf(engines.id));
        sytaria.setName("Engines");
        // CreateTopicActivity.start launches from the given activity, and Robolectric does not
        // start the result by itself, so the composer is built from the intent this activity
        // recorded.
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        CreateTopicActivity.start(list, forumStatus, sytaria, true, null, -1, 3);
        CreateTopicActivity composer = Robolectric.buildActivity(CreateTopicActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();

        composer.findViewById(R.id.create_poll).performClick();
        // The poll button's click starts CreatePollActivity, and this intent is kept so that
        // receiveResult can pair the result with it later.
        Intent pollIntent = shadowOf(composer).getNextStartedActivity();
        CreatePollActivity poll = Robolectric.buildActivity(CreatePollActivity.class, pollIntent).setup().get();
        poll.pollTextInput.setText("Best oil?");
        poll.findViewById(R.id.poll_add_option).performClick();
        poll.findViewById(R.id.poll_add_option).performClick();
        // a fourth row, removed again after its confirmation
        poll.optionsLayout.getChildAt(3).findViewById(R.id.poll_option_remove).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so that anything the confirmation posted there has run before the
        // rows are counted.
        shadowOf(Looper.getMainLooper()).idle();
        // The two add-option clicks followed by one removal must leave three rows, one for each
        // option filled in next.
        assertEquals(3, poll.optionsLayout.getChildCount());
        // Fills the rows in order, and the server check at the end expects the same order back.
        for (int i = 0; i < 3; i++) poll.pollOptions.get(i).setText(Arrays.asList("5W-30", "10W-40", "0W-20").get(i));
        poll.findViewById(R.id.poll_run_for).performClick();
        AlertDialog expiry = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item index 7 of the duration dialog is the choice this test expects to show as "1 week";
        // the positive button then confirms it.
        shadowOf(expiry).clickOnItem(7);
        expiry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1 week", poll.dateView.getText().toString());
        // Menu item id 0 asks the poll screen to save. It answers with a confirmation dialog, and
        // that dialog's positive button finishes the screen with a result intent.
        poll.onOptionsItemSelected(new RoboMenuItem(0));
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(poll.isFinishing());
        // Delivers the poll screen's result intent to the composer as the answer to the poll
        // intent, which is how the poll reaches the topic.
        shadowOf(composer).receiveResult(pollIntent, Activity.RESULT_OK, shadowOf(poll).getResultIntent());

        ((TextView) composer.findViewById(R.id.topic_title)).setText("Oil poll");
        ((TextView) composer.findViewById(R.id.topic_content)).setText("Vote please");
        // Menu item id 0 on the composer sends the topic. Waiting on isFinishing lets the server
        // checks below see the new topic.
        composer.onOptionsItemSelected(new RoboMenuItem(0));
        idleUntil(composer::isFinishing);

        // The sub-forum had no topics before this one, so the first listed topic is the one just
        // sent.
        Forum.Poll sent = forum.poll(forum.topics(engines.id, "").get(0).id);
        assertEquals("Best oil?", sent.title);
        assertEquals(Arrays.asList("5W-30", "10W-40", "0W-20"), sent.options);
        // toDays truncates, so 60 000 ms are added to cover the time since the week was chosen. An
        // expiry 7 days minus 5 s away gives 6 without it, and 7 days plus 55 s, hence 7, with it.
        long days = TimeUnit.MILLISECONDS.toDays(sent.expires.getTime() - System.currentTimeMillis() + 60_000);
        assertEquals(7, days);
    }
}
