/*
 * Drives moderation on the thread screen and checks each result in the stub forum's state rather
 * than on screen. It covers soft delete from the selection mode and from a post's menu, undelete,
 * hard delete where the forum allows it, moving posts to a new topic, approving, and banning from
 * the delete dialog. It also covers the moderator's password prompt and a plain member being
 * refused with the server's message. seed() runs before each test and builds a topic of three
 * posts with one moderator account. openAs, row, menuItem and menuHas walk the UI, positive
 * confirms whatever dialog is newest, and editText finds the password field of the login prompt.
 */
package com.syledor.tapatalkpro.forum.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.melvodex.base.network.action.ForumServerTest;
import com.melvodex.trinitunercomv3forums.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.test.AppTestRunner;
import app.thread.ThreadFragment;
import stub.forum.Forum;

/** Moderating posts on the thread screen: delete (softly or for good), undelete, move, ban; a member is refused, a moderator logs in when asked. */
@RunWith(AppTestRunner.class)
public class PostModerationTest extends ForumServerTest {
    /**
     * These are set by seed() before each test. JUnit makes a new instance for every test method,
     * so no value carries over between tests.
     */
    private Forum.User alice;
    private Forum.User bob;
    private Forum.User mod;
    private Forum.SubForum engines;
    private Forum.Topic oil;
    private Forum.Post first;
    private Forum.Post second;

    @Before
    public void seed() {
        alice = forum.addUser("alice", "pass");
        bob = forum.addUser("bob", "pass");
        mod = forum.addUser("mod", "secret");
        // Only this account is made a moderator. The other two stay plain members, which the
        // refusal test depends on.
        forum.setUserType(mod.id, "mod");
        engines = forum.addSubForum(forum.addCategory("Cars", "").id, "Engines", "");
        // addTopic also stores the opening post, so after the two replies below the topic has
        // three posts. This is why openAs waits for a postMap of size 3.
        oil = forum.addTopic(engines.id, alice.id, "Oil change", "Which oil?");
        first = forum.addPost(oil.id, bob.id, "5W-30 is fine");
        second = forum.addPost(oil.id, bob.id, "Buy my oil");
    }

    @Test
    public void aModeratorDeletesASelectedPost() throws Exception {
        ThreadFragment fragment = openAs(mod, "secret");
        // A long click starts the list's selection mode with this row selected, and after that the
        // fragment's actionMode is set.
        row(fragment, first).performLongClick();
        // performIdentifierAction runs the menu item as if it had been tapped.
        fragment.actionMode.getMenu().performIdentifierAction(R.id.posts_delete, 0);
        positive();
        // A soft delete keeps the post in the stub and only marks it deleted.
        idleUntil(() -> forum.post(first.id).deleted());
    }

    @Test
    public void aModeratorDeletesAPostFromItsMenuAndUndeletesIt() throws Exception {
        ThreadFragment fragment = openAs(mod, "secret");
        menuItem(fragment, first, "Delete post");
        positive();
        // the reply marks the post deleted on the screen too: its menu then offers the undelete
        idleUntil(() -> forum.post(first.id).deleted() && menuHas(fragment, first, "Undelete post"));

        menuItem(fragment, first, "Undelete post");
        idleUntil(() -> !forum.post(first.id).deleted());
    }

    @Test
    public void aModeratorDeletesAPostForGoodWhereTheForumOffersIt() throws Exception {
        // With advanced delete turned on, the delete dialog offers the hard_delete choice.
        forum.setAdvancedDelete(true);
        // the forum's status as the app loads it (get_config) with the moderator's login
        logIn(mod, "secret");
        ThreadFragment fragment = ThreadActivityTest.fragment(ThreadActivityTest.openThread(forumStatus, oil));
        idleUntil(() -> fragment.postMap.size() == 3);
        menuItem(fragment, first, "Delete post");
        ((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.hard_delete)).setChecked(true);
        positive();

        // A hard-deleted post is gone from the stub, so the lookup returns null instead of a post
        // marked deleted.
        idleUntil(() -> forum.post(first.id) == null);
        // The opening post and the second reply remain.
        assertEquals(2, forum.posts(oil.id).size());
        // postMap is keyed by the post id as a string, and the deleted post's entry must also
        // leave the screen's map.
        assertFalse(fragment.postMap.containsKey(String.valueOf(first.id)));
    }

    @Test
    public void aModeratorMovesTwoPostsToANewTopic() throws Exception {
        ThreadFragment fragment = openAs(mod, "secret");
        row(fragment, first).performLongClick();
        // A second long click while the selection mode is active adds the other reply to the
        // selection.
        row(fragment, second).performLongClick();
        fragment.actionMode.getMenu().performIdentifierAction(R.id.posts_move, 0);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_title)).setText("Oil brands");
        positive();

        // The move has finished once the first reply belongs to a different topic.
        idleUntil(() -> forum.post(first.id).topicId != oil.id);
        Forum.Topic moved = forum.topic(forum.post(first.id).topicId);
        assertEquals("Oil brands", moved.title);
        // The new topic is created in the same sub-forum as the old one.
        assertEquals(engines.id, moved.forumId);
        // Both moved posts keep their order in the new topic.
        assertEquals(Arrays.asList(first.id, second.id), ids(forum.posts(moved.id)));
        // Only the opening post is left in the original topic.
        assertEquals(1, forum.posts(oil.id).size());
    }

    @Test
    public void aModeratorApprovesAPendingPost() throws Exception {
        // The reply is marked unapproved before the screen opens, so its menu offers "Approve
        // post".
        forum.setPostApproved(second.id, false);
        ThreadFragment fragment = openAs(mod, "secret");
        menuItem(fragment, second, "Approve post");

        idleUntil(() -> forum.post(second.id).approved());
    }

    @Test
    public void aModeratorBansAPostsAuthorFromTheDeleteDialog() throws Exception {
        ThreadFragment fragment = openAs(mod, "secret");
        // Calls deletePost directly with the post's data from postMap to bring up the delete
        // dialog, without going through the menu.
        fragment.deletePost(fragment.postMap.get(String.valueOf(second.id)), true);
        ((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.delete_other_post)).setChecked(true);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.ban_reason)).setText("spam");
        positive();

        // Checking delete_other_post with a reason and confirming must leave the reply's author
        // banned on the stub.
        idleUntil(() -> forum.user(bob.id).banned());
    }

    @Test
    public void aModeratorLogsInAsModeratorWhenAskedAndThePostIsDeleted() throws Exception {
        // With moderator login turned on, the stub asks for the moderator password before it
        // carries out the action.
        forum.setModLogin(true);
        ThreadFragment fragment = openAs(mod, "secret");
        fragment.deletePost(fragment.postMap.get(String.valueOf(first.id)), true);
        // Keeping the delete dialog lets the wait below tell the password prompt apart from it.
        android.app.Dialog delete = ShadowDialog.getLatestDialog();
        positive();
        // The prompt counts as shown once a newer dialog holds a text field.
        idleUntil(() -> ShadowDialog.getLatestDialog() != delete
                && editText(ShadowDialog.getLatestDialog().getWindow().getDecorView()) != null);
        editText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).setText("secret");
        // Confirming the prompt sends the password, and the delete held back before it then goes
        // through.
        positive();

        idleUntil(() -> forum.post(first.id).deleted());
    }

    @Test
    public void afterTheModeratorLoginAnUndeleteGoesOnAndARefusalShowsWhy() throws Exception {
        forum.setModLogin(true);
        // Both replies start deleted, so each menu offers "Undelete post".
        forum.setPostDeleted(first.id, true);
        forum.setPostDeleted(second.id, true);
        ThreadFragment fragment = openAs(mod, "secret");
        menuItem(fragment, first, "Undelete post");
        idleUntil(() -> editText(ShadowDialog.getLatestDialog().getWindow().getDecorView()) != null);
        editText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).setText("secret");
        positive();
        // The undelete counts only when the stub has restored the post and the success toast has
        // been shown.
        idleUntil(() -> !forum.post(first.id).deleted()
                && fragment.getString(R.string.undelete_successful_msg).equals(ShadowToast.getTextOfLatestToast()));

        // another moderator has brought the second post back meanwhile
        forum.setPostDeleted(second.id, false);
        menuItem(fragment, second, "Undelete post");
        // The server's refusal text reaches the toast unchanged.
        idleUntil(() -> "the post is not deleted".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aMemberIsRefusedAndToldWhy() throws Exception {
        // The topic's author is a plain member without moderator rights.
        ThreadFragment fragment = openAs(alice, "pass");
        fragment.deletePost(fragment.postMap.get(String.valueOf(first.id)), true);
        positive();

        idleUntil(() -> "only moderators may delete posts".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the post is still not deleted on the stub.
        assertFalse(forum.post(first.id).deleted());
    }

    private ThreadFragment openAs(Forum.User user, String password) throws InterruptedException {
        logIn(user, password);
        ThreadFragment fragment = ThreadActivityTest.fragment(ThreadActivityTest.openThread(forumStatus, oil));
        // Waiting for all three posts means later lookups in postMap and in the list's rows find
        // every post.
        idleUntil(() -> fragment.postMap.size() == 3);
        return fragment;
    }

    private static void positive() {
        // android.R.id.button1 is a dialog's positive button. Because it acts on the newest
        // dialog, the dialog to confirm must be the one on top.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
    }

    /** The list's row showing the post. */
    private static View row(ThreadFragment fragment, Forum.Post post) {
        // Laying the list out 2000 pixels tall binds the rows of all three posts.
        RecyclerView list = fragment.recyclerView;
        layOut(list, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.post_content);
            // A row matches when its post_content text equals the post's text exactly, so a post
            // shown with altered text has no row and the AssertionError below follows.
            if (text != null && text.getText().toString().equals(post.text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row for " + post.text);
    }

    /** Opens the post's menu on its row and picks the entry. */
    private static void menuItem(ThreadFragment fragment, Forum.Post post, String entry) {
        // The post_menu button opens the menu as a list dialog, which becomes the newest dialog.
        row(fragment, post).findViewById(R.id.post_menu).performClick();
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            // The entry is compared with equals, so it only matches a menu item that is a string
            // with exactly that label.
            if (entry.equals(items.getAdapter().getItem(i))) {
                // performItemClick needs a row view, so one is built through the adapter's
                // getView. Only the first matching entry is clicked.
                items.performItemClick(items.getAdapter().getView(i, null, items), i, i);
                return;
            }
        }
        throw new AssertionError("no " + entry + " in the menu of " + post.text);
    }

    /** Whether the post's menu holds the entry; the menu is closed again. */
    private static boolean menuHas(ThreadFragment fragment, Forum.Post post, String entry) {
        // idleUntil calls this over and over. Each call opens the menu and closes it again before
        // returning.
        row(fragment, post).findViewById(R.id.post_menu).performClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        boolean found = false;
        for (int i = 0; i < menu.getListView().getAdapter().getCount(); i++) {
            if (entry.equals(menu.getListView().getAdapter().getItem(i))) found = true;
        }
        // Closing the menu keeps it from staying open across polls and from catching the next
        // click.
        menu.dismiss();
        return found;
    }

    /** The first text field in the view. */
    private static EditText editText(View view) {
        // Searches depth first and returns the first EditText in child order, or null when the
        // view tree holds none.
        if (view instanceof EditText) return (EditText) view;
        if (!(view instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    private static List<Integer> ids(List<Forum.Post> posts) {
        Integer[] ids = new Integer[posts.size()];
        // Boxing the ids into a list of Integer lets the result be compared with Arrays.asList of
        // post ids.
        for (int i = 0; i < ids.length; i++) ids[i] = posts.get(i).id;
        return Arrays.asList(ids);
    }
}
