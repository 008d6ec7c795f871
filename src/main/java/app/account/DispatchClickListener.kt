/*
 * Dispatches a click to one of six behaviours selected by the action code, and each branch casts
 * target and extra to the pair of types it expects. Code 0 opens a conversation or private-message
 * screen from the account entry activity, depending on a tag. Codes 1 and 4 forward a bound
 * adapter position to list listeners. Code 2 closes the feed welcome card and records the time it
 * was closed. Code 3 reports a recommend-card header click, and any other code goes to the image
 * ad content view.
 */
package app.account

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import app.feed.FeedListeners
import app.feed.card.PositionListener
import app.feed.card.RecommendCardHolder
import app.forum.ViewIndexListener
import app.forum.react.PostReactListener
import ads.AppUtils
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity
import com.syledor.tapatalkpro.activity.forum.newtopic.NewTopicAdapter
import com.syledor.tapatalkpro.forum.conversation.TkConversationActivity
import com.syledor.tapatalkpro.forum.pm.PMContentActivity
import com.syledor.tapatalkpro.forum.thread.react.adapter.PostReactUserViewHolder
import com.smaato.sdk.core.mvvm.model.imagead.ImageAdContentView
import com.melvodex.postlib.model.Topic
import java.util.HashMap
import kotlin.jvm.internal.r_2

class DispatchClickListener(
    private val action: Int,
    private val target: Any?,
    private val extra: Any?
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            0 -> {
                val activity = target as AccountEntryActivity
                // The tag is nullable; a null or unrecognised tag goes to the final else branch.
                val tag = extra as String?
                if ("global_newconv" == tag) {
                    // The pending flag is cleared before the conversation screen is started.
                    activity.newConversationPending = false
                    val hashMap = HashMap<String, Any?>().apply {
                        this["conversation"] = activity.conversation
                        this["conv_id"] = "" + activity.conversationId
                        this["fid"] = activity.forumId
                        this["need_get_config"] = true
                    }
                    val intent = Intent().apply {
                        putExtra("hashmap", hashMap)
                        putExtra("viewConvos", true)
                        // The forum id is sent twice: raw inside the hashmap under fid, and after
                        // passing through r_2.s0 as a separate extra.
                        putExtra("melvodex_forum_id", r_2.s0(activity.forumId))
                        setClass(activity.activityContext, TkConversationActivity::class.java)
                    }
                    activity.activityContext.startActivity(intent)
                } else if ("global_newpm" == tag) {
                    val intent = Intent().apply {
                        setClass(activity.activityContext, PMContentActivity::class.java)
                        // The private message and forum id travel in a Bundle merged in by
                        // putExtras, while need_get_config is put directly; all of them end up in
                        // the same intent extras.
                        val bundle = Bundle().apply {
                            putSerializable("pm", activity.privateMessage)
                            putInt("melvodex_forum_id", r_2.s0(activity.forumId))
                        }
                        putExtra("need_get_config", true)
                        putExtras(bundle)
                    }
                    activity.activityContext.startActivity(intent)
                } else {
                    val topic = Topic().apply {
                        id = activity.topicId
                        title = activity.topicTitle
                    }
                    throw NullPointerException()
                }
            }
            1 -> {
                val viewHolder = target as NewTopicAdapter.ForumViewHolder
                val listener = extra as ViewIndexListener
                // A position of -1 means the holder is detached from its adapter, so no selection
                // is reported then.
                viewHolder.adapterPosition.takeIf { it != -1 }?.let { listener.onItemSelected(it, view) }
            }
            2 -> {
                val dialog = target as AlertDialog
                val context = extra as Activity
                dialog.dismiss()
                // AppUtils.putCurrentTime receives an editor for the private per_prefs file and
                // the key under which the close time is stored.
                context.getSharedPreferences("per_prefs", Context.MODE_PRIVATE).run {
                    AppUtils.putCurrentTime(edit(), "feed_welcomecard_close_time")
                }
            }
            3 -> {
                val holder = target as RecommendCardHolder
                // A null listener skips the click; a non-null one must also implement
                // FeedListeners.HeaderClickListener, or the cast throws. The position is passed as
                // read, without the -1 check used by codes 1 and 4.
                val listener = extra as PositionListener?
                listener?.let {
                    (it as FeedListeners.HeaderClickListener).onHeaderClick(holder.adapterPosition)
                }
            }
            4 -> {
                val viewHolder = target as PostReactUserViewHolder
                // Uses the same -1 and null guards as code 1, but calls onSecondaryClick instead.
                val listener = extra as PostReactListener?
                (viewHolder.adapterPosition.takeIf { it != -1 })?.let { listener?.onSecondaryClick(it) }
            }
            else -> {
                // Any code not listed above, including negative values, lands here. The view, the
                // listener and the clicked view are passed to ImageAdContentView.b.
                val contentInfoView = target as ImageAdContentView
                val listener = extra as View.OnClickListener
                ImageAdContentView.b(contentInfoView, listener, view)
            }
        }
    }
}
