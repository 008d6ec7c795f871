package com.syledor.tapatalkpro.activity.forum.profile;

import android.content.DialogInterface;

/** The account status dialog's button: it closes the dialog. */
public final class TopicViewHolder implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
