/*
 * Shows the details of one attachment and lets the user confirm removing it. start passes the file
 * URI as intent data and the attachment bean as the "attach" extra, and the caller waits under its
 * own request code. The screen shows a type icon, the name and a formatted size, and a tap on the
 * container goes to AttachmentViewClickListener. Menu item 0 ends the screen with RESULT_OK, while
 * Up ends it without setting a result.
 */
package com.syledor.tapatalkpro.activity.forum.newtopic;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import app.ui.BaseActivity;
import app.ui.ForumActivity;
import app.forum.order.AppUtils;
import app.forum.DrawableUtils;
import app.util.FormatUtils;

import com.melvodex.postlib.model.MyAttachmentBean;
import com.melvodex.trinitunercomv3forums.R;

public class FileAttachActivity extends BaseActivity {

    /**
     * Must be present in the intent: its name is read without a null check when the icon is set.
     */
    public MyAttachmentBean attachment;
    public Uri fileUri;

    public static void start(ForumActivity context, Uri fileUri, MyAttachmentBean attach, int requestCode) {
        Intent intent = new Intent(context, FileAttachActivity.class);
        intent.setData(fileUri);
        intent.putExtra("attach", attach);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView, so the theme applies to the inflated
        // layout.
        DrawableUtils.applyActivityTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_file_attach_activity);

        attachment = (MyAttachmentBean) getIntent().getSerializableExtra("attach");
        fileUri = getIntent().getData();

        initToolbar(findViewById(R.id.toolbar));

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setTitle(attachment.getOriginalName());
        }

        ImageView ic = findViewById(R.id.attach_type_icon);
        TextView name = findViewById(R.id.attach_filename);
        TextView size = findViewById(R.id.attach_filesize);
        LinearLayout linearLayout = findViewById(R.id.attach_container);
        AppUtils.setAttachTypeIcon(ic, attachment.getOriginalName());
        // The name, size and container views are null-checked, so this code runs even if the
        // layout lacks them.
        if (name != null) {
            name.setText(attachment.getOriginalName());
        }
        if (size != null) {
            // The raw file size is shown through FormatUtils.formatFileSize.
            size.setText(FormatUtils.formatFileSize(attachment.getFileSize()));
        }
        if (linearLayout != null) {
            linearLayout.setOnClickListener(new AttachmentViewClickListener(this));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 0 is the only result-producing action in onOptionsItemSelected.
        MenuItem reset = menu.add(Menu.NONE, 0, Menu.NONE, R.string.delete_reason_dialog_title);
        reset.setIcon(R.drawable.bubble_delete_dark).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 0:
                Intent data = new Intent();
                // The intent carries no extras, so the caller learns only the result code.
                setResult(RESULT_OK, data);
                finish();
                break;
            case android.R.id.home:
                // No result is set, so the caller receives RESULT_CANCELED, the Activity default.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
