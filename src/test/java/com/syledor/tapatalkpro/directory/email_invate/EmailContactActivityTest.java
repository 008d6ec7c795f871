/*
 * Tests the email invitation screen against a contacts provider registered under the
 * ContactsContract authority. It covers searching, picking across the search list and the full
 * list, and the mail intent the invite button starts. Contacts answers every query with the same
 * four rows in the requested projection. rows lays out a RecyclerView and reads the text of each
 * attached child. The last test registers no provider and grants no permission; it calls the
 * permission callback directly with a denial.
 */
package com.syledor.tapatalkpro.directory.email_invate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvodex.base.network.action.ForumServerTest;
import com.melvodex.trinitunercomv3forums.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import app.test.AppTestRunner;

/** Inviting contacts by email: search them, pick some, and mail them the invitation. */
@RunWith(AppTestRunner.class)
public class EmailContactActivityTest extends ForumServerTest {

    /** The device's contacts, all but one with an email. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // addRow needs exactly as many values as the projection has columns, so only a
            // two-column query works here; the name fills the first column and the email the
            // second.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"Ann Lee", "ann@example.com"});
            cursor.addRow(new Object[]{"Bob Stone", "bob@mail.example"});
            cursor.addRow(new Object[]{"Carl", "carl.b@example.com"});
            // Dora has no email, and the tests expect her to be left out of the full list.
            cursor.addRow(new Object[]{"Dora", null});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // The remaining provider methods return null or 0; nothing here can be written.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static List<String> rows(RecyclerView list) {
        // Laying the list out at 800 binds its children; only children currently attached are
        // read, which covers these short lists.
        layOut(list, 800);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each row is a TextView whose text is the name, a newline, then the email.
            rows.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return rows;
    }

    @Test
    public void searchesPicksAndMailsTheInvitation() throws Exception {
        // The provider and READ_CONTACTS are in place before the screen is built, so the load it
        // starts can read the contacts.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // The forumid "42" is what the screen appends to the shared-preference key checked at the
        // end.
        EmailContactActivity activity = Robolectric.buildActivity(EmailContactActivity.class,
                new Intent().putExtra("forumid", "42")).setup().get();
        RecyclerView matches = activity.findViewById(R.id.email_contact_matches);
        RecyclerView all = activity.findViewById(R.id.email_contact_all);
        // Three of the four contacts have an email, so the full list settles at 3 items.
        idleUntil(() -> all.getAdapter().getItemCount() == 3);

        // A name matches from its start and with its case, an email anywhere in it.
        ((EditText) activity.findViewById(R.id.email_contact_search)).setText("b");
        // With "b", Bob Stone matches by his email, not his capitalised name; Carl matches by
        // carl.b; Ann Lee's name and email hold no b.
        assertEquals(Arrays.asList("Bob Stone\nbob@mail.example", "Carl\ncarl.b@example.com"), rows(matches));
        // Picks Carl, the second match.
        matches.getChildAt(1).performClick();
        ((EditText) activity.findViewById(R.id.email_contact_search)).setText("Ann");
        // "Ann" matches Ann Lee from the start of the name.
        assertEquals(Arrays.asList("Ann Lee\nann@example.com"), rows(matches));
        // Lays out the full list so its first child exists before the tap; the returned rows are
        // not needed.
        rows(all);
        // Picks Ann from the full list, so the picks come from both lists.
        all.getChildAt(0).performClick();
        activity.findViewById(R.id.email_contact_invite).performClick();

        // The started intent carries the mail intent in EXTRA_INTENT, the way a chooser does.
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The addresses follow the order of picking, Carl then Ann, not the list order, joined by
        // a comma.
        assertEquals("mailto:carl.b@example.com,ann@example.com", mail.getDataString());
        assertEquals(activity.getString(R.string.auto_invite_when_follow_title), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(activity.getString(R.string.auto_invite_when_follow_content_from_profile),
                mail.getStringExtra(Intent.EXTRA_TEXT));
        // The key is "already_share_contacts" followed by the forumid extra, giving
        // "already_share_contacts42".
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("already_share_contacts42", false));
    }

    @Test
    public void theFullListShowsOnlyContactsWithAnEmailAndAPickMadeInTheSearch() throws Exception {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // No forumid extra is given here, since this test checks only the lists.
        EmailContactActivity activity = Robolectric.buildActivity(EmailContactActivity.class).setup().get();
        RecyclerView matches = activity.findViewById(R.id.email_contact_matches);
        RecyclerView all = activity.findViewById(R.id.email_contact_all);
        idleUntil(() -> all.getAdapter().getItemCount() > 0);
        // Dora, who has no email, is left out; the other three keep the provider's order.
        assertEquals(Arrays.asList("Ann Lee\nann@example.com", "Bob Stone\nbob@mail.example", "Carl\ncarl.b@example.com"), rows(all));

        ((EditText) activity.findViewById(R.id.email_contact_search)).setText("Carl");
        assertEquals(Arrays.asList("Carl\ncarl.b@example.com"), rows(matches));
        matches.getChildAt(0).performClick();
        rows(all);
        // The pick made in the search list shows as checked in the full list at Carl's row, index
        // 2, while Ann's row, index 0, stays unchecked.
        assertTrue(((CheckedTextView) all.getChildAt(2)).isChecked());
        assertFalse(((CheckedTextView) all.getChildAt(0)).isChecked());
    }

    @Test
    public void refusingTheContactsPermissionExplainsIt() {
        EmailContactActivity activity = Robolectric.buildActivity(EmailContactActivity.class).setup().get();
        // The callback is called directly with request code 0 and a denial, so no system
        // permission prompt is involved.
        activity.onRequestPermissionsResult(0, new String[]{Manifest.permission.READ_CONTACTS},
                new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The dialog's message must be the permission tip string.
        assertEquals(activity.getString(R.string.permission_tip_get_account), shadowOf(dialog).getMessage().toString());
    }
}
