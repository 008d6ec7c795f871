/*
 * Handles a confirm button for one of three flows, chosen by mode. Mode 0 moderates a list of
 * posts with the typed reason. Mode 1 bans a post's author through TopicRepository and shows the
 * server's result text. Any other mode treats the target, data and extra as a forum id, a shortcut
 * id and an Activity, and creates a home-screen shortcut for that followed forum.
 */
package app.thread;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.postlib.model.PostData;
import com.melvodex.trinitunercomv3forums.R;

import app.account2.FollowManager;
import app.forum.ShortcutHelper;
import app.links.TopicRepository;
import app.util.ActivityUtils;

import java.util.ArrayList;

public final class ThreadDialogListener implements DialogInterface.OnClickListener {

    private final int mode;
    private final Object target;
    private final Object data;
    private final Object extra;
    private final EditText textInput;

    /**
     * This constructor fixes mode 0, storing a RadioButton as data and a list of post ids as
     * extra.
     */
    public ThreadDialogListener(ThreadFragment target, RadioButton data, EditText textInput,
                                ArrayList extra) {
        mode = 0;
        this.target = target;
        this.data = data;
        this.textInput = textInput;
        this.extra = extra;
    }

    /**
     * This constructor fixes mode 1, storing the post as data and the delete-other-posts check box
     * as extra.
     */
    public ThreadDialogListener(ThreadFragment target, EditText reason, PostData data, CheckBox checkBox) {
        mode = 1;
        this.target = target;
        this.textInput = reason;
        this.data = data;
        this.extra = checkBox;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0: {
                ThreadFragment fragment = (ThreadFragment) target;
                RadioButton checkBox = (RadioButton) data;
                final ArrayList postIds = (ArrayList) extra;
                dialog.dismiss();
                // A checked radio button sends type 2 and an unchecked one sends type 1, with the
                // typed reason and the id list.
                fragment.moderatePosts(checkBox.isChecked()
                                ? 2 : 1,
                        textInput.getText().toString(), postIds);
                // The fragment's action mode ends after moderation starts, if one is open.
                if (fragment.actionMode != null) fragment.actionMode.finish();
                break;
            }
            case 1: {
                ThreadFragment fragment = (ThreadFragment) target;
                PostData data = (PostData) this.data;
                CheckBox checkBox = (CheckBox) extra;
                String reason = textInput.getText().toString();
                // This local value shadows the mode field: a checked check box gives 2, otherwise
                // 1.
                int mode = checkBox.isChecked() ? 2 : 1;
                // ResultToastCallback shows any result_text the server returns for the ban.
                new TopicRepository(fragment.activity, fragment.forumStatus)
                                // get the user name from selected post
                                .banUser(data.author.getForumUserDisplayNameOrUserName(),
                                        reason, mode, new ResultToastCallback(fragment));
                break;
            }
            default: {
                String forumId = (String) target;
                String shortcutId = (String) data;
                Activity activity = (Activity) extra;
                MelvodexForum forum =
                        FollowManager.Holder.INSTANCE.findForum(forumId);
                // An unknown id does nothing, and the keyboard stays open.
                if (forum != null) {
                    // The extras carry what SlidingMenuActivity needs to open this forum from the
                    // shortcut.
                    Intent ii = new Intent();
                    ii.putExtra("shortcut", true);
                    ii.putExtra("shortcutID", shortcutId);
                    ii.putExtra("forumName", forum.getName());
                    ii.putExtra("cloud_username", forum.getUserName());
                    ii.putExtra("ext", forum.getExt());
                    ii.putExtra("folder", forum.getFolder());
                    ii.putExtra("melvodex_forum_id", forum.getId());
                    ii.putExtra("shortcutURL", forum.getUrl());
                    ii.setClass(activity, SlidingMenuActivity.class);
                    // NEW_TASK lets the shortcut start from the launcher, and CLEAR_TOP reuses an
                    // existing instance in the stack.
                    ii.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ii.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    // The shortcut's label is the typed text, and its icon is the app icon
                    // converted to a bitmap.
                    ShortcutHelper.createShortcut(activity, forum, textInput.getText().toString(),
                            ShortcutHelper.drawableToBitmap(activity.getResources().getDrawable(R.drawable.appicon)), ii);

                    ActivityUtils.hideKeyboard(activity, textInput);
                }
            }
        }
    }
}
