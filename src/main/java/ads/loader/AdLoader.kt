/*
 * Loads and tracks one ad slot. It picks its candidate ad records at construction, then works
 * through them from the front until one loads or the list runs out. loadAds, reached through
 * requestAd, takes the first candidate: a fake ad only notifies the preload listener, an AppLovin
 * banner is loaded after an Amazon bid request, and any other type is dropped by retryLoadAd,
 * which removes the head and calls loadAds again. Results reach two listeners: preLoadListener,
 * which is cleared after it fires, and adListener for the display side, which gets onAdShown
 * through logImpression. The status flags drive adLayoutType, which the companion's
 * createViewHolder turns into a layout.
 */
package ads.loader

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import app.util.ErrorLogger
import com.amazon.device.ads.AdError
import com.amazon.device.ads.DTBAdCallback
import com.amazon.device.ads.DTBAdRequest
import com.amazon.device.ads.DTBAdResponse
import com.amazon.device.ads.DTBAdSize
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import com.applovin.sdk.AppLovinSdkUtils
import com.syledor.tapatalkpro.ads.ui.FallbackAdsView
import com.melvodex.base.cache.dao.TkForumAdDao
import com.melvodex.base.cache.dao.TkForumDaoCore
import com.melvodex.base.cache.dao.entity.TkForumAd
import com.melvodex.base.config.FunctionConfig
import com.melvodex.base.forum.ForumStatus
import com.melvodex.base.network.action.NetworkActionHandler
import com.melvodex.base.network.engine.EngineUrls
import com.melvodex.trinitunercomv3forums.R
import kotlin.jvm.internal.r_2
import org.json.JSONException
import org.json.JSONObject
import app.session.UserSession
import java.util.concurrent.atomic.AtomicInteger

/**
 * sourcePlacement chooses which stored ads are read; placement is the value the loader keeps. An
 * "iterate" placement switches to loop-grouped ads, and position selects the loop.
 */
class AdLoader(
    context: Context?,
    forumStatus: ForumStatus?,
    sourcePlacement: String,
    placement: String,
    loadType: Int,
    position: Int = 0
) {
    val context: Context?
    val forumStatus: ForumStatus?
    var ads: kotlin.collections.MutableList<TkForumAd?>? = null
    /**
     * Set by loadAds from loadType. For INVALID and NO_ADS loadAds leaves it untouched, so while
     * it is still null loadAds reports failure.
     */
    var currentAd: TkForumAd? = null
    var viewHolder: AdHolder? = null
    var isReady: Boolean
    /**
     * Keeps loadAds from starting a second request. It is cleared by retryLoadAd, by onAdLoaded
     * and by final preload failures.
     */
    var isLoading = false
    var isDetached: Boolean = false
    var adListener: AdDisplayCallback? = null
    var impressionTracker: ImpressionTracker? = null
    val placement: String
    /**
     * The setter is private and only init assigns it, so the type is fixed for the loader's
     * lifetime.
     */
    var loadType: Int = 0
        private set
    /**
     * Set by requestAd. logImpression acts only when both this flag and hasLoadedSuccess are true,
     * and it clears this flag, so each request is logged at most once.
     */
    var pendingShow = false
    /**
     * Only AppLovinBannerListener.onAdLoaded sets this. Once it is true, loadAds starts nothing
     * more.
     */
    var hasLoadedSuccess: Boolean = false
    /**
     * Computed once in init from the initial candidates; it stays true even after retries remove
     * that ad.
     */
    var hasApplovinAd: Boolean = false
    var loadFailed: Boolean = false
    /** The ad row's container keeps no top (bottom) margin; AdHolder reads them. */
    var noTopMargin: Boolean = false
    var noBottomMargin: Boolean = false
    var applovinBanner: MaxAdView? = null
    /**
     * The view whose Amazon bid succeeded during a preload; loadAds later loads it with the stored
     * response.
     */
    var preloadedBanner: MaxAdView? = null
    @Volatile
    var amazonResponse: DTBAdResponse? = null
    /**
     * Shared by Amazon and AppLovin failures while a preload listener waits. Starting at 3,
     * failures take it to 2, 1 and 0, and the next failure reports onFail. That gives four
     * attempts, and nothing here resets the counter.
     */
    val remainingRetries = AtomicInteger(3)
    @Volatile
    var preLoadListener: AdLoadListener? = null

    init {
        val functionConfig = FunctionConfig.getFunctionConfig(context)
        functionConfig?.enableAutoLaunchPurchaseDialog()
        functionConfig?.adsShowingTimesFirstTargetNum
        if (forumStatus != null) {
            forumStatus.id
        }
        this.isReady = false
        this.isDetached = false
        this.context = context
        this.forumStatus = forumStatus
        this.placement = placement
        this.loadType = loadType
        // Uses the bucket for position. If that bucket is missing or empty, the first non-empty
        // bucket in the map's iteration order is used instead; for example, position 0 with only
        // loop 3 configured uses loop 3's ads.
        if (this.placement == "iterate") {
            var adList: kotlin.collections.MutableList<TkForumAd?>? = ArrayList()
            val loopAdMap = AdController2.groupAdsByLoop(this.forumStatus, sourcePlacement)
            if (loopAdMap[position] != null) {
                adList = loopAdMap[position] as MutableList<TkForumAd?>?
            }
            ads = adList
            if (ads == null || ads!!.isEmpty()) {
                val loopAdMap = AdController2.groupAdsByLoop(this.forumStatus, sourcePlacement)
                if (!loopAdMap.isEmpty()) {
                    for (ad in loopAdMap.values) {
                        if (ad != null && !ad.isEmpty()) {
                            ads = ad as MutableList<TkForumAd?>?
                            break
                        }
                    }
                }
            }
        } else {
            var list: kotlin.collections.MutableList<TkForumAd?> = java.util.ArrayList()
            // The feed placement reads the ads stored with forum id 0 straight from the table,
            // bypassing the per-forum cache.
            if (sourcePlacement == "feed") {
                list = TkForumDaoCore.getTkForumAdDao().queryBuilder().where(TkForumAdDao.Properties.ForumId.eq(0L), TkForumAdDao.Properties.Place.eq("feed")).list()
            } else {
                // With no forum status the list stays empty, and loadAds will report failure.
                if (this.forumStatus != null) {
                    val cacheAd: List<TkForumAd?> = AdController2.loadCachedAds(this.forumStatus, sourcePlacement)
                    if (r_2.l0(cacheAd)) {
                        list.addAll(cacheAd)
                    }
                }
            }
            ads = list
        }
        // Any applovin_banner candidate marks this slot as a banner slot for adLayoutType.
        if (ads != null && ads!!.size > 0) {
            for (tkForumAd in ads!!) {
                if (tkForumAd != null && "applovin_banner" == tkForumAd.type) {
                    hasApplovinAd = true
                    break
                }
            }
        }
        FallbackAdsView(context!!)
    }

    /**
     * Acts only after a successful load with a show still pending. Ads whose type is "applovin",
     * the value onAdLoaded assigns when a display listener exists, skip the impression request.
     * Other types send one with the forum id (0 without a forum) and the campaign id appended.
     * onAdShown fires in both cases.
     */
    fun logImpression() {
        if (!(hasLoadedSuccess && pendingShow)) {
            return
        }
        pendingShow = false
        if (currentAd!!.type != "applovin") {
            val ad = currentAd!!
            var tracker = impressionTracker
            // The tracker is created lazily from context. With no context no request is sent, but
            // onAdShown still fires.
            if (tracker == null) {
                val trackerContext = context
                if (trackerContext != null) {
                    tracker = ImpressionTracker(trackerContext)
                    impressionTracker = tracker
                }
            }
            if (tracker != null) {
                val fid = forumStatus?.id ?: 0
                val cid = ad.campaignId.toString()
                val trackerContext = tracker.context
                NetworkActionHandler.send(
                    trackerContext,
                    EngineUrls.buildUrl(
                            trackerContext,
                            "https://api.forumads.example/api/ads/log_impression",
                            true,
                            true,
                            true
                        ) + "&fid=" + fid + "&cid=" + cid,
                    null
                )
            }
        }
        adListener?.onAdShown()
    }

    /**
     * Asks for an Amazon bid at the MREC size before the MAX banner loads. On success with a
     * preload listener waiting, the response and view are stored and the listener completes, so
     * the MAX load waits for the next loadAds. Without a listener, the response is attached to the
     * view and it loads at once.
     */
    fun prepareAmazonAds(view: MaxAdView) {
        val loadingAdSize = MaxAdFormat.MREC.size
        val adSize = DTBAdSize(
            loadingAdSize.width,
            loadingAdSize.height,
            "YOUR_AMAZON_SLOT_UUID"
        )
        val dtbAdRequest = DTBAdRequest()
        dtbAdRequest.setSizes(adSize)
        dtbAdRequest.loadAd(object : DTBAdCallback {
            override fun onFailure(adError: AdError) {
                // Final preload failure: the listener is told once and cleared, and isLoading is
                // reset so a later loadAds can start.
                if (preLoadListener != null && remainingRetries.get() <= 0) {
                    ErrorLogger.log(2, "TkAdLoader", "TkAdLoader-PrepareAmazonAds-onFailure-adPreLoadListener-NotNull" + this@AdLoader.hashCode())
                    preLoadListener!!.onFail()
                    preLoadListener = null
                    isLoading = false
                } else {
                    ErrorLogger.log(
                        2,
                        "TkAdLoader",
                        "Amazon MREC - onFailure - " + adError.message + " - " + currentAd.toString()
                    )
                    // With no preload waiting, the view is discarded and the next candidate is
                    // tried. With a preload waiting, the bid is retried on the same view and one
                    // retry is spent.
                    if (preLoadListener == null) {
                        ErrorLogger.log(2, "TkAdLoader", "TkAdLoader-PrepareAmazonAds-onFailure-adPreLoadListener-Null" + this@AdLoader.hashCode())
                        view.destroy()
                        retryLoadAd()
                    } else {
                        ErrorLogger.log(2, "TkAdLoader", "TkAdLoader-PrepareAmazonAds-onFailure-adPreLoadListener-NotNull" + this@AdLoader.hashCode())
                        remainingRetries.decrementAndGet()
                        prepareAmazonAds(view)
                    }
                }
            }

            override fun onSuccess(dtbAdResponse: DTBAdResponse) {
                if (preLoadListener != null) {
                    amazonResponse = dtbAdResponse
                    preloadedBanner = view
                    ErrorLogger.log(2, "TkAdLoader", "TkAdLoader-PrepareAmazonAds-onSuccess-adPreLoadListener-notNull" + this@AdLoader.hashCode())
                    preLoadListener!!.onComplete()
                    preLoadListener = null
                    isLoading = false
                } else {
                    ErrorLogger.log(2, "TkAdLoader", "TkAdLoader-PrepareAmazonAds-onSuccess-adPreLoadListener-Null" + this@AdLoader.hashCode())
                    view.setLocalExtraParameter("amazon_ad_response", dtbAdResponse)
                    view.loadAd()
                }
            }
        })
    }

    /**
     * The values are view types for createViewHolder: 2001, 2011 and 2012 get the banner layout,
     * 2000 the plain container.
     */
    val adLayoutType: Int
        get() {
            val isPlusUser =
                UserSession.getInstance().isVipPlus() || UserSession.getInstance().isProUser() || UserSession.getInstance().isVip()
            // 2001: ad loaded, 2012: ad still loading, 2011: load failed (the banner row shows
            // its fallback), 2000: no ad to show
            if (isPlusUser)
                return 2000
            else if (hasApplovinAd) {
                if (hasLoadedSuccess) {
                    return 2001
                } else if (loadFailed) {
                    return 2011
                }
                return 2012
            } else
                return 2000

        }

    /**
     * FAKE builds a fresh fake record and VALID takes the head of ads. When r_2.U(ads) holds, it
     * reports failure and stops. Nothing starts while a load is running or after one has
     * succeeded.
     */
    fun loadAds() {
        if (r_2.U(this.ads)) {
            this.notifyLoadFailed()
            ErrorLogger.log(2, "TkAdLoader", "TkAdLoader-notifyAdsLoadFailed-AdListEmpty" + this.hashCode())
            return
        }
        if (this.loadType == AdLoader.LOAD_TYPE_FAKE) {
            this.currentAd = TkForumAd()
            this.currentAd!!.type = "fake_ad"
        } else if (this.loadType == AdLoader.LOAD_TYPE_VALID) {
            this.currentAd = this.ads!![0]
        }

        val currentAd = this.currentAd
        if (currentAd == null) {
            this.notifyLoadFailed()
            ErrorLogger.log(2, "TkAdLoader", "TkAdLoader-notifyAdsLoadFailed-CurrectLoadingAd-null" + this.hashCode())
        } else if (!this.isLoading && !this.hasLoadedSuccess) {
            this.isLoading = true
            when (currentAd.type) {
                "fake_ad" -> {
                    ErrorLogger.log(2, "TkAdLoader", "TkAdLoader-getAds-Fake_AD" + this.hashCode())
                    forumStatus!!.melvodexForum
                    if (this.preLoadListener != null) {
                        this.preLoadListener!!.onComplete()
                        this.preLoadListener = null
                    }
                }

                "applovin_banner" -> {
                    if (this.context == null) {
                        preLoadListener?.onFail()
                        this.preLoadListener = null
                        ErrorLogger.log(2, "TkAdLoader", "TkAdLoader-getApplovinBannerAds-mContextNull-Return" + this.hashCode())
                    } else {
                        var id: String
                        try {
                            // The ad body is JSON carrying the MAX ad unit id under "adunit". A
                            // body that cannot be parsed gives an empty id.
                            val appLovinBanner = JSONObject(currentAd.body)
                            id = appLovinBanner.optString("adunit")
                        } catch (e: JSONException) {
                            currentAd.body
                            id = ""
                        }

                        val view = MaxAdView(
                            id,
                            MaxAdFormat.MREC,
                            this.context!!
                        )
                        view.setListener(AppLovinBannerListener(this, view))
                        // 300×250 dp is the MREC size, converted to pixels for the layout params.
                        val width =
                            AppLovinSdkUtils.dpToPx(this.context!!, 300)
                        val height =
                            AppLovinSdkUtils.dpToPx(this.context!!, 250)
                        val layoutParams =
                            FrameLayout.LayoutParams(width, height)
                        view.setLayoutParams(layoutParams)
                        view.setBackgroundColor(-1)
                        // A bid stored by an earlier preload is used here: the preloaded view is
                        // loaded with it and the freshly built view is destroyed. The response is
                        // cleared so it is used only once.
                        if (this.amazonResponse != null) {
                            val preloadedView: MaxAdView? = this.preloadedBanner
                            if (preloadedView != null) {
                                val maxAdView = preloadedView
                                maxAdView.setLocalExtraParameter(
                                    "amazon_ad_response",
                                    this.amazonResponse
                                )
                                maxAdView.loadAd()
                            }

                            view.destroy()
                            this.amazonResponse = null
                            ErrorLogger.log(2, "TkAdLoader", "TkAdLoader-getApplovinBannerAds-preloadDtbAdResponse-loadAd" + this.hashCode())
                        } else {
                            ErrorLogger.log(
                                2,
                                "TkAdLoader",
                                "TkAdLoader-getApplovinBannerAds-loadBegin-PrepareAmazonAds" + this.hashCode()
                            )
                            // No stored bid, so the bid request starts with the new view, and
                            // prepareAmazonAds loads it on success.
                            prepareAmazonAds(view)
                        }
                    }
                }

                else -> {
                    // Types other than fake_ad and applovin_banner are not loaded here; the head
                    // is dropped and the next candidate is tried.
                    this.retryLoadAd()
                }
            }

            return
        } else {
            ErrorLogger.log(2, "TkAdLoader", "TkAdLoader-mIsLoading || mHasLoadedSuccess-return" + this.hashCode())
        }
    }

    /**
     * Setting loadFailed makes adLayoutType return 2011 for an AppLovin ad's row. The preload
     * listener is cleared after onFail so it fires at most once.
     */
    fun notifyLoadFailed() {
        ErrorLogger.log(2, "TkAdLoader", "Ads load failed" + this.hashCode())
        this.loadFailed = true
        if (this.preLoadListener != null) {
            this.preLoadListener!!.onFail()
            this.preLoadListener = null
            ErrorLogger.log(2, "TkAdLoader", "Ads load failed adPreLoadListener notNull" + this.hashCode())
        } else {
            ErrorLogger.log(2, "TkAdLoader", "Ads load failed adPreLoadListener null" + this.hashCode())
        }

        // The display listener is told as well, so both preload and display callers learn of the
        // same failure.
        if (this.adListener != null) {
            ErrorLogger.log(2, "TkAdLoader", "Ads load failed mAdListener notNull" + this.hashCode())
            this.adListener!!.onAdFailed()
        } else {
            ErrorLogger.log(2, "TkAdLoader", "Ads load failed mAdListener null" + this.hashCode())
        }
    }

    /**
     * isLoading is cleared first so the busy check in loadAds does not block the next attempt.
     * Each call removes the head before loadAds reads index 0 again.
     */
    fun retryLoadAd() {
        ErrorLogger.log(2, "TkAdLoader", "TkAdLoader-retryLoadAdAfterFailed" + this.hashCode())
        this.isLoading = false
        if (!r_2.U(this.ads)) {
            this.ads!!.removeAt(0)
        }
        this.loadAds()
    }

    /**
     * Registers the display callback and marks a show as pending. Before a successful load it
     * starts loading; after one it logs the impression now. onAdLoaded calls logImpression itself,
     * so a request made while loading is still shown once the ad arrives.
     */
    fun requestAd(callback: AdDisplayCallback) {
        adListener = callback
        pendingShow = true
        if (!hasLoadedSuccess) {
            ErrorLogger.log(
                2,
                "TkAdLoader",
                "TkAdLoader-loadAd" + this.hashCode()
            )
            loadAds()
        } else {
            ErrorLogger.log(
                2,
                "TkAdLoader",
                "TkAdLoader-showAd" + this.hashCode()
            )
            logImpression()
        }
    }

    /**
     * Handles MAX events for one banner view. parentView is kept so a failed load can retry the
     * bid on it or destroy it.
     */
    private inner class AppLovinBannerListener internal constructor(
        adLoader: AdLoader,
        var parentView: MaxAdView
    ) :
        MaxAdViewAdListener {

        /**
         * Marking currentAd as "applovin" makes logImpression skip the impression request. Without
         * a display listener the type is left unchanged, so a later requestAd sends the request.
         */
        override fun onAdLoaded(maxAd: MaxAd) {
            isLoading = false
            hasLoadedSuccess = true
            loadFailed = false
            if (preLoadListener != null) {
                preLoadListener!!.onComplete()
                preLoadListener = null
            }
            if (adListener != null) {
                currentAd!!.type = "applovin"
                logImpression()
            }
        }

        /**
         * loadFailed is set first, so adLayoutType returns 2011 even while a retry runs. The
         * three-way split matches the Amazon failure path and spends the same remainingRetries
         * counter.
         */
        override fun onAdLoadFailed(s: String, maxError: MaxError) {
            loadFailed = true
            if (preLoadListener != null && remainingRetries.get() <= 0) {
                ErrorLogger.log(
                    2,
                    "TkAdLoader",
                    "TkAdLoader-AppLovinBannerListener-onAdLoadFailed-adPreLoadListener-NotNull"
                )
                preLoadListener!!.onFail()
                preLoadListener = null
                isLoading = false
            } else {
                ErrorLogger.log(
                    2,
                    "TkAdLoader",
                    "TkAdLoader-AppLovinBannerListener-onAdLoadFailed-Log-EXC-" + s + "-currentAd-" + currentAd.toString()
                )
                if (preLoadListener != null) {
                    ErrorLogger.log(
                        2,
                        "TkAdLoader",
                        "TkAdLoader-AppLovinBannerListener-onAdLoadFailed-adPreLoadListener-NotNull"
                    )
                    remainingRetries.decrementAndGet()
                    prepareAmazonAds(parentView)
                } else {
                    parentView.destroy()
                    this@AdLoader.retryLoadAd()
                }
            }
        }

        override fun onAdDisplayed(maxAd: MaxAd) {
        }

        override fun onAdDisplayFailed(maxAd: MaxAd, maxError: MaxError) {
        }

        override fun onAdHidden(maxAd: MaxAd) {
        }

        override fun onAdClicked(maxAd: MaxAd) {
            // Clicks are forwarded except for loaders whose own placement is "feed".
            if (adListener != null && placement != "feed") {
                adListener!!.onAdClicked()
            }
        }

        override fun onAdExpanded(ad: MaxAd) {
        }

        override fun onAdCollapsed(ad: MaxAd) {
        }
    }

    /**
     * onAdShown must be implemented; the failure and click handlers default to doing nothing.
     */
    abstract class AdDisplayCallback {
        abstract fun onAdShown()

        open fun onAdFailed() {
        }

        open fun onAdClicked() {
        }
    }

    companion object {
        /**
         * AdController2.computeLoadStatus produces these values. loadAds assigns currentAd only
         * for FAKE and VALID.
         */
        const val LOAD_TYPE_INVALID = -1
        const val LOAD_TYPE_NO_ADS = 1
        const val LOAD_TYPE_FAKE = 2
        const val LOAD_TYPE_VALID = 3

        /**
         * 2001, 2011 and 2012 from adLayoutType get ad_banner; any other value, including 2000,
         * gets ad_container.
         */
        fun createViewHolder(parent: ViewGroup, viewType: Int): AdHolder {
            val inflater = LayoutInflater.from(parent.context)
            return when (viewType) {
                2001, 2011, 2012 -> {
                    AdHolder.BannerHolder(
                        inflater.inflate(
                            R.layout.ad_banner,
                            parent,
                            false
                        )
                    )
                }

                else -> AdHolder.LoaderHolder(
                    inflater.inflate(
                        R.layout.ad_container,
                        parent,
                        false
                    )
                )
            }
        }
    }

    /**
     * Every call site clears preLoadListener after calling one of these, so each registration
     * hears at most one result.
     */
    interface AdLoadListener {
        fun onComplete()
        fun onFail()
    }
}
