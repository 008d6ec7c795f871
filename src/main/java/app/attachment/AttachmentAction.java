/*
 * Base for one action on a single attachment: the view goes to the superclass constructor, and the
 * attachment and forum status stay in fields for subclasses to use when execute runs.
 */
package app.attachment;

import com.syledor.tapatalkpro.forum.attachment.AttachmentViewImp;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.postlib.model.Attachment;

public abstract class AttachmentAction extends com.bumptech.glide.load.engine.bitmap_recycle.c_2 {

    public final ForumStatus forumStatus;
    public final Attachment attachment;

    public AttachmentAction(AttachmentViewImp attachmentViewImp, Attachment attachment, ForumStatus forumStatus) {
        super(attachmentViewImp);
        this.attachment = attachment;
        this.forumStatus = forumStatus;
    }

    public abstract void execute();
}
