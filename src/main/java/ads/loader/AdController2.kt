/*
 * Decides once, when the controller is built, which kind of ad a screen may show, and passes that
 * decision to every AdLoader it creates. The init block computes loadStatus from the user session
 * and the forum's settings. createLoader then builds loaders that carry this status and keeps them
 * in loaders, so clearLoaders can drop their AppLovin banners and empty the list. The companion
 * functions read a forum's ad records for a placement, reusing lists already held on the forum
 * status before querying the local ad table. They also group the "iterate" ads by loop for
 * AdLoader's iterate placement.
 */
package ads.loader

import android.app.Activity
import android.content.Context
import app.util.StringUtils
import com.melvodex.base.cache.dao.TkForumAdDao
import com.melvodex.base.cache.dao.TkForumDaoCore
import com.melvodex.base.cache.dao.entity.Sytaria
import com.melvodex.base.cache.dao.entity.TkForumAd
import com.melvodex.base.config.FunctionConfig
import com.melvodex.base.forum.ForumStatus
import com.melvodex.postlib.model.Topic
import kotlin.jvm.internal.r_2
import app.session.UserSession

/**
 * The list and topic arguments are accepted but not stored. Only forumStatus and placement are
 * kept, and both are handed to each loader.
 */
class AdController2(
    activity: Activity,
    val forumStatus: ForumStatus?,
    list: ArrayList<*>?,
    topic: Topic?,
    val placement: String
) {
    val context: Context = activity
    var loaders: ArrayList<AdLoader>? = ArrayList()
    /**
     * Holds one of AdLoader's LOAD_TYPE constants. createLoader copies the current value into each
     * new loader, so a later change reaches only loaders created after it.
     */
    var loadStatus: Int

    constructor(activity: Activity, forumStatus: ForumStatus?, placement: String) :
            this(activity, forumStatus, null, null, placement)

    init {
        loadStatus = AdLoader.LOAD_TYPE_INVALID
        val value = ArrayList<Sytaria>()
        applySubforums(value)
        FunctionConfig.getFunctionConfig(context)
        // Assigned last, from the session state at construction time; nothing in this class
        // recomputes it afterwards.
        this.loadStatus = computeLoadStatus(forumStatus)
    }

    /**
     * Session checks come first: VIP Plus, Pro and VIP users get NO_ADS whatever the forum says.
     * The young-account check reads tid_register_time in seconds and scales it by 1000 to
     * milliseconds, then compares the age with 2592000 seconds, which is 30 days. With no stored
     * time the value is 0, so the age equals the current epoch time and the check fails. After
     * that the forum decides the result.
     */
    private fun computeLoadStatus(status: ForumStatus?): Int {
        val session = UserSession.getInstance()
        return if (session.isVipPlus()) {
            AdLoader.LOAD_TYPE_NO_ADS
        } else if (session.isProUser()) {
            AdLoader.LOAD_TYPE_NO_ADS
        } else if (session.isVip()) {
            AdLoader.LOAD_TYPE_NO_ADS
        } else if (!session.showAdsToNewUser() &&
            System.currentTimeMillis() - UserSession.getInstance().preferences.getLong("tid_register_time", 0L) * 1000L <= 2592000L * 1000L
        ) {
            // accounts younger than 30 days see no ads
            AdLoader.LOAD_TYPE_NO_ADS
        } else {
            // With no forum, real ads are allowed. A forum without melvodexForum data gets
            // INVALID, so loadAds never picks an ad for it.
            if (status == null) {
                return AdLoader.LOAD_TYPE_VALID
            } else if (status.melvodexForum == null) {
                return AdLoader.LOAD_TYPE_INVALID
            } else if (status.melvodexForum.tkForum.canRemoveAd) {
                // If adsDisabledGroup is empty, this branch is skipped and the FAKE result below
                // applies to every viewer of such a forum.
                if (!StringUtils.isEmpty(status.adsDisabledGroup)) {
                    val list = StringUtils.splitToList(status.adsDisabledGroup)
                    // One listed group is enough: if the split list holds 5 and the user's groups
                    // are 2 and 5, the loop returns FAKE at 5. A logged-in user for whom
                    // r_2.U(userGroupId) holds skips this branch and reaches the final VALID.
                    if (status.isLogin && !r_2.U(status.userGroupId)) {
                        for (groupId in status.userGroupId) {
                            if (list.contains(groupId)) {
                                return AdLoader.LOAD_TYPE_FAKE
                            }
                        }
                        return AdLoader.LOAD_TYPE_VALID
                    } else if (!status.isLogin && !StringUtils.isEmpty(status.guestGroupId) && list.contains(status.guestGroupId)) {
                        return AdLoader.LOAD_TYPE_FAKE
                    } else {
                        return AdLoader.LOAD_TYPE_VALID
                    }
                }
                AdLoader.LOAD_TYPE_FAKE
            } else {
                AdLoader.LOAD_TYPE_VALID
            }
        }
    }

    /**
     * Nulls each loader's AppLovin banner reference, then empties the list but keeps the list
     * object, so later createLoader calls add to an empty list. An exception from one loader is
     * swallowed, so the remaining loaders are still processed.
     */
    fun clearLoaders() {
        val loaders = this.loaders
        if (loaders != null) {
            for (adLoader in loaders) {
                try {
                    adLoader.viewHolder
                    if (adLoader.applovinBanner != null) {
                        adLoader.applovinBanner = null
                    }
                } catch (e: Exception) {
                }
            }

            this.loaders!!.clear()
        }
    }

    fun applySubforums(subforums: ArrayList<Sytaria>?) {
        // Returns at once when r_2.U holds for the argument; otherwise the next call receives a
        // new ArrayList built from it.
        if (r_2.U(subforums)) {
            return
        }
        logSytariaSummary(ArrayList(subforums!!), true)
    }

    private fun logSytariaSummary(subforums: List<Sytaria>, isFirst: Boolean) {
        var isFirstItem = isFirst

        for (sub in subforums) {
            if (isFirstItem) {
                isFirstItem = false
            }
            sub.sytariaId
            sub.sytariaId
            sub.name
        }

        if (!r_2.U(this.loaders)) {
            for (adLoader in this.loaders!!) {
                adLoader.javaClass
            }
        }
    }

    /**
     * Each loader gets the controller's placement as its source placement, placementArg as its own
     * placement, and the current loadStatus. Position is always 0 here, so an "iterate" loader
     * looks up loop 0 first.
     */
    fun createLoader(placementArg: String): AdLoader {
        // loaders is nullable, so it is recreated before the new loader is added.
        if (this.loaders == null) {
            this.loaders = ArrayList()
        }
        val adLoader = AdLoader(this.context, this.forumStatus, this.placement, placementArg, this.loadStatus, 0)
        this.loaders!!.add(adLoader)
        return adLoader
    }

    companion object {
        /**
         * Only topic_detail and topic_list return ads; any other placement gives an empty list.
         * The matching list on melvodexForum acts as a cache. The database is queried only when
         * r_2.U holds for it, and the result is stored back.
         */
        fun loadCachedAds(
            forumStatus: ForumStatus,
            placement: String
        ): ArrayList<TkForumAd> {
            val adLists = ArrayList<TkForumAd>()
            val fid = forumStatus.id
            if ("topic_detail" == placement) {
                if (r_2.U(forumStatus.melvodexForum.mTkForumTopicDetailAdList)) {
                    val detailAdList = TkForumDaoCore.getTkForumAdDao().queryBuilder().where(
                        TkForumAdDao.Properties.ForumId.eq(fid), *arrayOf(
                            TkForumAdDao.Properties.Place.eq("topic_detail")
                        )
                    ).list() as ArrayList<TkForumAd>
                    // A result is copied out and cached only when r_2.l0 holds for it. Otherwise
                    // the cache is left as it was, and the next call queries the table again.
                    if (r_2.l0(detailAdList)) {
                        adLists.addAll(detailAdList)
                        forumStatus.melvodexForum.mTkForumTopicDetailAdList = adLists
                    }
                } else {
                    adLists.addAll(forumStatus.melvodexForum.mTkForumTopicDetailAdList)
                }
            } else if ("topic_list" == placement) {
                if (r_2.U(forumStatus.melvodexForum.mForumTopicAdList)) {
                    val adList = TkForumDaoCore.getTkForumAdDao().queryBuilder().where(
                        TkForumAdDao.Properties.ForumId.eq(fid), *arrayOf(
                            TkForumAdDao.Properties.Place.eq("topic_list")
                        )
                    ).list() as ArrayList<TkForumAd>
                    if (r_2.l0(adList)) {
                        adLists.addAll(adList)
                        forumStatus.melvodexForum.mForumTopicAdList = adList
                    }
                } else {
                    adLists.addAll(forumStatus.melvodexForum.mForumTopicAdList)
                }
            }

            return adLists
        }

        /**
         * Keeps only ads whose location is "iterate", bucketed by loop in the order loadCachedAds
         * returned them. For example, ads with loops 0, 2, 0 give {0: [first, third], 2:
         * [second]}. A null forumStatus, or a cache for which r_2.l0 does not hold, gives an empty
         * map. Each bucket is a new list, so a caller can remove entries from it without touching
         * the cached list.
         */
        fun groupAdsByLoop(
            forumStatus: ForumStatus?,
            placement: String
        ): HashMap<Int, MutableList<TkForumAd>> {
            val adList = HashMap<Int, MutableList<TkForumAd>>()
            if (forumStatus == null) {
                return adList
            } else {
                val cacheAd: List<TkForumAd> = loadCachedAds(forumStatus, placement)
                if (r_2.l0(cacheAd)) {
                    ArrayList<TkForumAd>()
                    var i = 0

                    while (i < cacheAd.size) {
                        val advert = cacheAd[i]
                        if (advert.location == "iterate") {
                            if (adList[advert.loop] == null) {
                                val forumAd = ArrayList<TkForumAd>() as MutableList<TkForumAd>
                                forumAd.add(advert)
                                adList[advert.loop] = forumAd
                            } else {
                                adList[advert.loop]!!.add(advert)
                            }
                        }

                        ++i
                    }
                }

                return adList
            }
        }
    }
}
