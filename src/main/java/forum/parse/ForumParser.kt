/*
 * Keeps the application context of the given context and offers parseJsonList, which converts each
 * JSON object in an array through r_2.F.
 */
package forum.parse

import android.content.Context
import kotlin.jvm.internal.r_2
import org.json.JSONArray
import org.json.JSONException

class ForumParser(context: Context?) {
    val appContext: Context

    class ParseResult2 {
        @JvmField
        var success: Boolean = false

        @JvmField
        var values: ArrayList<Any>? = null
    }

    companion object {
        @JvmStatic
        fun parseJsonList(jsonArray: JSONArray?): ArrayList<Any>? {
            // Null or empty arrays give null, not an empty list; non-object elements are skipped,
            // so a non-empty array can still yield an empty list.
            if (jsonArray == null || jsonArray.length() == 0) return null
            val topicList = ArrayList<Any>()
            for (i in 0 until jsonArray.length()) {
                try {
                    topicList.add(r_2.F(jsonArray.getJSONObject(i)))
                } catch (e: JSONException) {
                    continue
                }
            }
            return topicList
        }
    }

    init {
        appContext = context!!.applicationContext
    }
}
