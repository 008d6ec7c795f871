/*
 * Runs a thread action when a view is clicked, chosen by the fixed action code. Code 0 updates
 * follow state through the fragment. Any other code builds a share URL for the fragment's topic
 * with TopicShareLoader and passes it to r_2.n0 with the activity.
 */
package app.thread

import android.view.View
import com.syledor.tapatalkpro.link.TopicShareLoader
import kotlin.jvm.internal.r_2

class PostActionClickListener(val fragment: ThreadFragment, val action: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            0 -> {
                fragment.updateFollowState()
            }
            else -> {
                val builder: TopicShareLoader?
                try {
                    val forumTopicID = fragment.topic.id
                    builder = TopicShareLoader(fragment.activity, fragment.forumStatus)
                    val url = builder.build(forumTopicID, fragment.topic.title, fragment.topic.forumId,
                            fragment.topic.isAnn, true)
                    r_2.n0(fragment.activity, url)
                } catch (e: Exception) {
                }
            }

        }
    }
}
