/*
 * Lets a group's owner or admins change its settings one field at a time. onCreate fills each
 * ForumUpdateOption row through option(), which gives only the name, description and welcome
 * message rows an edit dialog. The logo and cover rows open the gallery, and the colour row opens
 * ColorPickerDialog. A picked image comes back in onActivityResult and goes to ForumFieldUpdater
 * for upload. On success the forum object and FollowManager's copy are updated and an app event is
 * posted.
 */
package com.syledor.tapatalkpro.forum.createforum;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import app.account2.FollowManager;
import app.forum.order.AppUtils;
import app.ui.ForumActivity;
import app.util.AppEvent2;
import app.util.StringUtils;
import app.util.ThemeColors;
import app.util.ToastUtils;

import com.melvodex.trinitunercomv3forums.R;
import com.syledor.tapatalkpro.view.ForumUpdateOption;

import kotlin.jvm.internal.j_2;

/**
 * A group's settings for its owner or admins (extra "melvodex_forum_id"): logo, cover, color,
 * name, description and welcome message, each sent on its own through fieldUpdater.
 */
public class ManageGroupActivity extends ForumActivity {
    public ForumFieldUpdater fieldUpdater;
    public View accentView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manage_group);
        // Made from the forum status that ForumActivity holds; onActivityResult uploads through
        // it.
        fieldUpdater = new ForumFieldUpdater(this, forumStatus);
        accentView = findViewById(R.id.accent);
        accentView.setBackground(ThemeColors.getSelectorDrawable(this, false));
        // The gallery's request code is the row's field type from fieldType (0 logo, 1 cover), so
        // onActivityResult can tell which row and which forum field to update.
        option(R.id.update_logo, R.string.group_logo, null).setOnClickListener(v -> pickImage(0));
        option(R.id.update_cover, R.string.add_cover_photo, null).setOnClickListener(v -> pickImage(1));
        // The stored colour string is the row's value and, when not empty, the icon's background;
        // an empty colour leaves the icon as it is.
        ForumUpdateOption color = option(R.id.update_color, R.string.group_color, forum.getColor());
        if (!StringUtils.isEmpty(forum.getColor())) {
            color.setIconBackgroundColor(Color.parseColor(forum.getColor()));
        }
        // Each tap makes a new picker seeded with the current colour, and the row goes to
        // ForumColorPickListener along with this activity.
        color.setOnClickListener(v -> {
            ColorPickerDialog picker = new ColorPickerDialog(this, new ForumColorPickListener(this, color));
            picker.show(forum.getColor(), true);
            picker.dialog.show();
        });
        option(R.id.update_name, R.string.group_name, forum.getName());
        option(R.id.update_description, R.string.group_description, forum.getDescription());
        option(R.id.update_welcome_message, R.string.welcome_message, forum.getWelcomeMessage());
    }

    /** The option's row with its title and value; a text option opens its edit dialog. */
    private ForumUpdateOption option(int id, int title, String value) {
        ForumUpdateOption option = findViewById(id);
        option.title.setText(title);
        option.setDescription(value);
        // Only types above 2 get the text dialog: name 3, description 4, welcome message 5. For
        // example update_description gives 4, so a tap opens a dialog prefilled with the row's
        // current text, and OK hands the input to ForumEditClickListener. Logo, cover and colour
        // get their listeners in onCreate after this returns.
        if (fieldType(option) > 2) {
            option.setOnClickListener(v -> {
                EditText input = new EditText(this);
                input.setText(option.description.getText());
                new AlertDialog.Builder(this).setTitle(title).setView(input)
                        .setPositiveButton(R.string.ok, new ForumEditClickListener(this, option, input))
                        .setNegativeButton(R.string.cancel, null).show();
            });
        }
        return option;
    }

    /** The gallery, answering under the option's field type (0 logo, 1 cover). */
    private void pickImage(int type) {
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), type);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the two gallery requests from pickImage, 0 and 1, are handled here; a cancelled
        // pick or a result without a URI changes nothing.
        if (resultCode != RESULT_OK || data == null || data.getData() == null || requestCode > 1) {
            return;
        }
        boolean logo = requestCode == 0;
        ForumUpdateOption option = findViewById(logo ? R.id.update_logo : R.id.update_cover);
        // On failure the callback's message is shown as a toast. On success the message is taken
        // as the uploaded image's address and stored as the forum's icon or header image.
        fieldUpdater.uploadImage(data.getData(), ForumFieldUpdater.ImageUploadType.forOption(requestCode), (message, success) -> {
            if (!success) {
                ToastUtils.showToast(this, message);
                return;
            }
            if (logo) {
                forum.setIconUrl(message);
            } else {
                forum.setHeaderImgUrl(message);
            }
            j_2.i(message, option.icon, 0);
            // The shared forum copy and the posted event, named by which image changed, carry the
            // forum id and new address to other screens.
            FollowManager.Holder.INSTANCE.updateForum(forum);
            AppUtils.postEvent(new AppEvent2(logo ? "update_forum_icon" : "update_forum_background")
                    .put(forumId, "forumid").put(message, "param_forum_update_content"));
        });
    }

    /** The setting an option row changes: 0 logo, 1 cover, 2 color, 3 name, 4 description, 5 welcome message. */
    public static int fieldType(ForumUpdateOption option) {
        // Any id not listed, the logo row's included, falls to 0.
        int id = option.getId();
        if (id == R.id.update_cover) return 1;
        if (id == R.id.update_color) return 2;
        if (id == R.id.update_name) return 3;
        if (id == R.id.update_description) return 4;
        if (id == R.id.update_welcome_message) return 5;
        return 0;
    }
}
