/*
 * Combines an unread and a subscribed topics result into one type 11 result, with unread topics
 * first. It drops topics that have no new post and whose id is a cached announcement of this
 * forum. It fails only when both inputs failed, and then it reports the unread error.
 */
package forum.home

import com.melvodex.base.cache.dao.TkForumDaoCore
import forum.actions.SubscribedTopicsAction
import forum.model.ForumListResult
import kotlin.jvm.internal.r_2
import rx.functions.Func2

class TopicMergeFunc(val presenter: ForumHomeFragment) : Func2<SubscribedTopicsAction.SubscribedTopicsResult, SubscribedTopicsAction.SubscribedTopicsResult, ForumListResult<Any>> {

    override fun call(subResult: SubscribedTopicsAction.SubscribedTopicsResult, unResult: SubscribedTopicsAction.SubscribedTopicsResult ): ForumListResult<Any> {
        val result = ForumListResult<Any>(11)
        // If only one input failed, the other's topics still go through.
        if (!subResult.success && !unResult.success) {
            result.success = false
            result.errorMessage = unResult.errorMessage
            result.errorCode = unResult.errorCode
        } else {
            // A topic present in both results is added twice.
            var list = ArrayList<com.melvodex.postlib.model.Topic?>()
            if (unResult.success && r_2.l0(unResult.topics)) {
                list.addAll(unResult.topics)
            }
            if (subResult.success && r_2.l0(subResult.topics)) {
                list.addAll(subResult.topics)
            }

            val ans = ArrayList<com.melvodex.postlib.model.Topic?>()

            // Announcement ids come from the local DAO for this forum's id.
            val sticky = TkForumDaoCore.getAnnDao()!!.getAnnIdsByFid(presenter.forum.getForumId())

            for (tmpTopic in list) {
                // Topics with newPost are kept even if they are announcements; for example, an
                // announcement with newPost stays, and one without it is dropped.
                if (!tmpTopic!!.newPost) {
                    if (sticky.contains(tmpTopic.id)){
                        continue
                    }else{
                        ans.add(tmpTopic)
                    }
                }else{
                    ans.add(tmpTopic)
                }
            }

            result.success = true
            result.data = ans
        }
        return  result
    }

}
