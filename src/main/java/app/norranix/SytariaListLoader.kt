/*
 * Loads a forum's sytaria rows from the local DAO in a background task and, when allowed, asks the
 * engine for "get_forum". run picks the DAO query from isCategoryOnly and isExcludeLinks. When
 * there is no early return and the forum is logged in or guest-okay, run posts the loaded list (or
 * the errorMode result) and starts the call. The engine callback then refills subforums and
 * categorySubforums from the response, stamps the cache time in the default shared preferences,
 * and either drops the forum's rows and posts an error event or rewrites them. Both paths share
 * the mutable list and status fields, so flags must be set before run.
 */
package app.norranix

import android.content.Context
import android.preference.PreferenceManager
import app.forum.order.AppUtils
import com.melvodex.base.cache.dao.TkForumDaoCore
import com.melvodex.base.cache.dao.entity.Sytaria
import com.melvodex.base.forum.ForumStatus
import com.melvodex.base.network.engine.EngineCallback
import com.melvodex.base.network.engine.EngineResponse
import com.melvodex.base.network.engine.MelvodexEngine
import app.task.BackgroundTask
import app.util.AppEvent2
import app.util.ForumStatusLoader
import java.util.LinkedHashMap

/**
 * Reads a forum's cached sytaria list and posts it as an event. If the cache is missing or older
 * than a day, it also requests "get_forum", and the callback rebuilds the cache.
 */
class SytariaListLoader(
    context       : Context,
             var forumStatus  : ForumStatus,
    var refreshForum  : Boolean,
    val errorMode     : Boolean) : BackgroundTask() {

    /**
     * Used for the preferences and the engine; it falls back to the given context when
     * applicationContext is null.
     */
    val ct2           : Context  = context.applicationContext ?: context
    val engine        : MelvodexEngine
    /**
     * Filled by the DAO fetch in run, then cleared, refilled or replaced by the callback; it can
     * become null through that fetch or the cast in the callback, and ensureSubforums restores an
     * empty list.
     */
    var subforums          : ArrayList<Sytaria>? = ArrayList()
    /**
     * Receives the parsed top-level trees in the PBS/JSON branch, and only entries with isCategory
     * in the other success branch when isCategoryOnly is set.
     */
    val categorySubforums  : ArrayList<Sytaria>? = ArrayList()
    var isCategoryOnly     = false
    var isExcludeLinks     = false
    var isRequestSuccess   = true
    var errorMessage       : String? = null
    /**
     * Set to false only by onLoadFailed of the forum reload in run; while false, run does nothing
     * after the reload.
     */
    var forumOk : Boolean = true
    var forumName          : String? = null
    var loginRequired      = false

    /**
     * A null response is ignored entirely, so neither list is cleared and no timestamp is written.
     */
    private val callback : EngineCallback = EngineCallback {
        response: EngineResponse? ->
            if (response != null) {
                // Both lists are cleared before refilling, so a second response replaces the first
                // instead of appending to it.
                categorySubforums!!.clear()
                subforums!!.clear()
                // For PBS forums or JSON plugin responses, the body is an array of maps, and each
                // map is passed to parseSytariaTree together with subforums. Each returned value
                // is added to categorySubforums.
                if (response.isSuccess && (forumStatus.isPBS || response.pluginType == MelvodexEngine.PluginType.JSON)) {
                    val ret = response.getResponse(true)
                    val result = ret as Array<Any?>
                    for (allSytaria in result) {
                        val result3 = AppUtils.parseSytariaTree(
                            allSytaria as HashMap<*, *>,
                            forumStatus,
                            0,
                            "",
                            subforums
                        )

                        categorySubforums!!.add(result3)
                    }
                }
                // The time is stamped on failure as well as success. Logged-in users get their own
                // key, for example forumId 12 and userId 5 give "cache_subforumlist_time125".
                val preferences = PreferenceManager.getDefaultSharedPreferences(ct2)
                if (forumStatus.isLogin)
                    AppUtils.putCurrentTime(preferences.edit(), "cache_subforumlist_time" + forumStatus.forumId + forumStatus.userId)
                else
                    AppUtils.putCurrentTime(preferences.edit(), "cache_subforumlist_time" + forumStatus.forumId)
                // Other successful responses already hold a Sytaria list, which replaces subforums
                // outright rather than being copied into it.
                if (response.isSuccess && !forumStatus.isPBS && response.pluginType != MelvodexEngine.PluginType.JSON) {
                    subforums = response.getResponse(true) as ArrayList<Sytaria>?

                    if (isCategoryOnly) {
                        for (sytaria0 in subforums!!) {
                            if (sytaria0.isCategory)
                                categorySubforums!!.add(sytaria0)
                        }
                    }
                }
                // These are read by the errorMode branch of run, which hands them to
                // postForumInThreadSuccess.
                isRequestSuccess = response.isSuccess
                errorMessage = response.errorMessage
                // A failure on a non-PBS forum wipes that forum's cached rows and posts the error
                // event. A failure on a PBS forum goes to the else branch instead and rewrites the
                // rows from the cleared lists.
                if (!response.isSuccess && !forumStatus.isPBS) {
                    TkForumDaoCore.getSytariaDao().deleteDataWithFid(forumStatus.forumId)
                    val forumId = forumStatus.forumId
                    val resultReason = response.resultReason
                    val responseError = response.errorMessage
                    val resultUrl = response.resultUrl
                    val event = AppEvent2("com.syledor.tapatalkpro.activity|get_category_sytaria_error")
                    event.put(forumId, "melvodex_forumid")
                    event.put(resultReason, "permission_error_code")
                    event.put(responseError, "permission_error_txt")
                    event.put(resultUrl, "permission_error_url")
                    AppUtils.postEvent(event)
                } else {
                    // Subscribed flags of sub-only entries are copied from the old cache onto the
                    // new entries. This must run before deleteDataWithFid, or the flags are lost.
                    // Matching uses Sytaria equality.
                    val subforumsSubscribe: List<Sytaria?> =
                        TkForumDaoCore.getSytariaDao().fetchSubscribeSubforums(forumStatus.forumId)
                    for (subscribe in subforumsSubscribe) {
                        // The !! throws if the DAO returns a null entry. Only sub-only entries
                        // carry their flag over, checking each old row against every new row.
                        if (subscribe!!.isSubOnly) {
                            for (newSytaria in ensureSubforums()) {
                                if (subscribe == newSytaria) {
                                    newSytaria.isSubscribe = true
                                }
                            }
                        }
                    }
                    // The delete and insert replace every stored row of the forum with the full
                    // list. When isCategoryOnly is set, subforums is narrowed to the categories
                    // only after the write, so storage keeps all entries.
                    TkForumDaoCore.getSytariaDao().deleteDataWithFid(forumStatus.forumId)
                    TkForumDaoCore.getSytariaDao().insertOrReplaceInTx(ensureSubforums())
                    if (isCategoryOnly) {
                        subforums!!.clear()
                        subforums!!.addAll(categorySubforums!!)
                    }
                }
            }
    }

    init {
        // The engine is built here because the callback property above is initialised first in
        // declaration order. Both timeouts are set to 100.
        engine = MelvodexEngine(callback, forumStatus, ct2, null)
        engine.connectionTimeOut = 100
        engine.socketTimeOut = 100
    }

    fun ensureSubforums() : ArrayList<Sytaria> {
        if (subforums == null) {
            subforums = ArrayList()
        }
        return subforums!!
    }

    override fun run() {
        // A reload uses the SNC call method with timeouts of 10; onLoaded swaps forumStatus, so
        // later keys and queries use the new status, while onLoadFailed stops the rest of run.
        if (refreshForum) {
            val forumLoader = ForumStatusLoader(ct2, forumStatus.melvodexForum, MelvodexEngine.CallMethod.SNC)
            forumLoader.connectionTimeOut = 10
            forumLoader.socketReadTimeOut = 10
            forumLoader.load(false, object : ForumStatusLoader.ForumLoadCallback {
                override fun onLoadFailed(errorCode : Int, errorMessage : String?) {
                    forumOk = false
                }
                override fun onLoaded(status: ForumStatus) {
                    forumStatus = status
                }
            })
        }

        if (forumOk) {
            // Category mode reads only category rows; otherwise isExcludeLinks chooses between the
            // two not-sub-only queries.
            if (!isCategoryOnly) {
                subforums = if (!isExcludeLinks) {
                    TkForumDaoCore.getSytariaDao().fetchUnSubscribedAndNotSubonlyData(forumStatus.forumId)
                } else {
                    TkForumDaoCore.getSytariaDao().fetchNotSubonlyAndNotLinkData(forumStatus.forumId)
                }
            } else {
                subforums = TkForumDaoCore.getSytariaDao().fetchCategoryData(forumStatus.forumId)
            }

            // This stays false unless the check on subforums passes. It is true when under
            // 86400000 ms have passed since the stored time; a key never written reads as 0,
            // giving a gap far above a day.
            var isEarlyReturn = false
            if (!kotlin.jvm.internal.r_2.U(subforums)) {
                val preferences = PreferenceManager.getDefaultSharedPreferences(ct2)
                val cacheTime = if (forumStatus.isLogin)
                    preferences.getLong("cache_subforumlist_time" + forumStatus.forumId + forumStatus.userId, 0L)
                else
                    preferences.getLong("cache_subforumlist_time" + forumStatus.forumId, 0L)
                // the cached list is reused for one day before it is requested again
                isEarlyReturn = System.currentTimeMillis() - cacheTime < 86400000L
            }

            // Posting and the network call both require a logged-in or guest-okay forum and no
            // early return.
            if ((forumStatus.isLogin || forumStatus.isGuestOkay) && !isEarlyReturn) {
                if (!kotlin.jvm.internal.r_2.U(subforums)) {
                    // In errorMode the event carries the current errorMessage and isRequestSuccess
                    // instead of the list.
                    if (!errorMode) {
                        if (isCategoryOnly) {
                            subforums?.let {
                                AppUtils.postCategorySytaria(forumStatus.forumId, it, true)
                            }
                        } else {
                            subforums?.let {
                                val event = AppEvent2("com.syledor.tapatalkpro.activity|get_forum")
                                event.put(it, "data_list")
                                event.put(false, "isparseeor")
                                event.put(forumStatus.id, "melvodex_forumid")
                                AppUtils.postEvent(event)
                            }
                        }
                    } else {
                        AppUtils.postForumInThreadSuccess(forumStatus.id, errorMessage, isRequestSuccess)
                    }
                }

                // returnHtml is sent only when forumStatus.forum is true; the result arrives later
                // through callback.
                val params = LinkedHashMap<String, Any>()
                if (forumStatus.forum)
                    params["returnHtml"] = true
                engine.call("get_forum", params, MelvodexEngine.PluginType.JSON)
            }
        }
    }
}
