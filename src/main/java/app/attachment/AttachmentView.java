/*
 * Callbacks an attachment presenter uses to show the name, description, file icon and download
 * progress, and to mark downloads as disabled or started.
 */
package app.attachment;

import android.content.Context;

import app.base.BaseView;

public interface AttachmentView extends BaseView<AttachmentAction, Context> {
    void setAttachmentDescription(String description);
    void setAttachmentNameText(String name);
    void showDownloadDisabled();
    void setProgress(int progress, String description);
    void showDownloadStarted();
    void setFileTypeIcon(int drawableID);
}
