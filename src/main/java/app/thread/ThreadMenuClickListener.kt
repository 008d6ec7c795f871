/*
 * Runs the moderation action that matches the label the user picked in a topic menu dialog. The
 * label at the chosen position is compared with localized strings in a fixed order. The first
 * match either calls a ThreadFragment json method or opens a ban, move, rename or merge screen,
 * and a label with no match does nothing. Move and merge both fill the topic's forumName before
 * the topic is sent to ModerateActivity.
 */
package app.thread

import android.content.DialogInterface
import android.content.Intent
import app.util.StringUtils
import com.syledor.tapatalkpro.activity.forum.newtopic.EditTitlePrefixActivity
import com.syledor.tapatalkpro.activity.forum.profile.BanUserActivity
import com.syledor.tapatalkpro.forum.moderator.ModerateActivity
import com.melvodex.base.cache.dao.TkForumDaoCore
import com.melvodex.trinitunercomv3forums.R
import kotlin.jvm.internal.r_2

class ThreadMenuClickListener (private val thread : ThreadFragment, val menuItems: ArrayList<String>) : DialogInterface.OnClickListener{
    override fun onClick(dialog: DialogInterface?, position: Int) {
        // The dialog is dismissed before any action runs, even when no label matches.
        dialog?.dismiss()
        // The position indexes menuItems, so the list must hold the labels in the same order the
        // dialog shows them.
        val now = menuItems[position]
        val activity = thread.activity
        if (activity.getString(R.string.ForumMenuAdapter_topic_menu_stick) == now) {
            thread.jsonStickTopic(true)
        } else if (activity.getString(R.string.ForumMenuAdapter_topic_menu_unstick).equals(now, ignoreCase = true)) {
            thread.jsonStickTopic(false)
        } else if (activity.getString(R.string.ForumMenuAdapter_topic_menu_undelete).equals(now, ignoreCase = true)) {
            thread.jsonDeleteTopic(false)
        } else if (activity.getString(R.string.ForumMenuAdapter_topic_menu_delete).equals(now, ignoreCase = true)) {
            thread.jsonDeleteTopic(true)
        } else if (activity.getString(R.string.ForumMenuAdapter_topic_menu_approve).equals(now, ignoreCase = true)) {
            thread.jsonApproveTopic(true)
        } else if (activity.getString(R.string.ThreadActivity_dlgitem_unapprove).equals(now, ignoreCase = true)) {
            thread.jsonApproveTopic(false)
        } else if (activity.getString(R.string.ForumMenuAdapter_topic_menu_open).equals(now, ignoreCase = true)) {
            thread.jsonCloseTopic(false)
        }  else if (activity.getString(R.string.ForumMenuAdapter_topic_menu_close).equals(now, ignoreCase = true)) {
            thread.jsonCloseTopic(true)
        } else if ((activity.getString(R.string.ban) + " " + thread.topic.realName).equals(now, ignoreCase = true)) {
            val username = thread.topic.realName
            val intent = Intent(activity, BanUserActivity::class.java)
            intent.putExtra("username", username)
            intent.putExtra("melvodex_forum_id", thread.forumStatus.id)
            intent.putExtra("isBan", false)
            activity.startActivity(intent)
        } else if (activity.getString(R.string.move).equals(now, ignoreCase = true)) {
            val moveTopicIntent = Intent()
            moveTopicIntent.setClass(activity, ModerateActivity::class.java)
            moveTopicIntent.putExtra("melvodex_forum_id", thread.forumStatus.id)
            // forumName is set before the topic goes into the intent. When it is empty, the first
            // loaded id is used. Otherwise, with a forumId, it is refreshed from the cached
            // sytaria.
            if (StringUtils.isEmpty(thread.topic.forumName)
                    && r_2.l0(thread.loadedIds)) {
                thread.topic.forumName = thread.loadedIds[0]
            } else if (StringUtils.isNotEmpty(thread.topic.forumId)) {
                // When no cached sytaria is found, forumName keeps its current value, which may
                // still be empty.
                val `object` = TkForumDaoCore.getSytariaDao().fetchSytaria(thread.forumStatus.forumId, thread.topic.forumId)
                if (`object` != null) {
                    thread.topic.forumName = `object`.name
                }
            }
            moveTopicIntent.putExtra("topic", thread.topic)
            moveTopicIntent.putExtra("select_forum_action", 2)
            // Move and merge open the same ModerateActivity and differ only in select_forum_action
            // and the request code. Because startActivityForResult is called on the fragment, the
            // result comes back to the fragment.
            thread.startActivityForResult(moveTopicIntent, 21)
        } else if (activity.getString(R.string.rename_topic).equals(now, ignoreCase = true)) {
            EditTitlePrefixActivity.start(activity, thread.forumStatus.id, thread.topic)
        } else if (activity.getString(R.string.moderation_topic_dialog_merge).equals(now, ignoreCase = true)) {
            val mergeTopicIntent = Intent()
            mergeTopicIntent.setClass(activity, ModerateActivity::class.java)
            mergeTopicIntent.putExtra("melvodex_forum_id", thread.forumStatus.id)
            // For a merge, forumName is filled only when empty. The first loaded id is tried
            // first, then the cached sytaria.
            if (StringUtils.isEmpty(thread.topic.forumName)) {
                if (r_2.l0(thread.loadedIds)) {
                    thread.topic.forumName = thread.loadedIds.get(0)
                } else if (StringUtils.isNotEmpty(thread.topic.forumId)) {
                    // The lookup needs both the forum status's forumId and the topic's forumId. A
                    // null result leaves forumName empty.
                    val `object` = TkForumDaoCore.getSytariaDao().fetchSytaria(thread.forumStatus.forumId, thread.topic.forumId)
                    if (`object` != null) {
                        thread.topic.forumName = `object`.name
                    }
                }
            }
            mergeTopicIntent.putExtra("topic", thread.topic)
            mergeTopicIntent.putExtra("select_forum_action", 4)
            thread.startActivityForResult(mergeTopicIntent, 601)
        }
    }

}
