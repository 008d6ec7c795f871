/*
 * Handles an AJAX response by emitting one map of forum-keyed topic lists and then completing. The
 * request's forum ids are first split and deduplicated. Each entry of the response's forums array
 * is matched to an id it has as a key, and that array is parsed by ForumParser.parseJsonList. The
 * emitter gets null when the result is null, the response is unsuccessful or has no data, or
 * JsonFieldReader reports the forums array as empty.
 */
package forum.parse

import app.util.JsonFieldReader
import com.melvodex.base.network.action.AjaxHandler
import com.melvodex.base.network.engine.ApiResponse
import kotlin.jvm.internal.r_2
import org.json.JSONException
import org.json.JSONObject
import rx.Emitter

class ForumParseCallback(
    val request: SignInHelper,
    val emitter: Emitter<in Any>
) : AjaxHandler.ResponseHandler() {

    override fun onSuccess(result: Any?) {
        var mapOfForumBeanLists: LinkedHashMap<String?, ArrayList<Any>?>? = null
        if (result != null) {
            val responseBody: JSONObject = result as JSONObject
            // Distinct forum ids; an id of the form "a-b" contributes both of its parts
            val forumIds = ArrayList<String>()
            for (id in request.forumIds) {
                if (!id.contains("-")) {
                    if (!forumIds.contains(id)) {
                        forumIds.add(id)
                    }
                    continue
                }
                // An id such as "12-34" adds "12" and "34", each only if not already present, so
                // first-seen order is kept.
                val firstId = id.split("-").dropLastWhile { it.isEmpty() }[0]
                if (!forumIds.contains(firstId)) {
                    forumIds.add(firstId)
                }
                val secondId = id.split("-").dropLastWhile { it.isEmpty() }[1]
                if (!forumIds.contains(secondId)) {
                    forumIds.add(secondId)
                }
            }
            val apiResponse = ApiResponse.parse(responseBody)
            if (apiResponse != null && apiResponse.success && apiResponse.data != null) {
                val forumBeanListMap: LinkedHashMap<String?, ArrayList<Any>?> = LinkedHashMap()
                val forums = apiResponse.data.optJSONArray("forums")
                if (!JsonFieldReader.isEmpty(forums)) {
                    for (i in 0 until forums.length()) {
                        try {
                            val topicCollection = forums.getJSONObject(i)
                            var feedResultvote: ArrayList<Any>? = null
                            var key: String? = null
                            // The first id in forumIds order that the entry contains wins; an
                            // entry with none of them leaves both key and list null.
                            for (s in forumIds) {
                                if (topicCollection.has(s)) {
                                    key = s
                                    feedResultvote = ForumParser.parseJsonList(topicCollection.getJSONArray(s))
                                    break
                                }
                            }
                            // A later entry with the same key overwrites the earlier list but
                            // keeps the key's original position in the map.
                            if (!r_2.U(feedResultvote)) {
                                forumBeanListMap[key] = feedResultvote
                            }
                        } catch (e: JSONException) {
                            // A malformed entry is logged and skipped, and the remaining entries
                            // are still parsed.
                            e.printStackTrace()
                        }
                    }
                    mapOfForumBeanLists = forumBeanListMap
                }
            }
            emitter.onNext(mapOfForumBeanLists)
        } else {
            emitter.onNext(null)
        }
        emitter.onCompleted()
    }
}
