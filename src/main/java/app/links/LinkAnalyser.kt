/*
 * Gathers the links that post content hosts need parsed, drops duplicates and posts them in
 * batches of up to ten to the analysis endpoint, reporting to AnalyseCallback per batch.
 * parseResponse turns each returned item that has a type and an origin_url into a
 * UniversalCardInfo keyed by that URL. Links the server leaves out, and all links of a failed,
 * unsuccessful or empty response, get a placeholder card from fallbackMap, so a map built here
 * covers every link of its batch.
 */
package app.links

import android.content.Context
import app.ui.ForumActivity
import app.post.content.PostContentHost
import app.post.content.UniversalCardInfo
import app.util.StringUtils
import com.melvodex.base.network.action.AjaxHandler
import com.melvodex.base.network.action.OkTkAjaxAction
import com.melvodex.base.network.engine.ApiResponse
import com.melvodex.base.network.engine.EngineUrls
import com.melvodex.postlib.model.TopicPreviewInfoBean
import kotlin.jvm.internal.r_2
import org.json.JSONArray

/**
 * Keeps only the application context, so the analyser holds no reference to the activity itself.
 */
class LinkAnalyser(forumActivity: ForumActivity) {
    val context: Context = forumActivity.applicationContext

    /**
     * Called per finished batch, so a call with 23 links leads to three separate results.
     */
    interface AnalyseCallback {
        fun onResult(map: HashMap<String, UniversalCardInfo>?)
    }

    /**
     * Link order within batches follows the HashSet, not the input. With 23 unique links, index
     * runs 0, 10 and 20, and the batches hold 10, 10 and 3 links.
     */
    fun analyseLinks(arrayList: List<PostContentHost>, callback: AnalyseCallback?) {
        var index = 0
        // When r_2.U reports true for the hosts, no request is made and the callback is never
        // called.
        if (r_2.U(arrayList)) return
        val uniqueLinks = HashSet<String>()
        for (contentHost in arrayList) {
            if (!r_2.U(contentHost.needParsingLinkList)) {
                uniqueLinks.addAll(contentHost.needParsingLinkList!!)
            }
        }
        val arrayList2 = ArrayList(uniqueLinks)
        if (!r_2.U(arrayList2)) {
            while (index < arrayList2.size) {
                val i = index + 10
                // Handles the short last batch: at index 20 with 23 links, i is 30, so subList(20,
                // 23) is used instead.
                if (i > arrayList2.size) {
                    // Copies the view so that each batch owns its list instead of sharing
                    // arrayList2.
                    analyseBatch(ArrayList(arrayList2.subList(index, arrayList2.size)), callback)
                } else {
                    analyseBatch(ArrayList(arrayList2.subList(index, i)), callback)
                }
                index = i
            }
        }
    }

    /**
     * Sends the batch as one POST whose only parameter, urls, is the JSON array text, for example
     * ["a","b"] for links a and b.
     */
    fun analyseBatch(arrayList: ArrayList<String>, callback: AnalyseCallback?) {
        val action = OkTkAjaxAction(context)
        val hashMap = HashMap<String, Any>()
        hashMap["urls"] = JSONArray(arrayList as Collection<*>).toString()
        val buildUrl = EngineUrls.buildUrl(context, "https://apis.forumapp.example/api/analyse_url", true, true, true)
        val responseHandler: AjaxHandler.ResponseHandler = object : AjaxHandler.ResponseHandler() {
            public override fun onSuccess(`object`: Any) {
                @Suppress("UNCHECKED_CAST")
                val map = `object` as HashMap<String, UniversalCardInfo>
                callback?.onResult(map)
            }

            // A transport error still yields a result: every batch link with a placeholder card.
            override fun onError(e: Exception?) {
                callback?.onResult(fallbackMap(this@LinkAnalyser, arrayList))
            }

            // Returns placeholders for every batch link when the response is missing or
            // unsuccessful, or when its data array is empty; otherwise it returns the server cards
            // plus placeholders for any links the server left out.
            override fun parseResponse(obj: Any?): Any {
                val response = ApiResponse.parse(obj)

                return if (response != null && response.success) {
                    val array = response.dataArray
                    if (array == null || array.length() == 0) {
                        fallbackMap(this@LinkAnalyser, arrayList)
                    } else {
                        val hashMap = HashMap<String, UniversalCardInfo>()
                        // Starts as the whole batch; each link the server describes is removed,
                        // and whatever is left gets a placeholder.
                        val linksMissingInfo = ArrayList(arrayList)
                        for (i in 0 until array.length()) {
                            val item = array.optJSONObject(i)
                            if (item != null) {
                                // An item without a type or an origin_url is skipped, and its link
                                // stays among the missing ones unless another item names it.
                                if (!StringUtils.isEmpty(item.optString("type"))) {
                                    if (!StringUtils.isEmpty(item.optString("origin_url"))) {
                                        val mUrl: String = item.optString("origin_url")
                                        val cardInfo = UniversalCardInfo(
                                            mUrl, item.optString("type")
                                        )
                                        cardInfo.title = item.optString("title")
                                        cardInfo.content = item.optString("content")
                                        cardInfo.author = item.optString("author_name")
                                        cardInfo.imageUrl = item.optString("author_avatar")
                                        item.optString("author_uid")
                                        cardInfo.subTitle = item.optString("target_url")
                                        cardInfo.summary = item.optString("domain")
                                        // preview is optional; optInt gives 0 for a missing width
                                        // or height.
                                        val optJSONObject2 = item.optJSONObject("preview")
                                        if (optJSONObject2 != null) {
                                            val topicPreviewInfoBean = TopicPreviewInfoBean()
                                            topicPreviewInfoBean.setOriginUrl(
                                                optJSONObject2.optString(
                                                    "orig_url")
                                            )
                                            topicPreviewInfoBean.setType(
                                                optJSONObject2.optString(
                                                    "type"
                                                )
                                            )
                                            topicPreviewInfoBean.setVideoType(
                                                optJSONObject2.optString(
                                                    "video_type"
                                                )
                                            )
                                            topicPreviewInfoBean.setVideoUrl(
                                                optJSONObject2.optString(
                                                    "video_url"
                                                )
                                            )
                                            topicPreviewInfoBean.setOriginImgWidth(
                                                optJSONObject2.optInt(
                                                    "width"
                                                )
                                            )
                                            topicPreviewInfoBean.setOriginImgHeight(
                                                optJSONObject2.optInt(
                                                    "height"
                                                )
                                            )
                                            cardInfo.preview = topicPreviewInfoBean
                                        }
                                        hashMap[mUrl] = cardInfo
                                        // Batch links are unique, so one remove is enough; an
                                        // origin_url that is not in the batch is still added to
                                        // the map but removes nothing.
                                        linksMissingInfo.remove(mUrl)
                                    }
                                }
                            }
                        }
                        if (!r_2.U(linksMissingInfo)) {
                            // These keys never overlap the server cards, so putAll overwrites none
                            // of them.
                            hashMap.putAll(fallbackMap(this@LinkAnalyser, linksMissingInfo))
                        }
                        hashMap
                    }
                } else {
                    fallbackMap(this@LinkAnalyser, arrayList)
                }
            }
        }
        // Converts the parameters into the string map that post takes; here that is the single
        // urls entry.
        val hashMap2 = HashMap<String, String>()
        for ((key, value) in hashMap) {
            try {
                hashMap2[key] = value.toString()
            } catch (unused2: Exception) {
            }
        }
        action.post(buildUrl, hashMap2, responseHandler)
    }

    companion object {
        /**
         * Builds one card per link with type "tk-self-analyse" and nothing else set; duplicate
         * links give a single entry.
         */
        fun fallbackMap(
            linkAnalyser: LinkAnalyser,
            arrayList: ArrayList<String>
        ): HashMap<String, UniversalCardInfo> {
            val hashMap = HashMap<String, UniversalCardInfo>()
            for (str in arrayList) {
                hashMap[str] = UniversalCardInfo(str, "tk-self-analyse")
            }
            return hashMap
        }
    }
}
