/*
 * Adapts one target object to many unrelated callback, listener and function interfaces, casting
 * the untyped target to whatever class each callback expects and forwarding the callback argument
 * to it. The only state is the target and the integer type, both fixed at construction. Most
 * methods assume a single target class. call, call_2 and apply instead switch on type to choose
 * the target class and the work to do. A target or argument of the wrong class throws
 * ClassCastException only when that callback fires, so each instance must be built with the pair
 * that matches the interface it is registered as.
 */
package androidx.credentials.playservices

import android.app.Activity
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.credentials.playservices.controllers.a_2

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.applovin.impl.sdk.nativeAd.AppLovinNativeAdImpl
import com.applovin.impl.tl
import com.facebook.login.LoginClient
import com.facebook.login.LoginFragment
import com.giphy.sdk.core.models.Media
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.messaging.FirebaseMessaging
import com.mobilefuse.sdk.MobileFuseBannerAd
import com.mobilefuse.sdk.internal.AdRefresher
import com.mobilefuse.sdk.omid.viewtree.ViewTreeInspector
import com.mobilefuse.sdk.vast.VastAdRenderer
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity
import com.syledor.tapatalkpro.activity.forum.newtopic.GifItem
import com.syledor.tapatalkpro.activity.forum.newtopic.GifPickerPresenter
import com.syledor.tapatalkpro.activity.forum.newtopic.GifPickerView
import com.syledor.tapatalkpro.activity.forum.newtopic.UploadFileInfo
import com.syledor.tapatalkpro.directory.onboarding.ObInterestActivity
import com.syledor.tapatalkpro.directory.onboarding.OnboardingClickName
import com.syledor.tapatalkpro.directory.profile.view.EntryProfileFragment
import com.syledor.tapatalkpro.directory.topic.TKSelectForumToComposeTopicActivity
import com.syledor.tapatalkpro.forum.pm.CreateMessageActivity
import com.syledor.tapatalkpro.wallet.presenter.TkWalletPresenterImp
import com.syledor.tools.uploadservice.UploadManager
import com.smaato.sdk.core.network.ConnectionStatusWatcher
import com.smaato.sdk.core.network.NetworkStateMonitor
import com.smaato.sdk.core.network.Request
import com.smaato.sdk.core.network.interceptors.LoggingInterceptor
import com.smaato.sdk.core.util.fi.Predicate
import com.smaato.sdk.video.vast.model.Tracking
import com.melvodex.base.cache.dao.TkForumDaoCore
import com.melvodex.base.cache.dao.entity.Sytaria
import com.melvodex.base.model.MelvodexForum
import com.melvodex.base.network.action.AppConfigAction
import com.melvodex.base.network.action.AppConfigCallback
import com.melvodex.base.network.action.OkTkAjaxAction
import com.melvodex.iap.IAPError
import com.melvodex.iap.IAPException
import com.melvodex.iap.IAPManager
import com.melvodex.iap.IAPPurchase
import com.melvodex.iap.SkuId
import com.melvodex.postlib.view.TKCollapsingableLinearLayout
import com.melvodex.trinitunercomv3forums.R

import account.TkAccountManager
import app.ui.BaseActivity
import dialog.ConfirmEmailDialog
import eventstore.EventStore
import eventstore.LogEventStore
import app.follow.FollowListFragment
import follow.FollowListLoader
import app.account2.FollowManager
import forums.MyForumsLoader
import func.Transform
import guard.LockGuard
import holder.SaverHolder
import link.OnUrlClickListener
import loader.DataLoader
import node.GroupNode
import obinterest.InterestForumHelper
import obinterest.ObInterestFragment
import obinterest.OnboardingClickListener
import purchase.PurchaseNotifier
import refresh.RefreshPresenter
import saver.StateSaver
import topics.TopicSubscriber
import upload.UploadAttachment
import util.DeviceUtil
import util.LogUtil
import util.ResUtil
import walletview.TkWalletView

import java.io.OutputStream
import java.io.Serializable
import java.util.ArrayList

import kotlin.jvm.internal.r_2

import rx.Emitter
import rx.functions.Action1
import rx.functions.Func1

/**
 * type is read only by call, call_2 and apply; every other override ignores it and relies on
 * target alone.
 */
class d_2(val target: Any?, val type: Int) : OnFailureListener, OnSuccessListener<Any?>, AdRefresher.Listener,
    ViewTreeInspector.ObstructionsChangeListener,
    Action1<Any?>,
    Func1<Any?, Any?>,
    ConnectionStatusWatcher.Callback,
    Request.Body,
    Predicate<Any?>,
    LoginClient.OnCompletedListener,
    TKCollapsingableLinearLayout.OnExpandChangeListener,
    Transform<Any?, Any?>,
    LockGuard.Section<Any?>,
    LogEventStore.Function<Any?, Any?>,
    StateSaver,
    PurchaseNotifier.PurchaseUpdateListener,
    FollowListLoader.Callback,
    ConfirmEmailDialog.OnResultListener,
    OnboardingClickListener,
    OnUrlClickListener {


    /**
     * Forwards the list unchanged; the target must be a VastAdRenderer.
     */
    override fun onChanged(t: List<*>?) {
        VastAdRenderer.f(target as VastAdRenderer, t)
    }


    /**
     * Picks an error name for the failed creation. An ApiException whose status code is listed in
     * a_2.b gives CREATE_INTERRUPTED. Any other ApiException, or any non-API exception, gives
     * CREATE_UNKNOWN.
     */
    override fun onFailure(e: Exception) {
        (target as HiddenActivity).run {
            val errName = if (e is ApiException) {
                if (a_2.b.contains(e.statusCode)) {
                    "CREATE_INTERRUPTED"
                } else {
                    "CREATE_UNKNOWN"
                }
            } else {
                "CREATE_UNKNOWN"
            }
            // b!! throws NullPointerException if b is still null when the failure arrives.
            a(b!!, errName, "During create public key credential, fido registration failure: ${e.message}")
        }
    }

    override fun onCompleted(result: LoginClient.Result) {
        LoginFragment.w0(target as LoginFragment, result)
    }

    override fun onAdRefresh() {
        MobileFuseBannerAd.b(target as MobileFuseBannerAd)
    }

    /**
     * Keeps only trackings absent from the target's b collection, so already-present entries are
     * filtered out; a null argument throws on the non-null cast.
     */
    override fun test(p0: Any?): Boolean {
        return !(target as com.smaato.sdk.video.vast.tracking.b_2).b.contains(p0 as Tracking)
    }

    /**
     * Only switches between VISIBLE and GONE, so a view that is INVISIBLE stays INVISIBLE
     * whichever way the layout expands.
     */
    override fun onExpandChanged(expanded: Boolean) {
        val view = target as View
        if (expanded && view.visibility == View.GONE) {
            view.visibility = View.VISIBLE
        }
        if (!expanded && view.visibility == View.VISIBLE) {
            view.visibility = View.GONE
        }
    }

    /**
     * Type 13 turns GIF search results into sized GifItem rows for the picker. Every other type
     * maps picked files to upload attachments for the message being composed.
     */
    override fun call(o: Any?): Any? {
        if (type == 13) {
            val presenter = target as GifPickerPresenter
            val list = o as List<Media>
            // Returns null, not an empty list, when r_2.U accepts the list or when the view or its
            // host context is gone.
            if (!r_2.U(list)) {
                val view = presenter.d() as GifPickerView?
                if (view != null && view.hostContext != null) {
                    val items = ArrayList<GifItem>(list.size)

                    val context = view.hostContext as Activity
                    val displayArr = DeviceUtil.getScreenSize(context)
                    // Column width is half of the screen width left after both side paddings and
                    // one column gap. For example, width 1080, padding 24 and spacing 16 give
                    // (1080 - 48 - 16) / 2 = 508.
                    val pxItemWidth = (displayArr[0] - (context.resources.getDimensionPixelOffset(R.dimen.gallery_card_padding_start) * 2)
                            - context.resources.getDimensionPixelOffset(R.dimen.gallery_card_column_spacing)) / 2
                    // Applies the same horizontal padding and spacing to the second screen-size
                    // value, giving the base size for the waterfall layout.
                    val pxItemHeight = (displayArr[1] - (context.resources.getDimensionPixelOffset(R.dimen.gallery_card_padding_start) * 2)
                            - context.resources.getDimensionPixelOffset(R.dimen.gallery_card_column_spacing)) / 2
                    list.forEach { item ->
                        var url: String? = ""
                        var width = 0
                        var height = 0
                        var originUrl: String? = ""
                        // Prefers the fixed-width rendition and falls back to fixed-height. With
                        // neither, the URL stays empty and the size stays 0 by 0.
                        if (item.images.fixedWidth != null) {
                            url = item.images.fixedWidth!!.gifUrl
                            width = item.images.fixedWidth!!.width
                            height = item.images.fixedWidth!!.height
                        } else if (item.images.fixedHeight != null) {
                            url = item.images.fixedHeight!!.gifUrl
                            width = item.images.fixedHeight!!.width
                            height = item.images.fixedHeight!!.height
                        }

                        if (item.images.original != null) {
                            originUrl = item.images.original!!.gifUrl
                        }

                        // Unknown dimensions leave the row square at the column width. Otherwise
                        // the GIF's aspect ratio scales both heights: a 200x100 GIF with
                        // pxItemWidth 508 and pxItemHeight 900 gives 254 and 450, truncated by
                        // toInt.
                        var itemHeight = pxItemWidth
                        var waterfallItemHeight = pxItemHeight
                        if (width > 0 && height > 0) {
                            itemHeight = (height * 1.0f / width * pxItemWidth).toInt()
                            waterfallItemHeight = (height * 1.0f / width * pxItemHeight).toInt()
                        }

                        // A null rendition URL becomes an empty string, so GifItem never receives
                        // null.
                        items.add(GifItem(url ?: "", originUrl ?: "", pxItemWidth, itemHeight, pxItemHeight, waterfallItemHeight))

                    }
                    return items
                }
            }
            return null
        } else {
            // One attachment per file, in list order. Forum id and user id come from forumStatus
            // and the user name from forum, so both must be set on the activity; an empty list
            // yields an empty result.
            val activity = target as CreateMessageActivity
            val list = o as List<UploadFileInfo>
            val attachments = ArrayList<UploadAttachment>(list.size)
            for (info in list) {
                val attachment = UploadAttachment()
                attachment.forumId = activity.forumStatus.forumId
                attachment.uri = info.uri
                attachment.fileName = info.fileName
                attachment.userId = activity.forumStatus.userId
                attachment.userName = activity.forum.userName
                attachment.mimeType = info.mimeType
                attachments.add(attachment)
            }
            return attachments
        }
    }

    override fun onClick(name: OnboardingClickName, any: Serializable, id: Int) {
        val obInterestFragment = target as ObInterestFragment
        // The no-data retry redisplays the interest data the activity already holds rather than
        // fetching again.
        if (OnboardingClickName.Interest_NetWork_No_data_Click == name) {
            obInterestFragment.showInterests(obInterestFragment.interestActivity.getInterestData())
        } else if (OnboardingClickName.Skip_Click == name) {
            obInterestFragment.interestActivity.skipInterests()
        } else {
            val activity = obInterestFragment.interestActivity
            // Forum clicks change selection only when the host is an ObInterestActivity; other
            // hosts ignore them.
            if (activity is ObInterestActivity) {
                val melvodexForum = any as MelvodexForum
                InterestForumHelper.onForumClick(activity, melvodexForum)
                // Toggles selection by equality, so a second click on an equal forum removes it.
                if (activity.selectedForums.contains(any)) activity.selectedForums.remove(any) else activity.selectedForums.add(any)
            }
        }
    }

    override fun writeTo(stream: OutputStream?) {
        LoggingInterceptor.a(target as ByteArray, stream)
    }

    /**
     * Schedules an immediate topic sync only if messaging.g() is true, an operation is pending in
     * the store, and no sync is already scheduled.
     */
    override fun onSuccess(t: Any?) {
        val messaging = target as FirebaseMessaging
        val subscriber = t as TopicSubscriber
        if (messaging.g() && subscriber.store.nextOperation() != null) {
            // Reads syncScheduled while holding the subscriber's own lock, so the flag value
            // written under that same lock elsewhere is seen.
            val scheduled = synchronized(subscriber) {
                subscriber.syncScheduled
            }
            if (!scheduled) {
                subscriber.syncWithDelay(0L)
            }
        }
    }

    /**
     * Dispatches on type. Each branch reinterprets both target and argument, so the argument is an
     * emitter, a list or a Throwable depending on the branch.
     */
    override fun call_2(o: Any?) {
        when (type) {
            // Emits the dark back-arrow drawable as a single value, then completes.
            10 -> {
                (target as BaseActivity).let {
                    (o as Emitter<Any?>).onNext(ResUtil.getDrawable(it, R.drawable.ic_ab_back_dark))
                    o.onCompleted()
                }
            }
            // Builds one group node per followed forum and emits the whole list once, then
            // completes.
            11 -> {
                (target as MyForumsLoader).run {
                    val emitter = o as Emitter<Any?>
                    val forums = FollowManager.Holder.INSTANCE.getFollowedForums(context)

                    val dataList = ArrayList<GroupNode<Any?>>()
                    // Nodes are built only when r_2.l0 accepts the followed list; otherwise an
                    // empty list is still emitted.
                    if (r_2.l0(forums)) {
                        forums.forEach {
                            // Forums with siteType 3 get no node; the rest are tagged with node
                            // type 8.
                            if (it.siteType != 3) {
                                val node = GroupNode<Any?>()
                                node.type = 8
                                node.data = it
                                // Lite-mode forums get no children. Others get their cached
                                // subforums sorted by name, then a trailing "view_all" string
                                // child. A null DAO result counts as no subforums, so only the
                                // marker is added.
                                if (!it.isLiteMode) {
                                    val subforums = node.getChildren()
                                    val cacheSubforums = TkForumDaoCore.getSytariaDao().getNonSubonlySubscribeSubforumsOrderByNameAsc(it.id.toInt()) as ArrayList<Sytaria>?
                                        ?: ArrayList()
                                    subforums.addAll(cacheSubforums)
                                    node.getChildren().add("view_all")

                                }
                                dataList.add(node)
                            }
                        }
                    }
                    emitter.onNext(dataList)
                    emitter.onCompleted()
                }
            }
            15 -> {
                (target as DataLoader).run {
                    (o as Emitter<Any?>).onNext(repository.load(params))
                }
            }
            // Replaces the adapter's contents wholesale and expands every group; nothing happens
            // if the adapter is not yet created.
            19 -> {
                (target as TKSelectForumToComposeTopicActivity).let {
                    val adapter = it.adapter
                    if (adapter != null) {
                        adapter.items.clear()
                        adapter.items.addAll(o as List<Nothing>)
                        adapter.notifyDataSetChanged()
                        it.listView.expandAll()
                    }
                }
            }
            20 -> {
                (target as RefreshPresenter).setRefreshing(false)
            }
            // Logs the failure and clears isLoading so another load can start. The error is
            // reported to the view only if one is attached.
            22 -> {
                val error = o as Throwable?
                (target as TkWalletPresenterImp).apply {
                    LogUtil.error(error)
                    isLoading = false
                    (d() as TkWalletView?)?.onLoadError()
                }
            }
            // Every error here is reported as FILE_NOT_EXIST, with the throwable's string form as
            // the message.
            23 -> {
                val e = o as Throwable
                (target as UploadManager.UploadTask).onFailed(UploadManager.FailType.FILE_NOT_EXIST, e.toString())
            }
            else -> {
                (target as AppConfigAction).run {
                    // The callback receives the emitter, so the fetched config is emitted from the
                    // response callback, not from this method.
                    val emitter = o as Emitter<Any?>
                    val getRequest = OkTkAjaxAction(context)
                    getRequest.get("https://config.example/app-bucket/config/app_config.json", AppConfigCallback(this@run, emitter))
                }
            }
        }

    }

    override fun onConnectionStateChanged() {
        NetworkStateMonitor.c(target as NetworkStateMonitor)
    }

    /**
     * 0 does nothing, 1 shows the confirmation toast with the account email and then refreshes,
     * and any other non-zero result only refreshes.
     */
    override fun handleDialogResult(result: Int) {
        (target as AccountEntryActivity).run {
            if (result != 0) {
                if (result == 1) {
                    Toast.makeText(this, getString(R.string.send_confirmemail_message, TkAccountManager.getInstance().getEmail()),
                        Toast.LENGTH_SHORT).show()
                }

                entryFragment.refreshView()
            }
        }
    }

    /**
     * Type 1 forwards to AppLovinNativeAdImpl.y. Any other type drains the cursor and records each
     * remaining row as dropped.
     */
    override fun apply(t: Any?): Any? {
        when(type) {
            1 -> return AppLovinNativeAdImpl.y(target as Transform<Any?, Any?>, t as tl)
            else -> {
                val logDbHelper = target as LogEventStore
                val c = t as Cursor
                while (c.moveToNext()) {
                    // Column 0 is read as the event id and column 1 as its JSON payload; every row
                    // gets the MAX_RETRIES_REACHED reason, and null is returned.
                    val id = c.getInt(0)
                    val jsonData = c.getString(1)
                    logDbHelper.recordDropped(id,  LogEventDropped.Reason.MAX_RETRIES_REACHED, jsonData)
                }
                return null
            }
        }

    }

    override fun openUrl(shopUrl: String?) {
        (target as EntryProfileFragment).let {
            // Exceptions while dismissing the progress dialog are swallowed so the URL is still
            // opened.
            try {
                if (null != it.progressDialog && it.progressDialog.isShowing()) {
                    it.progressDialog.cancel()
                }
            } catch (e: Exception) {
            }
            val uri = Uri.parse(shopUrl)
            // Opens only when the host activity exists and is not finishing.
            if (uri != null && it.hostActivity != null && !it.hostActivity.isFinishing()) {
                val intent = Intent("android.intent.action.VIEW",
                        uri)
                // Starts the view intent only if some activity resolves it, which avoids
                // ActivityNotFoundException; otherwise the click does nothing.
                if (intent.resolveActivity(it.hostActivity.packageManager) != null) {
                    it.startActivity(intent)
                }
            }
        }

    }


    override fun execute(): Any? {
        return (target as EventStore).cleanUp()
    }

    /**
     * Delivers a page of follow results to the fragment's list.
     */
    override fun updateList(mutableList: MutableList<Any>?) {
        val fragment = target as FollowListFragment
        // Page 1 clears the existing items first, so a refresh replaces the list instead of
        // appending to it.
        if (fragment.page == 1) {
            fragment.adapter.run {
                getItems().clear()
                notifyDataSetChanged()
            }
        }
        val isNullOrEmpty = r_2.U(mutableList)
        fragment.adapter.hideLoadMore()
        fragment.adapter.hideLoading()
        // Clears the fragment's isLoading flag before the items are added.
        fragment.isLoading = false
        // The empty view is considered only on page 1; an empty later page just stops adding.
        if (isNullOrEmpty && fragment.page == 1) {
            fragment.adapter.showEmptyView("follow_list")
        }
        fragment.adapter.addItems(mutableList)

    }

    override fun saveState(outState: Bundle) {
        (target as SaverHolder).run {
            saver.saveState(outState)
        }
    }

    /**
     * A non-OK response code is reported as one failure derived from that code.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        (target as IAPManager).apply {
            when (billingResult.responseCode) {
                BillingClient.BillingResponseCode.OK -> {
                    // An OK result with a null purchase list is reported as UNKNOWN.
                    if (purchases == null) {
                        iapListener?.onIAPFailed(IAPException(IAPError.UNKNOWN))
                    } else {
                        // Each purchase is reported separately, so one update can fire several
                        // success or failure callbacks.
                        for (purchase in purchases) {
                            when (purchase.purchaseState) {
                                // State 1 is Play Billing's PURCHASED and state 2 its PENDING; any
                                // other state is reported as UNSPECIFIC_PAYMENT_STATE.
                                1 -> {
                                    // An unacknowledged purchase is acknowledged first, and
                                    // success is reported asynchronously only after the
                                    // acknowledgement returns OK.
                                    if (!purchase.isAcknowledged) {
                                        val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                                                .setPurchaseToken(purchase.purchaseToken)
                                                .build()

                                        billingClient.acknowledgePurchase(acknowledgePurchaseParams) { result ->
                                            if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                                                // Only the first product id is used, so a purchase
                                                // with an empty products list throws here; a null
                                                // iapListener silently drops the result.
                                                iapListener?.onIAPSucceeded(IAPPurchase(SkuId.fromId(purchase.products[0]),
                                                        purchase.purchaseToken,
                                                        purchase.developerPayload,
                                                        true,
                                                        true)
                                                )
                                            } else {
                                                iapListener?.onIAPFailed(IAPException(IAPError.fromResponse(result.responseCode)))
                                            }
                                        }
                                    } else {
                                        // An already-acknowledged purchase is reported as a
                                        // success at once, with the same fields as the
                                        // post-acknowledgement path.
                                        iapListener?.onIAPSucceeded(IAPPurchase(SkuId.fromId(purchase.products[0]),
                                                purchase.purchaseToken,
                                                purchase.developerPayload,
                                                true,
                                                true)
                                        )
                                    }
                                }
                                2 -> {
                                    iapListener?.onIAPFailed(IAPException(IAPError.PENDING_PAYMENT))
                                }
                                else -> iapListener?.onIAPFailed(IAPException(IAPError.UNSPECIFIC_PAYMENT_STATE))
                            }
                        }
                    }
                }
                else -> {
                    iapListener?.onIAPFailed(IAPException(IAPError.fromResponse(billingResult.responseCode)))
                }
            }
        }
    }
}
