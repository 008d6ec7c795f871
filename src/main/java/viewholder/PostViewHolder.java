package viewholder;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.attachment.AttachmentPresenter;
import app.post.content.CardExtraInfo;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.UserBean;
import com.melvodex.postlib.model.Attachment;
import com.melvodex.postlib.model.PostData;
import com.melvodex.postlib.model.Topic;
import com.melvodex.trinitunercomv3forums.R;
import com.syledor.tapatalkpro.forum.attachment.AttachmentViewImp;

import listener.PostClickListener;

/** A post's row in the thread: its author, its body and its attachments. */
public class PostViewHolder extends RecyclerView.ViewHolder {
    public final TextView authorView;
    public final TextView contentView;
    public final ViewGroup attachmentsView;
    public final PostClickListener listener;

    public PostViewHolder(View view, PostClickListener listener) {
        super(view);
        this.authorView = view.findViewById(R.id.post_author);
        this.contentView = view.findViewById(R.id.post_content);
        this.attachmentsView = view.findViewById(R.id.post_attachments);
        this.listener = listener;
    }

    /** Shows the post with its author as the thread knows them; a selected post is marked. */
    public void bind(PostData post, int position, int postIndex, Topic topic, ForumStatus forumStatus,
                     UserBean author, boolean isSelected, CardExtraInfo extraInfo) {
        authorView.setText(author.getForumUserDisplayNameOrUserName());
        contentView.setText(Html.fromHtml(post.getContent() == null ? "" : post.getContent(), Html.FROM_HTML_MODE_LEGACY));
        attachmentsView.removeAllViews();
        for (Attachment attachment : post.getBottomAttachments()) {
            AttachmentViewImp row = new AttachmentViewImp(itemView.getContext(), null, 0);
            row.setPresenter(new AttachmentPresenter(row, attachment, forumStatus));
            attachmentsView.addView(row);
        }
        itemView.setActivated(isSelected);
        itemView.setOnLongClickListener(v -> listener.onPostLongClick(post));
    }
}
