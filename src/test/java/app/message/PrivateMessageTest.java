/*
 * Tests the private-message screen against the test forum. Before each test, seed has Alice send
 * Bob one message. open builds the screen from the same intent the inbox uses: a PrivateMessage
 * for that message plus the forum id. read logs Bob in first and waits until the body is shown.
 * The tests follow the sender's name to the profile screen, report the message without and then
 * with a reason, and open it as a guest.
 */
package app.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.melvodex.base.network.action.ForumServerTest;
import com.melvodex.base.util.OpenForumProfileBuilder;
import com.melvodex.trinitunercomv3forums.R;
import com.syledor.tapatalkpro.activity.forum.profile.ProfilesActivity;
import com.syledor.tapatalkpro.bean.PrivateMessage;
import com.syledor.tapatalkpro.forum.pm.PMContentActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.test.AppTestRunner;
import stub.forum.Forum;

/** A private message opened from the inbox: its sender's profile, reporting it, and a guest's login prompt. */
@RunWith(AppTestRunner.class)
public class PrivateMessageTest extends ForumServerTest {
    private Forum.User alice;
    private Forum.User bob;
    private Forum.Message message;

    @Before
    public void seed() {
        alice = forum.addUser("alice", "pass");
        bob = forum.addUser("bob", "secret");
        message = forum.sendMessage(alice.id, bob.id, "Meet up", "Saturday at noon?");
    }

    /** The message screen as the inbox opens it for the message. */
    private PMContentActivity open() throws InterruptedException {
        PrivateMessage pm = new PrivateMessage();
        pm.setMsgId(String.valueOf(message.id));
        pm.setBoxId("1");
        pm.setInbox(true);
        pm.setMsgSubject(message.subject);
        // The intent carries only the message's id, box, inbox flag and subject, not its body,
        // which the screen must load.
        Intent intent = new Intent().putExtra("PrivateMessage", pm).putExtra("melvodex_forum_id", forumStatus.getId());
        return Robolectric.buildActivity(PMContentActivity.class, intent).setup().get();
    }

    private PMContentActivity read() throws InterruptedException {
        logIn(bob, "secret");
        PMContentActivity screen = open();
        TextView content = screen.findViewById(R.id.pm_content);
        // The body arrives after setup returns, so the test waits for it.
        idleUntil(() -> "Saturday at noon?".equals(content.getText().toString()));
        return screen;
    }

    @Test
    public void theSendersNameOpensTheirProfile() throws Exception {
        PMContentActivity screen = read();
        screen.findViewById(R.id.pm_from).performClick();

        Intent profile = shadowOf(screen).getNextStartedActivity();
        // Resolving through the package manager checks the activity that would actually handle the
        // intent, whether or not the intent names it directly.
        assertEquals(ProfilesActivity.class.getName(),
                app.getPackageManager().resolveActivity(profile, 0).activityInfo.name);
        OpenForumProfileBuilder.ProfileParams params = (OpenForumProfileBuilder.ProfileParams) profile.getSerializableExtra("forum_profile");
        // The sender's id is carried as a string.
        assertEquals(String.valueOf(alice.id), params.userId);
        assertEquals("alice", params.userName);
    }

    @Test
    public void aReportNeedsAReasonAndReachesTheForumWithIt() throws Exception {
        PMContentActivity screen = read();
        shadowOf(screen).clickMenuItem(R.id.pm_report);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming with an empty reason shows the report_message_empty toast, and the empty
        // reports list shows nothing reached the forum.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> app.getString(R.string.report_message_empty).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(message.reports.isEmpty());

        // The report menu item is clicked again because a new dialog is needed.
        shadowOf(screen).clickMenuItem(R.id.pm_report);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The reason field is found by type through a walk of the dialog's view tree.
        editText(dialog.getWindow().getDecorView()).setText("spam");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> app.getString(R.string.report_successful).equals(ShadowToast.getTextOfLatestToast()));
        // The forum records the reason of each report; exactly one arrived, "spam".
        assertEquals(List.of("spam"), message.reports);
    }

    @Test
    public void aGuestIsAskedToLogInAndReadsNothing() throws Exception {
        // The screen opens without any login.
        visitAsGuest();
        PMContentActivity screen = open();
        // A guest gets a dialog in place of the body.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("", ((TextView) screen.findViewById(R.id.pm_content)).getText().toString());
        // Opening as a guest leaves Bob's one message unread.
        assertEquals(1, forum.unreadMessageCount(bob.id));
    }

    private static EditText editText(View view) {
        // The search is depth-first, so the first EditText in child order is returned; null comes
        // back when there is none.
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
