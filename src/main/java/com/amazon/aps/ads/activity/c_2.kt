/*
 * Runs one deferred action chosen by selector b on target c. Selectors 0 to 28 each map to a fixed
 * call, and any other value falls through to MraidAdRenderer.k. The cast of c depends on the case,
 * so a wrong pair throws ClassCastException only when run is called. In most cases c is the object
 * whose static helper is called, but some cases take a String, a Context, a listener or a data
 * model instead.
 */
package com.amazon.aps.ads.activity

import android.content.Context
import android.view.View
import com.amazon.device.ads.DTBAdRequest
import com.amazon.device.ads.DTBMetricsConfiguration
import com.amazon.device.ads.DtbOmSdkSessionManager
import com.applovin.adview.AppLovinFullscreenActivity
import com.applovin.exoplayer2.ui.d_2
import com.applovin.impl.mediation.g_2
import com.applovin.impl.sdk.m_2
import com.facebook.GraphRequest
import com.facebook.appevents.cloudbridge.AppEventsConversionsAPITransformerWebRequests
import com.facebook.appevents.codeless.CodelessMatcher
import com.facebook.bolts.CancellationTokenSource
import com.facebook.bolts.Task
import com.facebook.bolts.TaskCompletionSource
import com.facebook.internal.FileLruCache
import com.google.firebase.messaging.FirebaseMessaging
import com.inmobi.ads.InMobiAudio
import com.inmobi.ads.controllers.e_2
import com.inmobi.media.c1_2
import com.inmobi.media.ie_2
import com.inmobi.media.k6_2
import com.inmobi.media.rb_2
import com.inmobi.media.u6_2
import com.inmobi.media.v4_2
import com.inmobi.unifiedId.InMobiUnifiedIdService
import com.inmobi.unifiedId.InMobiUserDataModel
import com.mobilefuse.sdk.AdRendererContainer
import com.mobilefuse.sdk.MobileFuse
import com.mobilefuse.sdk.MobileFuseOmniAd
import com.mobilefuse.sdk.MobileFuseRewardedAd
import com.mobilefuse.sdk.SdkInitListener
import com.mobilefuse.sdk.mraid.MraidAdRenderer
import com.melvodex.trinitunercomv3forums.R

class c_2(@JvmField val c: Any, @JvmField val b: Int) : Runnable
{
    override fun run()
    {
        when(b)
        {
            // Case 0 is what a_2.useCustomButtonUpdated posts to the main looper. It hides the
            // close indicator when activity.c() is true and shows it otherwise.
            0 -> {
                val activity = c as ApsInterstitialActivity
                activity.findViewById<View>(R.id.mraid_close_indicator).visibility =
                    if (activity.c()) View.INVISIBLE else View.VISIBLE
            }
            1 -> DTBAdRequest.b(c as DTBAdRequest)
            2 -> DTBMetricsConfiguration.a(c as DTBMetricsConfiguration)
            3 -> DtbOmSdkSessionManager.a(c as DtbOmSdkSessionManager)
            4 -> AppLovinFullscreenActivity.a(c as AppLovinFullscreenActivity)
            5 -> (c as d_2).a()
            6 -> g_2.k(c as g_2)
            7 -> m_2.i(c as m_2)
            8 -> AppEventsConversionsAPITransformerWebRequests.a(c as GraphRequest)
            9 -> CodelessMatcher.a(c as CodelessMatcher)
            10 -> CancellationTokenSource.a(c as CancellationTokenSource)
            // Here c must be the TaskCompletionSource itself, not a Task.
            11 -> Task.Companion.e(c as TaskCompletionSource<Any?>)
            12 -> FileLruCache.a(c as FileLruCache)
            13 -> {
                val messaging = c as FirebaseMessaging
                val state = messaging.f
                // state.a() and the read of state.c happen together under the lock on messaging.f.
                // If state.c is null, the value comes from messaging.a.j().
                val enabled = synchronized(state) {
                    state.a()
                    state.c ?: messaging.a.j()
                }
                // messaging.j() is called only when that value is true, and after the lock is
                // released.
                if (enabled) {
                    messaging.j()
                }
            }
            14 -> InMobiAudio.a(c as InMobiAudio)

            15 -> com.inmobi.ads.controllers.d_2.B(c as com.inmobi.ads.controllers.d_2)
            16 -> e_2.t(c as e_2)
            17 -> com.inmobi.media.a_2.b(c as com.inmobi.media.a_2)
            // Cases 18 and 19 take a String and a Context as c rather than the object that owns
            // the called method.
            18 -> c1_2.c(c as String)
            19 -> ie_2.b(c as Context)
            20 -> k6_2.d(c as k6_2)
            21 -> rb_2.c(c as rb_2)
            22 -> u6_2.c(c as u6_2)
            23 -> v4_2.a(c as v4_2)

            // Cases 24 and 26 take the user data model and the init listener as c.
            24 -> InMobiUnifiedIdService.a(c as InMobiUserDataModel)
            25 -> AdRendererContainer.a(c as AdRendererContainer)
            26 -> MobileFuse.a(c as SdkInitListener)
            27 -> MobileFuseOmniAd.c(c as MobileFuseOmniAd)
            28 -> MobileFuseRewardedAd.b(c as MobileFuseRewardedAd)
            else -> MraidAdRenderer.k(c as MraidAdRenderer)
        }
    }
}
