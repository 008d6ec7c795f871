/*
 * Turns each entry of a get_conversations reply's list into a Message. Each row is tied to the
 * signed-in user (tid) and to the given forum (fid, fuid, forum_name). A reply that is not a map,
 * or that has no list, gives an empty list.
 */
package app.conversation

import app.session.UserSession
import app.util.ResponseMap
import com.melvodex.base.cache.dao.entity.Message
import com.melvodex.base.model.MelvodexForum
import com.melvodex.base.network.engine.EngineResponse
import com.melvodex.trinitunercomv3forums.R
import java.util.Date

/**
 * The rows of a get_conversations reply ("list"), as the device's inbox table keeps them for the
 * forum's account: conversations (msg_type 0), unread while they have a new post.
 */
object ResponseParser {
    @JvmStatic
    fun parse(response: EngineResponse, forum: MelvodexForum): ArrayList<Message> {
        val rows = ArrayList<Message>()
        val map = response.response as? Map<*, *> ?: return rows
        for (entry in ResponseMap(map).getArray("list") ?: return rows) {
            // Every list entry must be a map; any other entry throws a ClassCastException and ends
            // the whole parse.
            val conv = ResponseMap(entry as Map<*, *>)
            val row = Message()
            row.tid = UserSession.getInstance().getUserId().toString()
            row.fid = forum.id.toString()
            row.fuid = forum.userId
            row.msg_id = conv.getString("conv_id")
            row.msg_type = 0
            row.title = conv.getString("conv_title")
            row.shortContent = conv.getString("short_content")
            // The timestamp is in seconds, so it is multiplied by 1000L as a Long. For example,
            // 1700000000 becomes 1700000000000 ms. A missing timestamp gives 0.
            row.timeStamp = Date(conv.getInt("timestamp", 0) * 1000L)
            row.forum_name = forum.name
            row.conv_new_post = conv.getBoolean(false, "new_post")
            row.isUnread = row.conv_new_post
            row.conv_last_uid = conv.getString("last_user_id")
            // The name shown is the last poster's. participants is a map keyed by user id and is
            // looked up with last_user_id. When that user is missing, the name stays null.
            val last = (conv.getValue("participants") as? Map<*, *>)?.get(row.conv_last_uid) as? Map<*, *>
            row.displayedUserNameStr = last?.let { ResponseMap(it).getString("username") }
            row.avatarPlaceHolderUri = R.drawable.default_avatar
            rows.add(row)
        }
        return rows
    }
}
