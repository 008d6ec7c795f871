/*
 * Builds a type 12 result holding up to five private messages, but keeps them only when the first
 * message is recent enough.
 */
package forum.home

import com.syledor.tapatalkpro.bean.PrivateMessage
import forum.messages.PrivateMessagesAction.MessageListResult
import forum.model.ForumListResult
import kotlin.jvm.internal.r_2
import rx.functions.Func1

class RecentMessagesMapper(val presenter: ForumHomeFragment) : Func1<MessageListResult, ForumListResult<Any>> {
    override fun call(messageListResult: MessageListResult): ForumListResult<Any> {
        val items = ArrayList<Any>()
        // Only the first message's timestamp is checked, so the whole batch is kept or dropped
        // together.
        if (messageListResult.success && r_2.l0(messageListResult.messages)) {
            val message = messageListResult.messages[0] as PrivateMessage
            try {
                // timeStamp is treated as seconds and scaled to milliseconds so it can be compared
                // with currentTimeMillis.
                val sendTime = message.timeStamp * 1000L
                // only messages from the last 90 days
                if (System.currentTimeMillis() - sendTime < 7776000000L) {
                    if (messageListResult.messages.size <= 5) {
                        items.addAll(messageListResult.messages)
                    } else {
                        items.addAll(messageListResult.messages.subList(0, 5))
                    }
                }
            } catch (e: Exception) {
                // An exception while reading the timestamp or copying the messages leaves items
                // empty, and a result is still returned.
                e.printStackTrace()
            }
        }
        return ForumListResult<Any>(12, presenter.forum.id.toInt(), items)
    }

}
