/*
 * Holds the shared state and helpers for a forum API request; building the URL and sending are
 * left to subclasses. buildHeaders assembles HTTP headers from forumStatus, the method name, the
 * user session and app settings, and setTimeouts applies timeouts to requestCall, which has to be
 * assigned first. When a reply arrives, processResponse updates forumStatus from response headers
 * and any extra_user_info block, then recomputes isSuccess, errorMessage, resultUrl and
 * resultReason on the EngineResponse. trackError logs and reports a failed call.
 */
package com.melvodex.base.network.engine

import android.content.Context
import app.session.UserSession
import account.UserTypeConstants
import config.AppConfig
import font.FontUtils
import app.forum.order.AppUtils
import app.util.AppSession
import app.util.AppEvent2
import app.util.ErrorLogger
import app.util.DeviceUtils
import app.util.ResponseMap
import app.util.StringUtils
import app.util.ThemeUtils
import app.util.UserAgentUtils
import com.melvodex.base.network.action.LoginAction
import com.melvodex.base.analytics.MelvodexTracker
import com.melvodex.base.forum.ForumStatus
import com.zhy.http.okhttp.request.RequestCall
import kotlin.jvm.internal.p_2
import java.util.HashMap
import java.util.Locale

abstract class EngineRequestBase(
    val context: Context,
    var forumStatus: ForumStatus?,
    val requestParams: RequestParams?,
    val requestData: RequestData?,
    var method: String,
    var extraData: Any?
) {
    @JvmField
    var engineCallback: EngineCallback? = null
    @JvmField
    var canceled = false
    /**
     * Set by processResponse when the server's User-Type header replaces the forum's user type;
     * nothing in this class sets it back to false.
     */
    var userTypeChanged = false
    /**
     * Must be assigned before setTimeouts runs; reading an unassigned lateinit property throws
     * UninitializedPropertyAccessException.
     */
    lateinit var requestCall: RequestCall
    var callback: ResponseCallback? = null
    var melvodexToken: String? = null
    var callMethod: MelvodexEngine.CallMethod? = null
    var retries = 0
    var errorCount = 0
    var url: String? = null

    interface ResponseCallback {
        fun onSuccess(response: EngineResponse?)
        fun onError(e: Exception?)
    }

    abstract fun buildUrl(): String?
    abstract fun execute(callMethod: MelvodexEngine.CallMethod?)
    /**
     * Builds a new map on each call, so changes to forumStatus, method or the session show up the
     * next time headers are built.
     */
    fun buildHeaders(): HashMap<String, String> {
        val token = melvodexToken
        val headers = HashMap<String, String>()
        val status = forumStatus
        // Identity encoding is only requested when a forumStatus exists and disables zipped
        // replies; with no forumStatus no Accept-Encoding header is set.
        if (status != null && !status.isRequestZip) {
            headers["Accept-Encoding"] = "identity"
        }
        headers["mobiquoid"] = "4"
        headers["Accept"] = "*/*"
        headers["Accept-Language"] = DeviceUtils.getLanguage(context)
        try {
            // && binds tighter than ||, so the stored cookie goes with every method except login
            // and authorize_user, and with those two only when loginWebviewUrl is non-empty;
            // otherwise a fixed marker cookie is sent.
            if (forumStatus != null && !"login".equals(method) && !"authorize_user".equals(method) ||
                (!StringUtils.isEmpty(forumStatus!!.loginWebviewUrl) &&
                        ("login".equals(method) || "authorize_user".equals(method)))
            ) {
                val cookie = forumStatus!!.cookie
                if (cookie != null) {
                    headers["Cookie"] = cookie
                }
            } else {
                headers["Cookie"] = "melvodex = 1"
            }
            if ("login".equals(method) && !StringUtils.isEmpty(token)) {
                headers["X-TT"] = token!!
            }
        } catch (e: Exception) {
            //do nothing
        }
        val session = UserSession.getInstance()
        forumStatus?.let {
            // Only Melvodex-group forums get the session user id and token.
            if (it.melvodexForum.isTtg) {
                headers["TT-Id"] = session.getUserId().toString()
                headers["TT-Token"] = session.userToken.toString()
            }
        }
        headers["TT-VERSION"] = AppConfig.instance.versionCode.toString()
        headers["TT-APP-ID"] = AppConfig.instance.appId
        val version = ThemeUtils.getAppVersion(context)
        val user_agent: String
        // Three user-agent paths are tried in order: an agent option other than "0" forces a fixed
        // mobile browser string; otherwise a BYO build picks by forumStatus and isAgent; otherwise
        // a non-empty forum userAgent wins, falling back to the device agent or a desktop string.
        if (!FontUtils.getAgentOption(context).equals("0")) {
            headers["User-Agent"] =
                "Mozilla/5.0 (Linux; Android 6.0.1; Nexus 6 Build/MMB29K) " +
                        "AppleWebKit/537.36 (KHTML, like Gecko) " +
                        "Chrome/47.0.2526.83 Mobile Safari/537.36 Melvodex/$version"
        } else if (AppConfig.instance.isByo) {
            if (forumStatus == null) {
                headers["User-Agent"] = "Mozilla/5.0 (iPhone; U; CPU iPhone OS 3_1_3 like Mac OS X; fr-fr) " +
                    "AppleWebKit/528.18 (KHTML, like Gecko) " +
                    "Version/4.0 Mobile/7E18 Safari/528.16$version"
            } else if (forumStatus!!.isAgent) {
                headers["User-Agent"] = (
                        "Mozilla/5.0 (iPhone; U; CPU iPhone OS 3_1_3 like Mac OS X; fr-fr) " +
                                "AppleWebKit/528.18 (KHTML, like Gecko) " +
                                "Version/4.0 Mobile/7E18 Safari/528.16 BYO-4/$version")
            } else {
                headers["User-Agent"] = (
                        "Mozilla/5.0 (Windows NT 5.1) " +
                                "AppleWebKit/537.36 (KHTML, like Gecko) Chrome/46.0.2490.86 " +
                                "Safari/537.36 BYO-4/$version")
            }
        } else {
            if (forumStatus == null) {
                headers["User-Agent"] = (
                    "Mozilla/5.0 (iPhone; U; CPU iPhone OS 3_1_3 like Mac OS X; fr-fr) " +
                            "AppleWebKit/528.18 (KHTML, like Gecko) " +
                            "Version/4.0 Mobile/7E18 Safari/528.16")
            } else {
                val forum = forumStatus!!.melvodexForum
                if (forum != null && !StringUtils.isEmpty(forum.userAgent)) {
                    headers["User-Agent"] = forum.userAgent
                } else {
                    user_agent = if (forumStatus!!.isAgent) {
                        UserAgentUtils.getUserAgent(context)
                    } else {
                        "Mozilla/5.0 (Windows NT 5.1) " +
                                "AppleWebKit/537.36 (KHTML, like Gecko) " +
                                "Chrome/46.0.2490.86 Safari/537.36 Melvodex/$version"
                    }
                    headers["User-Agent"] = user_agent
                    // The fromapp header is only added on the fallback path, never when the forum
                    // supplies its own userAgent.
                    if (p_2.h(context)) {
                        headers["fromapp"] = "melvodex"
                    }
                }
            }
        }
        return headers
    }

    /**
     * Both arguments are in seconds, and 0 selects the defaults of 60 s to connect and 90 s to
     * write and read. Example: setTimeouts(20, 45) gives 20000 ms to connect and 45000 ms for both
     * write and read.
     */
    fun setTimeouts(connTimeout: Int, writeTimeout: Int) {
        if (connTimeout == 0) {
            requestCall.connTimeOut(60000)
        } else {
            requestCall.connTimeOut((connTimeout * 1000).toLong())
        }
        if (writeTimeout == 0) {
            requestCall.writeTimeOut(90000)
            requestCall.readTimeOut(90000)
        } else {
            requestCall.writeTimeOut((writeTimeout * 1000).toLong())
            requestCall.readTimeOut((writeTimeout * 1000).toLong())
        }
    }

    /**
     * Rewrites method, isSuccess, errorMessage, resultUrl and resultReason on response in place,
     * and may change forumStatus and the forum held by AppSession; forumStatus is dereferenced
     * with !!, so it has to be set before a reply is processed.
     */
    fun processResponse(isBoolResponse: Boolean, response: EngineResponse) {
        // TT-User-Info is only read for forums with the SSO stage enabled; for guests the left,
        // inactive and banned flags keep their previous values.
        if (response != null && forumStatus!!.isSsoStageEnable && response.headers != null) {
            val user_info = ApiResponse.parseUserInfo(
                response.headers["TT-User-Info"]
            )
            if (user_info != null) {
                if (!user_info.isGuest) {
                    // Only the last four digits are compared: a code of 21313 gives 21313 % 10000
                    // = 1313 and sets isTtgUserLeft, while a code matching none of the three
                    // clears all three flags.
                    forumStatus!!.isTtgUserLeft =
                        user_info.userInfoCode % 10000 == 1313
                    forumStatus!!.isTtgUserInactive =
                        user_info.userInfoCode % 10000 == 1319
                    forumStatus!!.isTtgUserBanned =
                        user_info.userInfoCode % 10000 == 1322
                }
                // The forum is stored in the session whenever user info was parsed, but
                // update_forum_status is posted only when the user has left.
                AppSession.AppSessionHolder.instance.setForum(forumStatus!!)
                if (forumStatus!!.isTtgUserLeft) {
                    AppUtils.postEvent(AppEvent2("update_forum_status"))
                }
            }
        }
        // This check sees isSuccess as the response arrived, because isSuccess is only recomputed
        // further down; moving this block below that point would change which replies reach
        // LoginAction.processUserInfo.
        if (response != null && response.response != null && response.isSuccess && (response.response is HashMap<*, *>)) {
            val _rootMap = ResponseMap(response.response as HashMap<*, *>)
            val extraUserInfo = _rootMap.getValue("extra_user_info")
            if (extraUserInfo is HashMap<*, *>) {
                LoginAction.processUserInfo(
                    context,
                    ResponseMap(extraUserInfo),
                    forumStatus,
                    true
                )
            }
        }
        // The server's user type replaces the local one only when the local type is listed in
        // UserTypeConstants.userTypes and the header value is not; both are lowercased with
        // Locale.US before the lookup.
        if (response != null && forumStatus!!.isSsoStageEnable && forumStatus!!.isLogin) {
            run {
                if (response.headers != null) {
                    val u_type = response.headers["User-Type"]
                    if (!StringUtils.isEmpty(u_type)) {
                        val orderUserType: MutableList<String> = ArrayList()
                        orderUserType.addAll(UserTypeConstants.userTypes)
                        if (orderUserType.contains(
                                forumStatus!!.userType
                                    .lowercase(Locale.US)
                            ) && !orderUserType.contains(u_type!!.lowercase(Locale.US))
                        ) {
                            forumStatus!!.userType = u_type
                            userTypeChanged = true
                        }
                    }
                }
            }
        }
        response.method = method
        // Boolean-style replies succeed when the unwrapped body is a list, or a map whose result
        // is true; a map with no result counts as success because the default is true, and null or
        // any other type fails.
        if (isBoolResponse) {
            var result = false
            if (response.getResponse(true) != null) {
                if (response.getResponse(true) is ArrayList<*>) {
                    result = true
                } else if (response.response is HashMap<*, *>) {
                    val _rootMap = ResponseMap(
                        response.response as HashMap<*, *>)
                    result = _rootMap.getBoolean(true, "result")
                }
            }
            response.isSuccess = result
        } else {
            // Other replies succeed when the body is a non-empty array or a map whose result is
            // true, missing meaning true; for prefetch_account any map succeeds whatever result
            // says.
            var result = false
            if (response.response != null) {
                if (response.response is Array<*> && (response.response as Array<*>).size > 0) {
                    result = true
                } else if (response.response is HashMap<*, *>) {
                    result = if ("prefetch_account" == method) {
                        true
                    } else {
                        val _rootMap = ResponseMap(
                            response.response as HashMap<*, *>)
                        _rootMap.getBoolean(true, "result")
                    }
                }
            }
            response.isSuccess = result
        }
        // Bodies that are not maps leave errorMessage and resultUrl as empty strings.
        var errorMsg = ""
        if (response.response != null && response.response is HashMap<*, *>) {
            val _rootMap = ResponseMap(
                response.response as HashMap<*, *>)
            errorMsg = _rootMap.getString("result_text")
        }
        response.errorMessage = errorMsg
        var resultUrl = ""
        if (response.response != null && response.response is HashMap<*, *>) {
            val _rootMap = ResponseMap(
                response.response as HashMap<*, *>)
            resultUrl = _rootMap.getString("result_url")
        }
        response.resultUrl = resultUrl
        // resultReason stays -1 unless the body is a map. An error message containing "your
        // password has expired", in any case, then forces 259; any other value, including the -1
        // default for a missing result_reason, goes through AppUtils.mapButtonToKeyCode.
        var resultReason = -1
        if (response.response != null && response.response is HashMap<*, *>) {
            val _rootMap = ResponseMap(
                response.response as HashMap<*, *>)
            resultReason = _rootMap.getInt("result_reason", -1)
            if (!StringUtils.isEmpty(response.errorMessage)
                && response.errorMessage.lowercase(Locale.US).contains(
                    "your password has expired"
                )
            ) {
                resultReason = 259
            } else {
                resultReason = AppUtils.mapButtonToKeyCode(resultReason)
            }
        }
        response.resultReason = resultReason
    }

    fun setCanceled(cacell: Boolean) {
        synchronized(this@EngineRequestBase) { canceled = cacell }
    }

    /**
     * Exceptions raised while logging or building the event, including from a null forumStatus,
     * are swallowed, so reporting a failure does not throw into the caller.
     */
    fun trackError(e: Exception) {
        try {
            ErrorLogger.log(
                5,
                "PostXmlRequestCreator",
                StringUtils.getStackTrace(e)
            )
            val params = HashMap<String, Any?>()
            params["address"] = forumStatus!!.url
            params["method"] = method
            params["fail_reason"] = e.toString()
            params["au_id"] = UserSession.getInstance().getUserId()
            params["user_name"] = UserSession.getInstance().username
            params["fid"] = forumStatus!!.forumId
            MelvodexTracker.getInstance().sendEventWithParams(
                "dev_forum_rpc_error", params
            )
        } catch (exception: Exception) {
        }
    }

    /**
     * buildUrl runs from this base constructor, before any subclass property initializers; when
     * forumStatus is null it is not called and url stays null.
     */
    init {
        if (forumStatus != null) {
            url = buildUrl()
        }
    }
}
