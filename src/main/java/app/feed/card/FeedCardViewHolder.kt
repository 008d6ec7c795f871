package app.feed.card

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import forum.feed.FeedItem
import app.forum.DrawableUtils
import app.post.ui.TopicTitleUtil
import app.util.DateConverter
import app.util.FormatUtils
import app.util.StringUtils
import app.util.ThemeUtils
import app.util.ThemeUtils2
import com.syledor.tapatalkpro.bean.BlogListItem
import com.syledor.tapatalkpro.directory.feed.CardActionName
import com.melvodex.base.forum.ForumStatus
import com.melvodex.base.view.NewTitleTextView
import com.melvodex.trinitunercomv3forums.R
import kotlin.jvm.internal.j_2

open class FeedCardViewHolder(view: View, listener: CardActionListener?) :
  RecyclerView.ViewHolder(view) {

  val titleView: NewTitleTextView = view.findViewById(com.facebook.R.id.title)
  val timeView: TextView = view.findViewById(com.facebook.R.id.time)
  val pointView: ImageView = view.findViewById(R.id.view_point)
  val bottomDivider: View = view.findViewById(R.id.bootom_divider)
  val unreadView: View = view.findViewById(R.id.card_title_content_layout_unreadview)
  val photoView: ImageView = view.findViewById(R.id.card_photo_layout_photoview_small)
  val keyView: TextView = view.findViewById(R.id.tv_key)
  val nameView: TextView = view.findViewById(R.id.tv_name)
  var item: Any? = null
  var cardAction: CardActionName? = null

  /**
   * Read once per holder, so theme and time-format changes show only in newly created holders.
   */
  val nightMode: Boolean = ThemeUtils.isLightTheme(view.context)
  val showPreviewImage: Boolean = ThemeUtils.isImageEnabled(view.context)
  val relativeTime: Boolean = DateConverter.isRelativeTimeEnabled(view.context)

  init {
    // The key label stays hidden until a topic with a keyword is bound.
    keyView.visibility = View.GONE
    keyView.setTextColor(
      ThemeUtils2.getThemedColor(
        view.context,
        R.color.text_gray_6e,
        R.color.glay_e8e8e8
      )
    )
    bottomDivider.visibility = View.VISIBLE
    pointView.setImageResource(
      DrawableUtils.pickForTheme(
        view.context,
        R.drawable.topic_point,
        R.drawable.topic_point_dark
      )
    )

    // Clicks read cardAction and item when they happen, so each bind redirects the click, and a
    // click before any bind is dropped. adapterPosition goes to the listener as it is, even
    // RecyclerView.NO_POSITION.
    if(listener != null) {
      view.setOnClickListener {
        val type = cardAction
        if (type != null) {
          listener.onCardAction(type, item, adapterPosition)
        }
      }
    }
  }

  fun bindBlog(blog: BlogListItem) {
    item = blog
    cardAction = CardActionName.TrendingCard_Blog_NestedItem_Click
    val title = blog.blogTitle
    titleView.text = title

    // An unparsable time stamp falls back to the epoch
    val time = if (relativeTime) try {
      FormatUtils.formatRelativeTime(itemView.context, blog.getTimeStamp()?.toInt()?.toLong() ?: 0L)
    } catch (e: java.lang.Exception) {
      FormatUtils.formatRelativeTime(itemView.context, 0L)
    } else try {
      FormatUtils.formatDateTime(itemView.context, blog.getTimeStamp()?.toInt()?.toLong() ?: 0L)
    } catch (e: java.lang.Exception) {
      FormatUtils.formatDateTime(itemView.context, 0L)
    }
    timeView.text = time
    nameView.text = blog.getUserName()
    // True when the time text is empty; the dot is shown only otherwise.
    val shouldVisible = StringUtils.isEmpty(timeView.text.toString())
    if (!shouldVisible) {
      pointView.visibility = View.VISIBLE
      pointView.setImageResource(
        DrawableUtils.pickForTheme(
          itemView.context,
          R.drawable.topic_point,
          R.drawable.topic_point_dark
        )
      )
    } else {
      pointView.visibility = View.GONE
    }

    if (showPreviewImage) {
      val previewInfo = blog.getPreviewInfoBean()
      val hasOriginUrl = previewInfo != null && StringUtils.isNotEmpty(previewInfo.originUrl)
      val hasThumbUrl = previewInfo != null && StringUtils.isNotEmpty(previewInfo.thumbUrl)

      if (hasOriginUrl || hasThumbUrl) {
        photoView.visibility = View.VISIBLE
        val previewInfoBean = blog.getPreviewInfoBean()
        // Prefers the thumbnail; originUrl is used only when thumbUrl is empty.
        val imageUrl = if (StringUtils.isEmpty(previewInfoBean.thumbUrl)) {
          previewInfoBean.originUrl
        } else {
          previewInfoBean.thumbUrl
        }
        j_2.i(imageUrl, photoView, 0)
      } else if (StringUtils.isNotEmpty(blog.getPreviewImage())) {
        photoView.visibility = View.VISIBLE
        j_2.i(blog.getPreviewImage(), photoView, 0)
      } else {
        photoView.visibility = View.GONE
      }
    } else {
      photoView.visibility = View.GONE
    }
  }

  fun bindTopic(item: FeedItem, forumStatus: ForumStatus?) {
    // With no topic this returns before touching any view, so the holder keeps whatever the
    // previous bind showed and its click target.
    val topic = item.topic ?: return
    this.item = topic

    // Any type not listed, including unknown ones, reports the trending topic action.
    this.cardAction = when (item.type) {
      1 -> CardActionName.Forum_Feed_Unread_DiscussionCard_NestedItem_Click
      4 -> CardActionName.Forum_Feed_Subscribe_DiscussionCard_NestedItem_Click
      5 -> CardActionName.Forum_Feed_Most_RecentCard_NestedItem_Click
      else -> CardActionName.TrendingCard_Topic_NestedItem_Click
    }

    TopicTitleUtil.setPollTitle(titleView, topic)
    titleView.setTitleState(
      topic.isDeleted,
      topic.newPost
    )

    timeView.visibility = View.VISIBLE
    pointView.visibility = View.VISIBLE

    val timeStamp = topic.timeStamp
    val lastReplyTime = DateConverter.parseDate(topic.lastReplyTime)

    // A non-zero timeStamp wins over lastReplyTime. A lastReplyTime at epoch zero counts as
    // absent, and then the text is empty.
    val time = when {
      timeStamp != 0L ->
        if (relativeTime) {
          FormatUtils.formatRelativeTime(itemView.context, topic.timeStamp.toLong())
        } else {
          FormatUtils.formatDateTime(itemView.context, topic.timeStamp.toLong())
        }
      lastReplyTime != null && lastReplyTime.getTime() != 0L ->
        if (relativeTime) {
          FormatUtils.formatRelativeTime(itemView.context, DateConverter.toTimestamp(lastReplyTime))
        } else FormatUtils.formatDateTime(itemView.context, DateConverter.toTimestamp(lastReplyTime))
      else -> ""
    }

    timeView.text = time
    val color = if (nightMode) R.color.text_gray_88 else R.color.text_gray_cc
    timeView.setTextColor(ContextCompat.getColor(itemView.context, color))

    // True when there is no keyword, despite the name.
    val containsKey = StringUtils.isEmpty(topic.getKeyword())

    if (!containsKey) {
      keyView.visibility = View.VISIBLE
      // A keyword "abc" shows as "#abc#", and the forum name replaces the author.
      keyView.text = "#${topic.getKeyword()}#"
      nameView.text = topic.melvodexForumName
    } else {
      keyView.visibility = View.GONE
      // Uses the author name first, then the last poster's display name, then the last poster's
      // name.
      nameView.text = if (StringUtils.isNotEmpty(topic.getAuthorDisplayNameOrUserName())) {
        topic.getAuthorDisplayNameOrUserName()
      } else {
        if (!StringUtils.isEmpty(topic.getLastPosterDisplayName())) {
          topic.getLastPosterDisplayName()
        } else {
          topic.getLastPosterName()
        }
      }
    }

    // The separator dot shows only when both the time and the name are non-empty.
    if (StringUtils.isNotEmpty(timeView.text.toString())) {
      if (StringUtils.isNotEmpty(nameView.text.toString())) {
        pointView.visibility = View.VISIBLE
      } else {
        pointView.visibility = View.GONE
      }
    } else {
      pointView.visibility = View.GONE
    }

    if (showPreviewImage) {
      val previewInfo = topic.preview
      if (previewInfo != null &&
        (StringUtils.isNotEmpty(previewInfo.originUrl) || StringUtils.isNotEmpty(previewInfo.thumbUrl))
      ) {
        photoView.visibility = View.VISIBLE
        j_2.i(
          if (StringUtils.isEmpty(previewInfo.thumbUrl)) previewInfo.originUrl else previewInfo.thumbUrl,
          photoView, 0
        )
      } else if (StringUtils.isNotEmpty(topic.topicImgUrl)) {
        photoView.visibility = View.VISIBLE
        j_2.i(topic.topicImgUrl, photoView, 0)
      } else {
        photoView.visibility = View.GONE
      }
    } else {
      photoView.visibility = View.GONE
    }

    // The unread strip needs a logged-in forum status; a null status always hides it.
    if (forumStatus != null && forumStatus.isLogin() && topic.getNewPost(forumStatus)) {
      ThemeUtils2.setThemedBackground(itemView.context, unreadView)
      unreadView.visibility = View.VISIBLE
    } else {
      unreadView.visibility = View.GONE
    }

  }
}
