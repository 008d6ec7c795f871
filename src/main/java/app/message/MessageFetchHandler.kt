/*
 * Turns a fetched message response into the task's message list and caches it in the local message
 * table. The parser depends on the forum: forums that support conversations go through
 * ResponseParser, and others go through PrivateMessage.createMessageList for the task's box. The
 * MessageTask is both input and output, because the parsed list is written to task.messages before
 * it is stored.
 */
package app.message

import app.conversation.ResponseParser
import app.session.UserSession
import app.util.ErrorLogger
import app.util.ResponseMap
import com.syledor.tapatalkpro.bean.PrivateMessage
import com.syledor.tapatalkpro.forum.pm.MessageTask
import com.melvodex.base.cache.dao.MessageDao
import com.melvodex.base.cache.dao.TkForumDaoCore
import com.melvodex.base.network.engine.EngineResponse
import com.melvodex.base.network.engine.BaseEngineCallback
import kotlin.jvm.internal.r_2

class MessageFetchHandler(task: MessageTask) : BaseEngineCallback() {

    val task: MessageTask = task

    override fun onResponse(response: EngineResponse) {
        ErrorLogger.log(
            2,
            "fetch message" + task.forumStatus.melvodexForum.name,
            "finish fetch msg"
        )

        if (task.forumStatus.isSupportConversation) {
            task.messages = ResponseParser.parse(
                response,
                task.forumStatus.melvodexForum)
        } else {
            // Any box type other than Inbox is parsed as SendBox with sendBoxId.
            if (MessageTask.BoxType.Inbox == task.boxType) {
                task.messages = PrivateMessage.createMessageList(
                    response,
                    task.forumStatus.melvodexForum,
                    MessageTask.BoxType.Inbox,
                    task.inboxId)
            } else {
                task.messages = PrivateMessage.createMessageList(
                    response,
                    task.forumStatus.melvodexForum,
                    MessageTask.BoxType.SendBox,
                    task.sendBoxId)
            }
        }

        // If the response body is not a HashMap, this cast throws, after task.messages has already
        // been set.
        val map = response.response as java.util.HashMap<String, Any>
        val result = ResponseMap(map).getBoolean("result")
        if (result || r_2.l0(task.messages)) {
            val messageDao = TkForumDaoCore.getMessageDao()
            // On the first page, the current user's cached rows for this forum are deleted first
            // so the fresh page replaces them; later pages are added on top.
            if (task.startIndex == 0) {
                messageDao.queryBuilder()
                    .where(MessageDao.Properties.Tid.eq(UserSession.getInstance().getUserId().toString()),
                        MessageDao.Properties.Fid.eq(task.forumStatus.forumId),
                        MessageDao.Properties.Fuid.eq(task.forumStatus.melvodexForum.userId))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities()
            }
            // Rows with an existing key are overwritten rather than duplicated.
            messageDao.insertOrReplaceInTx(task.messages)
        }
    }
}
