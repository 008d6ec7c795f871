/*
 * Lets one Runnable class carry many small deferred tasks. The caller pairs a target object with
 * one of the int codes in the companion, and run() casts the target to the class that code expects
 * and makes a single call on it. Nothing checks the pairing when the object is built, so a
 * mismatch only shows up as a ClassCastException when the task runs, on whatever thread runs it.
 * Codes outside 0 to 13 fall into the last branch, which expects a FileLoader.
 */
package com.syledor.tapatalkpro.activity.forum.profile

import android.view.View
import com.syledor.tools.image.imagedownload.GalleryItemView
import com.smaato.sdk.core.datacollector.GoogleAdvertisingClientInfo
import com.smaato.sdk.core.linkhandler.LinkHandler
import com.smaato.sdk.core.mvvm.repository.SmaatoSdkRepository
import com.smaato.sdk.core.mvvm.view.ViewVisibilityObserver
import com.smaato.sdk.core.mvvm.viewmodel.SmaatoSdkViewModel
import com.smaato.sdk.core.openmeasurement.OMVideoViewabilityTracker
import com.smaato.sdk.core.util.fi.Consumer
import com.smaato.sdk.richmedia.util.ViewUtils
import com.smaato.sdk.richmedia.widget.ResizeManager
import com.smaato.sdk.richmedia.widget.RichMediaAdContentView
import com.smaato.sdk.video.vast.vastplayer.VastVideoPlayerPresenter
import net.pubnative.lite.sdk.interstitial.activity.MraidInterstitialActivity
import net.pubnative.lite.sdk.location.HyBidLocationManager
import net.pubnative.lite.sdk.vpaid.helpers.FileLoader
import app.settings.GeneralSettingsFragment

// Runs one of several deferred actions on the target, chosen by type
class DispatchRunnable(val target: Any, val type: Int) : Runnable {
    override fun run() {
        when (type) {
            // Both loading branches only hide a view; GONE also drops it from layout, so the
            // content around it takes its space.
            LOADING_VIEW -> {
                val activity = target as AvatarPreviewActivity
                activity.loadingView.visibility = View.GONE
            }
            FETCH_DEFAULT_STATE -> {
                val fragment = target as GeneralSettingsFragment
                val defaultState = GeneralSettingsFragment.DEFAULT_STATE
                throw NullPointerException()
            }
            LOADING -> {
                val itemView = target as GalleryItemView
                itemView.loading.visibility = View.GONE
            }
            FETCH_GAID_AND_TARCKING_ENABLED -> {
                val googleAdvertisingClientInfo = target as GoogleAdvertisingClientInfo
                googleAdvertisingClientInfo.fetchGAIDandTrackingEnabled()
            }
            LINK_HANDLER -> {
                val runnable = target as Runnable
                LinkHandler.d(runnable)
            }
            REPOSITORY -> {
                val consumer = target as Consumer<*>
                SmaatoSdkRepository.n(consumer)
            }
            VIEW_VISIBILITY_OBSERVER -> {
                val observer = target as ViewVisibilityObserver
                ViewVisibilityObserver.c(observer)
            }
            VIEW_MODEL -> {
                val viewModel = target as SmaatoSdkViewModel
                viewModel.onAdExpired()
            }
            VIEWABILITY_TRACKER -> {
                OMVideoViewabilityTracker.a(target as View)
            }
            PARENT_OF_AD_CONTAINER -> {
                val parentOfAdContainer = target as RichMediaAdContentView
                RichMediaAdContentView.f(parentOfAdContainer)
            }
            VAST_VIDEO_PLAYER_PRESENTER -> {
                val vastVideoPlayerPresenterPresenter = target as VastVideoPlayerPresenter.c
                VastVideoPlayerPresenter.c.a(vastVideoPlayerPresenterPresenter)
            }
            MRAID_INTERSTITIAL_ACTIVITY -> {
                val mraidInterstitialActivity = target as MraidInterstitialActivity
                MraidInterstitialActivity.c(mraidInterstitialActivity)
            }
            HYBID_LOCATION_MANAGER -> {
                val hyBidLocationManager = target as HyBidLocationManager
                HyBidLocationManager.b(hyBidLocationManager)
            }
            // This branch does not pass the target itself but one of its fields, which
            // ViewUtils.removeFromParent detaches.
            RESIZE_MANAGER -> {
                val resizeManager = target as ResizeManager
                ViewUtils.removeFromParent(resizeManager.d)
            }
            else -> {
                val fileLoader = target as FileLoader
                FileLoader.a(fileLoader)
            }
        }
    }

    /**
     * Codes are plain Ints, so the compiler cannot tell whether a value passed to the constructor
     * is one of them. Branches match by value, so RESIZE_MANAGER being 9 while its branch sits
     * after 10 to 13 changes nothing. A new code needs both a constant and a branch, or it lands
     * in the FileLoader branch.
     */
    companion object {
        const val LOADING_VIEW = 0
        const val FETCH_DEFAULT_STATE = 1
        const val LOADING = 2
        const val FETCH_GAID_AND_TARCKING_ENABLED = 3
        const val LINK_HANDLER = 4
        const val REPOSITORY = 5
        const val VIEW_VISIBILITY_OBSERVER = 6
        const val VIEW_MODEL = 7
        const val VIEWABILITY_TRACKER = 8
        const val RESIZE_MANAGER = 9
        const val PARENT_OF_AD_CONTAINER = 10
        const val VAST_VIDEO_PLAYER_PRESENTER = 11
        const val MRAID_INTERSTITIAL_ACTIVITY = 12
        const val HYBID_LOCATION_MANAGER = 13
    }
}
