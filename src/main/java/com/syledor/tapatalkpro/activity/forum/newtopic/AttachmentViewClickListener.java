/*
 * Opens the attachment held by the file-attach screen in whatever installed app can view it. The
 * file URI and the attachment are read from the activity on each click, so the listener always
 * acts on the current attachment. If no app can take the request, the error is logged and a toast
 * is shown.
 */
package com.syledor.tapatalkpro.activity.forum.newtopic;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.util.ErrorLogger;
import app.util.ToastUtils;
import com.melvodex.postlib.model.MyAttachmentBean;
import com.melvodex.trinitunercomv3forums.R;

public final class AttachmentViewClickListener implements View.OnClickListener {
    public final FileAttachActivity activity;
    public AttachmentViewClickListener(FileAttachActivity fileAttachActivity){
        activity = fileAttachActivity;
    }
    @Override
    public void onClick(View v) {
        Uri fileUri = activity.fileUri;
        MyAttachmentBean attachmentTag = activity.attachment ;
        // If either the URI or the attachment is missing, the click does nothing, because there is
        // nothing to open.
        if (fileUri == null || attachmentTag == null) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(activity.fileUri, activity.attachment.getMime());
            activity.startActivity(intent);
        } catch (Exception e) {
            ErrorLogger.log(e);
            ToastUtils.showToast(activity, R.string.no_app_to_handle_intent);
        }
    }
}
