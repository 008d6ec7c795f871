/*
 * Turns the following-list response into card groups keyed by forum id, emits them once and then
 * completes. The followed forums are read from FollowManager first; when r_2.U reports true for
 * them, null is emitted and the response is ignored. Otherwise a non-empty list is cached under a
 * fixed key and fed into the groups, and each forum's user items are stored as its following
 * relations.
 */
package app.links

import com.melvodex.base.cache.dao.TkForumDaoCore
import com.melvodex.base.model.UserBean
import com.melvodex.base.network.action.AjaxHandler
import com.melvodex.base.network.engine.ApiResponse
import app.cache.CacheManager
import app.cards.CardGroup
import app.account2.FollowManager
import app.util.JsonFieldReader
import kotlin.jvm.internal.r_2
import org.json.JSONArray
import rx.Emitter

class FollowingListCallback(
    val owner: FollowGroupsPreloader,
    val emitter: Emitter<MutableCollection<CardGroup>>
) : AjaxHandler.ResponseHandler() {

    override fun onSuccess(obj: Any?) {
        val melvodexForums = FollowManager.Holder.INSTANCE.getFollowedForums(owner.context)
        if (r_2.U(melvodexForums)) {
            @Suppress("NULL_FOR_NONNULL_TYPE")
            emitter.onNext(null)
            emitter.onCompleted()
            return
        }
        // Groups come from the forums, not from the response, so they are emitted even when
        // parsing gives null or there is no data object.
        val groups = FollowGroupsPreloader.groupByForumId(melvodexForums)
        val response = ApiResponse.parse(obj)
        if (response != null) {
            val data = response.data
            if (data != null) {
                val list = data.optJSONArray("list")
                val listFieldPresent = data.has("list")
                // An explicitly empty list from the server is cached as an empty array
                if (listFieldPresent && JsonFieldReader.isEmpty(list)) {
                    val cache = CacheManager.get(owner.context)
                    cache.put(
                        "global_pm_all_groups_following_list",
                        -1, JSONArray().toString()
                    )
                }
                // The two cache writes exclude each other: this one needs JsonFieldReader.isEmpty
                // to be false, and the one above needs it to be true.
                if (!JsonFieldReader.isEmpty(list)) {
                    val cache = CacheManager.get(owner.context)
                    cache.put("global_pm_all_groups_following_list", -1, list.toString())
                    FollowGroupsPreloader.fillGroups(list, groups)
                    // Persist the followed users of each forum group
                    for (forum in melvodexForums) {
                        val group = groups["${forum.id}"] ?: continue
                        // A group with one item or none is skipped; from a group of three items of
                        // which two are UserBeans, only those two are saved.
                        if (group.items.size <= 1) continue
                        val items = ArrayList<UserBean>()
                        for (item in group.items) {
                            if (item is UserBean) items.add(item)
                        }
                        if (!r_2.U(items)) {
                            TkForumDaoCore.getFollowRelationDao().saveFollowingInForum(
                                forum.id.toInt(),
                                forum.getUserIdInt().toInt(),
                                items
                            )
                        }
                    }
                }
            }
        }
        emitter.onNext(groups.values)
        emitter.onCompleted()
    }
}
