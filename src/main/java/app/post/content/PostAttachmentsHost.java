/*
 * Adds two attachment lists to the post content host: those placed inline and those placed at the
 * bottom.
 */
package app.post.content;

import com.melvodex.postlib.model.Attachment;

import java.util.List;

public interface PostAttachmentsHost extends PostContentHost {

    List<Attachment> getInLineAttachments();

    List<Attachment> getBottomAttachments();
}
