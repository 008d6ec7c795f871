/*
 * Reconciles the owner's subforums with those stored for the current forum, collecting entries
 * absent from storage into removedSubforums. Past the r_2.U check on that list, the removed
 * entries are dropped and the rest is written back locally. If the forum status has a forum and
 * the remaining list passes r_2.U, the list is then sent to sub_forum/add as a URL-encoded JSON
 * array. The owner's subforums list is then emitted once and the emitter completed.
 */
package app.sytaria

import com.melvodex.base.cache.dao.TkForumDaoCore
import com.melvodex.base.cache.dao.entity.Sytaria
import com.melvodex.base.network.action.NetworkActionHandler
import com.melvodex.base.network.engine.EngineUrls
import app.account2.FollowManager
import app.forum.order.AppUtils
import kotlin.jvm.internal.r_2
import org.json.JSONArray
import java.net.URLEncoder
import rx.Emitter
import rx.functions.Action1
import app.util.StringUtils

class SytariaSyncAction(val owner: SytariaSyncState) : Action1<Any> {

    override fun call(o: Any?) {
        val emitter = o as Emitter<ArrayList<Sytaria>>
        with(owner) {
            // compare and get removed list
            val existForum = TkForumDaoCore.getSytariaDao().fetchDataWithOrderAsc(forumStatus.id)

            if (!r_2.U(existForum)) {
                subforums.forEach {
                    // contains relies on Sytaria equality, so an entry counts as present only if
                    // it equals its stored copy.
                    if (!existForum.contains(it))
                        removedSubforums.add(it)
                }
            }

            // remove subscribed one not exist in current forum then sync to server
            if (!r_2.U(removedSubforums)) {
                subforums.removeAll(removedSubforums)
                TkForumDaoCore.getSytariaDao().insertOrReplaceInTx(subforums)

                val manager = FollowManager.Holder.INSTANCE
                // Falls back to the given context when it has no application context.
                val appContext = context.applicationContext ?: context

                val tapaForum = forumStatus.melvodexForum
                if (tapaForum != null) {
                    if (!r_2.U(subforums)) {
                        val sb = StringBuilder()
                        sb.append("[")
                        // Builds single-quoted JSON such as
                        // {'sfid':12,'name':'News','sub_only':1}; JSONArray parses it and
                        // re-serializes it with standard double quotes before URL encoding.
                        subforums.forEachIndexed { index, sytaria ->
                            sb.append("{")
                            sb.append("'sfid':" + sytaria.sytariaId + ",")
                            sb.append("'name':'" + StringUtils.escape(sytaria.name) + "',")
                            sb.append("'sub_only':" + if (sytaria.isSubOnly) "1" else "0")
                            sb.append("}")
                            if (index < subforums.size - 1)
                                sb.append(",")
                        }
                        sb.append("]")
                        var url = EngineUrls.buildUrl(appContext, "https://apis.forumapp.example/api/user/sub_forum/add",
                                true, true, true)
                        // Any failure while encoding, sending or updating is swallowed, and the
                        // list is still emitted below.
                        try {
                            url += "&fid=" + tapaForum.id + "&subforums=" + URLEncoder.encode(JSONArray(sb.toString()).toString(), "UTF-8") + "&flush=1"
                            NetworkActionHandler.send(appContext, url, null)
                            // Follow state is read before updateForum runs; only a followed forum
                            // gets the profile follow post.
                            val isFollow = manager.isFollowed(tapaForum.id)
                            manager.updateForum(tapaForum)
                            if (isFollow) {
                                AppUtils.postForumProfileFollow(tapaForum.id.toString(), true)
                            }
                        } catch (ignore: Exception) {
                        }
                    }
                }
            }
            emitter.onNext(subforums)
            emitter.onCompleted()
        }
    }
}
