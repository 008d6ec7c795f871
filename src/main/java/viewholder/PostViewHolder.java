/*
 * bind rebuilds the whole row from one post on every call, because a recycled holder still carries
 * the last post's views. The BBCode content is parsed into elements: text elements are joined into
 * one string for contentView, and each other element gets its own view in blocksView. The post's
 * link cards and bottom attachments are added next. Then the collapse state is reset, and the taps
 * on the row, its actions and its like count are wired to the listener or to the activity. The
 * holder keeps no state of its own between binds beyond the views it looks up once.
 */
package viewholder;

import android.text.Html;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.attachment.AttachmentPresenter;
import app.post.PostImageView;
import app.post.ui.CollapseListener;
import app.post.ui.CollapsingPaddingClickListener;
import app.post.content.CardExtraInfo;
import app.post.content.UniversalCard;
import app.post.content.UniversalCardView;
import app.post.ui.ProfileClickListener;
import app.post.ui.SpoilerToggleListener;
import app.post.ui.TopicLinkClickListener;
import app.ui.ForumActivity;
import app.ui.BaseActivity;
import app.util.StringUtils;
import app.util.ThemeUtils2;
import base.ActivityContext;

import com.melvodex.base.forum.ForumStatus;
import com.syledor.tapatalkpro.link.MyClickSpan;
import com.melvodex.base.model.UserBean;
import com.melvodex.postlib.model.Attachment;
import com.melvodex.postlib.model.BBcodeUtil;
import com.melvodex.postlib.model.PostData;
import com.melvodex.postlib.model.Topic;
import com.melvodex.postlib.view.TKCollapsingableLinearLayout;
import com.melvodex.trinitunercomv3forums.R;
import com.syledor.tapatalkpro.forum.attachment.AttachmentViewImp;
import com.syledor.tapatalkpro.forum.thread.react.PostReactListContainerActivity;
import com.syledor.tapatalkpro.forum.thread.react.PostReactType;

import listener.PostClickListener;
import res.DrawableIds;
import res.StringIds;

/**
 * A post's row in the thread: its author (a tap opens their profile) and its body: the text (a tap
 * on a link in it opens what the link leads to in the app), then
 * its spoilers (a tap on one shows or hides it), its links to other posts (a tap opens the post's
 * thread) and its images (a tap opens the gallery), cut short when long until its arrow is tapped;
 * and its attachments; its Quote action; its likes (a tap shows who reacted to the post).
 */
public class PostViewHolder extends RecyclerView.ViewHolder {
    public final TextView authorView;
    public final TextView contentView;
    public final LinearLayout blocksView;
    public final TKCollapsingableLinearLayout bodyView;
    public final ViewGroup attachmentsView;
    public final PostClickListener listener;

    public PostViewHolder(View view, PostClickListener listener) {
        super(view);
        this.authorView = view.findViewById(R.id.post_author);
        this.contentView = view.findViewById(R.id.post_content);
        this.blocksView = view.findViewById(R.id.post_blocks);
        this.bodyView = view.findViewById(R.id.post_body);
        this.attachmentsView = view.findViewById(R.id.post_attachments);
        this.listener = listener;
    }

    /** Shows the post with its author as the thread knows them; a selected post is marked. */
    public void bind(PostData post, int position, int postIndex, Topic topic, ForumStatus forumStatus,
                     UserBean author, boolean isSelected, CardExtraInfo extraInfo) {
        // The row's context must be an ActivityContext; the later casts to BaseActivity and
        // ForumActivity assume the same activity is both.
        ActivityContext activity = (ActivityContext) itemView.getContext();
        authorView.setText(author.getForumUserDisplayNameOrUserName());
        authorView.setOnClickListener(new ProfileClickListener(activity, forumStatus, author.getForumUsername(),
                author.getForumUserDisplayName()));
        // Text elements are gathered here in order and rendered as one string after the loop, so
        // text that sits between spoilers or images is joined together.
        StringBuilder text = new StringBuilder();
        // Removes the blocks a previous bind left on this recycled row.
        blocksView.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(activity);
        post.getImageBeansFinished().clear();
        // Null content is parsed as the empty string, giving no elements and empty text.
        for (BBcodeUtil.BBElement element : BBcodeUtil.parse(post.getContent() == null ? "" : post.getContent())) {
            if ("text".equals(element.type)) {
                text.append(element.content);
            } else if ("spoiler".equals(element.type)) {
                // Inflated without attaching, because addView adds it to blocksView at the end of
                // this branch.
                View spoiler = inflater.inflate(R.layout.post_spoiler, blocksView, false);
                LinearLayout body = spoiler.findViewById(R.id.spoiler_content);
                ImageView arrow = spoiler.findViewById(R.id.spoiler_arrow);
                TextView title = spoiler.findViewById(R.id.spoiler_title);
                arrow.setImageResource(ThemeUtils2.getThemedColorId(activity,
                        DrawableIds.spoiler_status_collapse, DrawableIds.spoiler_status_collapse_dark));
                // A spoiler with a blank name gets the generic show-spoiler title.
                title.setText(StringUtils.isBlank(element.getName()) ? activity.getString(StringIds.show_spoiler) : element.getName());
                ((TextView) spoiler.findViewById(R.id.spoiler_text)).setText(Html.fromHtml(element.content, Html.FROM_HTML_MODE_LEGACY));
                spoiler.findViewById(R.id.spoiler_header).setOnClickListener(new SpoilerToggleListener(body, arrow, activity, element, title));
                blocksView.addView(spoiler);
            } else if ("img".equals(element.type)) {
                PostImageView image = new PostImageView(activity, forumStatus.getId(), element, null, post);
                blocksView.addView(image);
                image.hide();
            } else {
                TextView link = new TextView(activity);
                link.setText(element.content);
                link.setTextColor(activity.getColor(R.color.link_blue));
                link.setOnClickListener(new TopicLinkClickListener(activity, forumStatus, element.getName()));
                blocksView.addView(link);
            }
        }
        // The post keeps its link cards, so a card fetched while the row was away shows when it is
        // bound again.
        if (post.getAttachments().isEmpty()) {
            // Cards are created only while the post has none, so a rebind reuses the cards already
            // on the post rather than duplicating them. A link with no entry yet in getLinkInfoMap
            // passes null to attachCard.
            for (String link : post.getLinks()) {
                UniversalCardView card = new UniversalCardView(itemView.getContext(), link);
                card.attachCard(post.getLinkInfoMap().get(link));
                post.addUniversalCardViews(card);
            }
        }
        for (UniversalCard card : post.getAttachments()) {
            View view = (View) card;
            // A card view may still be attached to the row that showed this post before, and
            // addView throws for a child that already has a parent.
            if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
            blocksView.addView(view);
        }
        SpannableString content = new SpannableString(Html.fromHtml(BBcodeUtil.quotesToHtml(text.toString()), Html.FROM_HTML_MODE_LEGACY));
        // A tap on a link of the text opens what it leads to in the app.
        for (URLSpan span : content.getSpans(0, content.length(), URLSpan.class)) {
            // The new span is set from the old span's start, end and flags before the old span is
            // removed, because those positions can only be read while it is still attached.
            content.setSpan(new MyClickSpan(span.getURL(), (BaseActivity) activity, String.valueOf(forumStatus.getId()),
                    activity.getColor(R.color.link_blue)), content.getSpanStart(span), content.getSpanEnd(span), content.getSpanFlags(span));
            content.removeSpan(span);
        }
        contentView.setText(content);
        // Without LinkMovementMethod, the clickable spans in a TextView get no taps.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        View expand = itemView.findViewById(R.id.post_expand);
        // Forced on each bind so that a recycled row does not stay expanded from the post it
        // showed before.
        bodyView.collapsed = true;
        bodyView.setCollapseStateListener(new CollapseListener(expand, bodyView));
        expand.setOnClickListener(new CollapsingPaddingClickListener(bodyView, activity));
        attachmentsView.removeAllViews();
        for (Attachment attachment : post.getBottomAttachments()) {
            AttachmentViewImp row = new AttachmentViewImp(itemView.getContext(), null, 0);
            row.setPresenter(new AttachmentPresenter(row, attachment, forumStatus));
            attachmentsView.addView(row);
        }
        itemView.setActivated(isSelected);
        itemView.setOnLongClickListener(v -> listener.onPostLongClick(post));
        itemView.findViewById(R.id.post_quote).setOnClickListener(v -> listener.onPostQuote(post));
        itemView.findViewById(R.id.post_menu).setOnClickListener(v -> listener.onPostMenu(post));
        itemView.findViewById(R.id.post_share).setOnClickListener(v -> listener.onPostShare(post));
        TextView likes = itemView.findViewById(R.id.post_likes);
        // The count is joined to the word with no space added: a count of 1 uses the like string,
        // 3 uses the likes string, and 0 hides the view.
        int likeCount = post.getLikeUsers().size();
        likes.setVisibility(likeCount == 0 ? View.GONE : View.VISIBLE);
        likes.setText(likeCount + activity.getString(likeCount == 1 ? R.string.like : R.string.likes));
        // Opens the list of LIKE reactions for this post, keyed by the forum's id and the topic's
        // id.
        likes.setOnClickListener(v -> PostReactListContainerActivity.PostReactLauncher.launch((ForumActivity) activity,
                PostReactType.LIKE, forumStatus.getId(), topic.getId(), post));
    }
}
