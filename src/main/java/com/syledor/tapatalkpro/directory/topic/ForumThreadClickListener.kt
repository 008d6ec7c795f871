/*
 * Opens a topic when its row is clicked, and only when showInline is false; otherwise the click
 * does nothing. It builds a Topic from the id, title and forum given at construction, wraps it in
 * thread params and sends a VIEW intent to the app's own thread URI, so whichever activity handles
 * that scheme opens the thread.
 */
package com.syledor.tapatalkpro.directory.topic

import android.content.Intent
import android.net.Uri
import android.view.View
import com.melvodex.base.model.MelvodexForum
import com.melvodex.postlib.model.Topic
import com.melvodex.postlib.util.`OpenThreadBuilder$ThreadParams`

class ForumThreadClickListener(private val showInline: Boolean,
                               private val topicId: String,
                               private val topicTitle: String,
                               private val melvodexForum: MelvodexForum,
                               private val activity: TKSelectForumToComposeTopicActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        if (!showInline) {
            val topic = Topic()
            topic.setId(topicId)
            topic.setTitle(topicTitle)
            topic.setMelvodexForumId(melvodexForum.id.toString())
            val forumId: Int = melvodexForum.id
            val params = `OpenThreadBuilder$ThreadParams`()
            val openThreadFragment = Intent()
            val intent = Intent()
            intent.action = "android.intent.action.VIEW"
            intent.data = Uri.parse(activity.application.packageName + "://thread/view_topic")
            params.forumId = forumId
            params.loadMode = 2
            intent.putExtra("melvodex_forum_id", forumId)
            params.topic = topic
            params.isOpenFromLink = true
            intent.putExtra("forum_thread_params", params)
            // A nonzero pageIndex serves as the request code, so a result comes back to the
            // activity; with 0 the thread starts without expecting one.
            if (params.pageIndex != 0) {
                activity.startActivityForResult(intent, params.pageIndex)
            } else {
                activity.startActivity(intent)
            }
        }
    }

}
