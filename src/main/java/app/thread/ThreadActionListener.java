/*
 * Dispatches a choice from one of two dialogs, chosen by mode. In mode 0 the target is a
 * ThreadFragment and the tapped index is looked up in a list of action titles. Each title is
 * matched against localized strings and routed to edit, delete, undelete, approve, unapprove, ban
 * or move for the given post, logging a tracker event for each. Any other mode treats the target
 * as an ImageUploadHelper and uploads the extra item with a type taken from the tapped index.
 */
package app.thread;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.syledor.tapatalkpro.activity.forum.profile.BanUserActivity;
import com.syledor.tapatalkpro.forum.moderator.ModerateActivity;
import com.melvodex.base.analytics.MelvodexTracker;
import com.melvodex.base.network.engine.MelvodexEngine;
import com.melvodex.postlib.model.PostData;
import com.melvodex.trinitunercomv3forums.R;

import app.links.ForwardingResponseHandlerG;
import app.upload.ImageUploadHelper;
import app.media.UploadItem;

import java.util.ArrayList;

public final class ThreadActionListener implements DialogInterface.OnClickListener {

    private final int mode;
    /**
     * target, data and extra are untyped because their classes change with mode; onClick casts
     * them.
     */
    private final Object target;
    private final Object data;
    private final Object extra;

    public ThreadActionListener(Object target, int mode, Object data, Object extra) {
        this.mode = mode;
        this.target = target;
        this.data = data;
        this.extra = extra;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0: {
                ThreadFragment fragment = (ThreadFragment) target;
                final ArrayList<String> actionTitles = (ArrayList<String>) data;
                final PostData postData = (PostData) extra;
                // which indexes the same title list the dialog shows, so the list order must match
                // the dialog's items.
                String action = actionTitles.get(which);
                // Matching is done against localized strings, so each title must be built from the
                // same resource for a branch to fire.
                if (fragment.activity.getString(R.string.QuickAction_Edit).equals(action)) {
                    MelvodexTracker.getInstance().logEvent("edit");
                    // Only the first post (floor 1) of a renamable topic gets the extra choice
                    // between editing and renaming; anything else edits directly.
                    if (postData.floor == 1 && fragment.topic.isCanRename()) {
                        String editLabel = fragment.activity.getString(R.string.QuickAction_Edit_Post);
                        String renameLabel = fragment.activity.getString(R.string.rename_topic);
                        new AlertDialog.Builder(fragment.activity).setTitle(fragment.topic.getTitle())
                                .setItems(new String[]{editLabel, renameLabel},
                                        new EditTitleDialogListener(fragment, editLabel, postData, renameLabel))
                                .create().show();
                    } else {
                        // Loading is shown before editPost starts.
                        fragment.showLoading();
                        fragment.editPost(postData);
                    }
                } else if (fragment.activity.getString(R.string.ThreadActivity_dlgitem_delete).equals(action)) {
                    MelvodexTracker.getInstance().logEvent("Delete");
                    // deletePost is shared, and the boolean chooses delete (true) or undelete
                    // (false).
                    fragment.deletePost(postData, true);
                } else if (fragment.activity.getString(R.string.ThreadActivity_dlgitem_undelete).equals(action)) {
                    MelvodexTracker.getInstance().logEvent("Undelete");
                    fragment.deletePost(postData, false);
                } else if (fragment.activity.getString(R.string.ThreadActivity_dlgitem_approve).equals(action)) {
                    MelvodexTracker.getInstance().logEvent("Approve");
                    // approvePost is shared in the same way, with true to approve and false to
                    // unapprove.
                    fragment.approvePost(postData, true);
                } else if (fragment.activity.getString(R.string.ThreadActivity_dlgitem_unapprove).equals(action)) {
                    MelvodexTracker.getInstance().logEvent("Unapprove");
                    fragment.approvePost(postData, false);
                } else if ((fragment.activity.getString(R.string.ban) + " "
                        + postData.author.getForumUserDisplayNameOrUserName()).equals(action)) {
                    MelvodexTracker.getInstance().logEvent("Spam");
                    Intent intent = new Intent(fragment.activity, BanUserActivity.class);
                    intent.putExtra("username", postData.author.getForumUserDisplayNameOrUserName());
                    intent.putExtra("melvodex_forum_id", fragment.forumStatus.getId());
                    // isBan is passed so BanUserActivity knows the post's current ban state.
                    intent.putExtra("isBan", postData.isBan());
                    fragment.activity.startActivity(intent);
                } else if (fragment.activity.getString(R.string.move).equals(action)) {
                    MelvodexTracker.getInstance().logEvent("Move");
                    // The shared selection is reset to just this post before the move starts.
                    ArrayList selected = fragment.selectedPosts;
                    selected.clear();
                    selected.add(postData);
                    // Forums that are not SMF pick a destination in ModerateActivity, using action
                    // 3 and request code 901, and the result returns to this fragment.
                    if (!fragment.forumStatus.isSMF() && !fragment.forumStatus.isSMF1()
                            && !fragment.forumStatus.isSMF2()) {
                        Intent intent = new Intent(fragment.activity, ModerateActivity.class);
                        intent.putExtra("melvodex_forum_id", fragment.forumStatus.getId());
                        intent.putExtra("select_forum_action", 3);
                        intent.putExtra("post", postData);
                        intent.putExtra("topic", fragment.topic);
                        fragment.startActivityForResult(intent, 901);
                    } else {
                        // SMF forums instead call m_move_post directly with only the post id.
                        String postId = postData.getPostId();
                        MelvodexEngine engine = new MelvodexEngine(new ForwardingResponseHandlerG(),
                                fragment.forumStatus, fragment.activity.getApplicationContext(), null);
                        ArrayList params = new ArrayList<>();
                        params.add(postId);
                        engine.call("m_move_post", params);
                    }
                }
                break;
            }
            default: {
                ImageUploadHelper helper = (ImageUploadHelper) target;
                UploadItem item = (UploadItem) extra;
                // The dialog is dismissed before the upload starts.
                dialog.dismiss();
                // The index maps to an upload type: 0 gives 0, 1 gives 1, and any other index
                // gives 2.
                int type = 2;
                if (which == 0) {
                    type = 0;
                } else if (which == 1) {
                    type = 1;
                }
                helper.uploadFile(item, type);
            }
        }
    }
}
