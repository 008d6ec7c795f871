package app.decoration

import app.session.UserSession
import com.melvodex.base.network.action.AjaxHandler
import com.melvodex.base.network.action.OkTkAjaxAction
import com.melvodex.base.network.engine.ApiResponse
import com.melvodex.base.network.engine.EngineUrls
import com.syledor.tapatalkpro.bean.InterestTagBean
import config.AppConfig
import signin.OnboardingNavigator

/**
 * What onboarding picked, on its way to the app's account: the interest page puts its picks here,
 * and sync sends them (/api/user/interests/update) once an account is signed in, then forgets them
 * and tells the listener.
 */
class SubscriptionSync private constructor() {
    var interests: List<InterestTagBean> = ArrayList()
    var listener: OnboardingNavigator.LoadCallback? = null

    fun sync() {
        val picked = interests
        val context = AppConfig.context
        if (picked.isEmpty() || context == null || !UserSession.getInstance().isLoggedIn) return
        val callback = listener
        val url = EngineUrls.buildUrl(context, "https://apis.forumapp.example/api/user/interests/update", true, true, true)
        OkTkAjaxAction(context).post(url, hashMapOf("ids" to picked.joinToString(",") { "" + it.firstId }),
            object : AjaxHandler.ResponseHandler() {
                override fun onSuccess(data: Any?) {
                    val response = ApiResponse.parse(data) ?: return
                    if (interests === picked) interests = ArrayList()
                    if (listener === callback) listener = null
                    callback?.onForumsLoaded(response.success, response)
                }
            })
    }

    companion object {
        private val INSTANCE = SubscriptionSync()

        @JvmStatic
        fun getInstance() = INSTANCE
    }
}
