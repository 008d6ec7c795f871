/*
 * Handles a pick from an attachment's action menu in the topic editor: the clicked row is mapped
 * to an action key through the menu adapter, and the key decides whether the attachment's inline
 * text is inserted or stripped, a preview opens, or the attachment is deleted. Insert and remove
 * also set the attachment adapter's inline flag to match. Delete goes through the attachment
 * adapter, whose callback counts the removal, builds a server delete request when an id is known
 * and strips the inline text in every case.
 */
package com.syledor.tapatalkpro.activity.forum.newtopic;

import android.content.DialogInterface;
import android.net.Uri;
import android.text.Editable;

import com.melvodex.postlib.model.MyAttachmentBean;

import api.DeleteAttachmentRequest;
import app.forum.home.ActionMenuAdapter;
import app.util.StringUtils;

public final class AttachmentActionListener implements DialogInterface.OnClickListener {

    private final CreateTopicActivity activity;
    private final String inlineText;
    private final ActionMenuAdapter adapter;
    private final Uri uri;
    private final MyAttachmentBean attachment;

    public AttachmentActionListener(final CreateTopicActivity activity, ActionMenuAdapter adapter,
                             String inlineText, Uri uri, MyAttachmentBean attachment) {
        this.activity = activity;
        this.adapter = adapter;
        this.inlineText = inlineText;
        this.uri = uri;
        this.attachment = attachment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The adapter turns the row position into an action key; a key that matches none of the
        // four branches does nothing.
        String type = adapter.getItem(which);
        if ("action_insert_inline".equals(type)) {
            if (!StringUtils.isEmpty(inlineText)) {
                Editable editable = activity.contentInput.getText();
                int selectionStart = activity.contentInput.getSelectionStart();
                // The text goes in at the selection start, so any text after the caret shifts
                // right by its length.
                editable.insert(selectionStart, inlineText);
            }
            // The flag is set even when the inline text is empty and nothing was inserted.
            activity.attachAdapter.setInlineInserted(true);
        } else if ("action_remove_inline".equals(type)) {
            CreateTopicActivity.removeInlineText(activity, inlineText);
            activity.attachAdapter.setInlineInserted(false);
        } else if ("action_preview".equals(type)) {
            // The attachment and its uri are handed to the file screen for preview.
            FileAttachActivity.start(activity, uri, attachment, 19);
        } else if ("action_delete".equals(type)) {
            activity.attachAdapter.deleteAttachment(new SimpleModeAttachAdapter.AttachmentDeleteCallback() {
                @Override
                public void onAttachmentRemoved(String attachId, String filename) {
                    if (!StringUtils.isEmpty(attachId)) {
                        // Only removals that report a non-empty attach id are counted.
                        activity.removedAttachmentCount = activity.removedAttachmentCount + 1;
                        // Built with the activity's forum, group and post ids; the id leaves the
                        // activity's attachment ids once the forum has dropped it.
                        new DeleteAttachmentRequest(attachId,
                                activity.sytariaId, activity.groupId, activity.attachmentIds, activity.currentActivity,
                                activity.forumStatus, activity.postId);
                    }
                    // The attachment's inline text is stripped whether or not the server removal
                    // runs.
                    CreateTopicActivity.removeInlineText(activity, inlineText);
                }
            });
        }
    }
}
