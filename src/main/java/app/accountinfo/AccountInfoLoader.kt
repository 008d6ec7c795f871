package app.accountinfo

import android.content.Context
import android.preference.PreferenceManager
import app.model.ForumItem
import app.session.UserSession
import com.melvodex.base.network.action.AjaxHandler
import com.melvodex.base.network.action.OkTkAjaxAction
import com.melvodex.base.network.engine.ApiResponse
import com.melvodex.base.network.engine.EngineUrls
import kotlin.jvm.internal.r_2
import profilecache.AvatarProvider

/**
 * Asks the app's service for the signed-in account's info (its followed forums; its follow
 * counts, which it keeps) and tells the callback on the main thread; the user's prompts are
 * checked after each reply, and at once for a guest, who has no account to ask about.
 */
class AccountInfoLoader(val context: Context) {

    abstract class Callback {
        /** The service refused the account's token; true when that ends the load. */
        abstract fun onLoginFailed(): Boolean

        /** The service answered without the info. */
        abstract fun getInfoEmpty()

        /** The reply (null when none came) and the account's forums. */
        abstract fun getInfoResult(responseData: ApiResponse?, msgList: ArrayList<ForumItem>?)

        abstract fun checkUserPrompts()
    }

    fun load(callback: Callback) {
        if (UserSession.getInstance().isGuest()) {
            callback.checkUserPrompts()
            return
        }
        val url = EngineUrls.buildUrl(context, "https://apis.forumapp.example/api/user/info", true, true, true)
        OkTkAjaxAction(context).get(url, object : AjaxHandler.ResponseHandler() {
            override fun onSuccess(data: Any?) {
                val response = ApiResponse.parse(data)
                if (response == null) {
                    callback.getInfoResult(null, null)
                } else if (response.code == 401) {
                    if (callback.onLoginFailed()) return
                } else if (!response.success || response.data == null) {
                    callback.getInfoEmpty()
                } else {
                    // the account's follow counts, which the Me tab shows and the follow lists update
                    val counter = AvatarProvider.FollowCounterHolder.instance
                    counter.context = context.applicationContext
                    counter.setFollowingCount(response.data.optInt("following_count"))
                    PreferenceManager.getDefaultSharedPreferences(context).edit()
                        .putInt(AvatarProvider.KEY_FOLLOWER_COUNT, Math.max(0, response.data.optInt("follower_count"))).apply()
                    val forums = ArrayList<ForumItem>()
                    val list = response.data.optJSONArray("forums")
                    for (i in 0 until (list?.length() ?: 0)) {
                        forums.add(r_2.F(list!!.optJSONObject(i)))
                    }
                    callback.getInfoResult(response, forums)
                }
                callback.checkUserPrompts()
            }
        })
    }
}
