package app.forum.search

import app.model.SearchResult
import app.util.ResponseMap
import com.melvodex.base.network.engine.EngineResponse
import com.melvodex.postlib.model.Topic
import forum.actions.TopicsRequestBuilder
import kotlin.jvm.internal.r_2
import rx.functions.Func1
import java.util.ArrayList

/**
 * The forum's answer to "search" as a SearchResult: its message, whether it succeeded, the search id
 * and the found topics with their total count. A failed call gives its error message.
 */
class SearchResultMapper(val parser: TopicsRequestBuilder) : Func1<EngineResponse, SearchResult> {
    override fun call(response: EngineResponse): SearchResult {
        val searchResult = SearchResult()
        val result = response.response as? Map<*, *>
        if (!response.success || result == null) {
            searchResult.resultText = response.errorMessage
            return searchResult
        }
        val map = ResponseMap(result)
        searchResult.resultText = map.optString("result_text", "")
        searchResult.success = map.getBoolean(false, "result")
        searchResult.searchId = map.getString("search_id")
        searchResult.totalTopicNum = map.getInt("total_topic_num", 0)
        val list = map.getArray("topics")
        if (list != null) {
            val topics = ArrayList<Topic>()
            for (item in list) {
                topics.add(r_2.v(item as Map<*, *>, parser.context))
            }
            searchResult.topics = topics
        }
        return searchResult
    }
}
