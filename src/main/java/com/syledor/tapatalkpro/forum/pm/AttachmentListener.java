package com.syledor.tapatalkpro.forum.pm;

import com.syledor.tapatalkpro.activity.forum.newtopic.SimpleModeAttachAdapter;

/** A tap on an attachment's row takes it out of the message. */
public final class AttachmentListener implements SimpleModeAttachAdapter.ActionListener {
    public final CreateMessageActivity activity;

    public AttachmentListener(CreateMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAction(int position, SimpleModeAttachAdapter.Item item) {
        activity.attachAdapter.remove(position);
    }
}
