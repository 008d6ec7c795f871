/*
 * Registers a forum account with the server, but only while a user session is logged in, by
 * building a GET URL from the forum, user, channel, email, post count and status. The two SSO and
 * forum entry points fill in defaults and pass everything to addAccount. When the request
 * succeeds, the numeric forum id is added to a list kept in CookieStore. Any "dynamic_token" in
 * the response is saved in TokenStore under that id. Registrations that end up as "Guest" also log
 * the calling stack frames.
 */
package com.melvodex.base.network.action

import android.content.Context
import app.util.JsonFieldReader
import app.util.StringUtils
import app.util.TrackLog
import auth.TokenStore
import com.melvodex.base.model.SsoStatus.ErrorStatus
import com.melvodex.base.model.MelvodexForum
import com.melvodex.base.network.engine.ApiResponse
import com.melvodex.base.network.engine.EngineUrls
import kotlin.jvm.internal.r_2
import app.session.UserSession
import storage.CookieStore

@Suppress("DEPRECATION")
class AccountTracker(val context: Context) {

    fun addAccountForForum(forum: MelvodexForum, email: String?, channel: String?, postCount: Int) {
        val forumId = forum.getId().toString()
        val status = forum.getSsoStatus()
        addAccount(forumId, forum.getUserId(), forum.getUserName(), forum.getDisplayName(), email, channel, postCount, status)
    }

    fun addAccountFromSso(forumId: String?, userId: String, userName: String?, displayName: String?, channel: String?) {
        // A user counts as valid when the uid is not "0", or the username is non-empty and not
        // "Guest", or the display name is non-empty. For example, uid "0", userName "Guest" and
        // displayName "" gives SINGIN_REQUIRED.
        val isValidUser = userId != "0" || (!StringUtils.isEmpty(userName) && userName != "Guest") || !StringUtils.isEmpty(displayName)
        val status = if (isValidUser) ErrorStatus.SSO_SUCCESS_MEMBER else ErrorStatus.SINGIN_REQUIRED
        // The empty email and zero post count mean both parameters are left out of the URL.
        addAccount(forumId, userId, userName, displayName, "", channel, 0, status)
    }

    fun addAccount(forumId: String?, userId: String?, userName: String?, displayName: String?, email: String?, channel: String?, postCount: Int, status: ErrorStatus?) {
        // Without a logged-in session nothing is sent, logged or stored.
        if (!UserSession.getInstance().isLoggedIn()) {
            return
        }

        // A null or empty username becomes "Guest", so a username parameter is always appended and
        // the guest stack logging below runs.
        val finalUserName = if (StringUtils.isEmpty(userName)) "Guest" else userName
        val submitUrl = EngineUrls.buildUrl(context, "https://apis.forumhub.example/api/user/account/add", true, true, true)

        val urlBuilder = StringBuilder(submitUrl)
        // fid is appended on every call, unlike the optional parameters that follow.
        urlBuilder.append("&fid=").append(forumId)

        if (!StringUtils.isEmpty(userId)) {
            urlBuilder.append("&uid=").append(userId)
        }
        if (!StringUtils.isEmpty(finalUserName)) {
            urlBuilder.append("&username=").append(StringUtils.urlEncode(finalUserName))
        }
        if (!StringUtils.isEmpty(displayName)) {
            urlBuilder.append("&display_name=").append(StringUtils.urlEncode(displayName))
        }
        if (!StringUtils.isEmpty(channel)) {
            // The channel is appended as is, while names and email go through urlEncode.
            urlBuilder.append("&channel=").append(channel)
        }
        if (!StringUtils.isEmpty(email)) {
            urlBuilder.append("&email=").append(StringUtils.urlEncode(email))
        }
        // A post count of zero or less is omitted.
        if (postCount > 0) {
            urlBuilder.append("&post=").append(postCount)
        }

        // A null status is sent as SINGIN_REQUIRED, so the status parameter is always present.
        val finalStatus = status ?: ErrorStatus.SINGIN_REQUIRED
        urlBuilder.append("&status=").append(finalStatus.value())

        val finalUrl = urlBuilder.toString()

        TrackLog.log("track_account", "AddAccount : $forumId , $userId , $finalUserName , $displayName")

        // For guest registrations, each stack frame whose class name starts with the given prefix
        // is logged, except the getStackTrace frame.
        if (finalUserName == "Guest") {
            val stackTrace = Throwable().stackTrace
            val sb = StringBuilder("")
            for (element in stackTrace) {
                if (element.methodName != "getStackTrace" && element.className.startsWith("com.syledor")) {
                    sb.append(element).append("\n")
                }
            }
            TrackLog.log("track_account", "AddAccount Call : $sb")
        }

        OkTkAjaxAction(context).get(finalUrl, object : AjaxHandler.ResponseHandler() {
            override fun onSuccess(result: Any?) {
                if (context != null) {
                    // A null or non-numeric forum id parses to 0, which skips the active-forum
                    // bookkeeping.
                    val parsedForumId = forumId?.toIntOrNull() ?: 0
                    if (parsedForumId > 0) {
                        var activeForumList: MutableList<Int?>? = ArrayList()
                        var storeInterface = CookieStore.getStorePath(context)

                        val activeForumsObj = if (CookieStore.exists(storeInterface)) {
                            CookieStore.get(storeInterface)
                        } else null

                        // Only a stored ArrayList is reused, and its non-Int elements are dropped.
                        // A missing store or any other stored type sets the list to null.
                        if (activeForumsObj is ArrayList<*>) {
                            for (item in activeForumsObj) {
                                if (item is Int) {
                                    activeForumList?.add(item)
                                }
                            }
                        } else {
                            activeForumList = null
                        }

                        // The id is added and the list saved again only when it is not already
                        // present (beside the r_2.U check), so repeated registrations keep one
                        // entry per forum.
                        if (!r_2.U(activeForumList) && !activeForumList!!.contains(parsedForumId)) {
                            activeForumList.add(parsedForumId)
                            storeInterface = CookieStore.getStorePath(context)
                            CookieStore.save(activeForumList, storeInterface)
                        }
                    }
                }

                // The token step runs independently of the bookkeeping above. A forum id that
                // Integer.valueOf rejects stores no token.
                val resObj = ApiResponse.parse(result)
                if (resObj != null && resObj.success) {
                    val reader = JsonFieldReader(resObj.data)
                    val token = reader.getString("dynamic_token")
                    if (!StringUtils.isEmpty(token) && !StringUtils.isEmpty(forumId)) {
                        try {
                            val parsedForumId = Integer.valueOf(forumId)
                            TokenStore.save(parsedForumId, token)
                        } catch (ignored: NumberFormatException) {
                            // the forum id is not numeric, so no token is stored
                        }
                    }
                }
            }
        })
    }

    /**
     * Registers the forum as a guest with uid "0". Since the username is "Guest", addAccount also
     * logs the call stack.
     */
    fun addForumAccount(forum: MelvodexForum) {
        addAccount(forum.getId().toString(), "0", "Guest", "", "", forum.getChannel(), 0, forum.getSsoStatus())
    }
}
