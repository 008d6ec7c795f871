/*
 * Runs the buying of one VIP sku from a BaseActivity. checkAndPurchase sends guest or logged-out
 * sessions to the join flow. Otherwise it queries the VIP history and does one of three things: it
 * acknowledges a usable earlier purchase through VipCheckSubscriber, asks about a purchase tied to
 * another account, or calls launchPurchase, which queries the sku's details and opens the store's
 * billing flow. PurchaseListener receives the billing outcome, logs analytics when position is set
 * and passes a bought purchase to validatePurchase, whose VerifyCallback dismisses loadingDialog
 * and reports the result. skuId has to be set before either entry point, and both callbacks reach
 * the request only through a WeakReference.
 */
package com.syledor.tapatalkpro.activity.vip

import app.session.UserSession
import androidx.appcompat.app.AlertDialog
import app.ui.BaseActivity
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.SkuDetailsParams
import com.syledor.tapatalkpro.activity.vip.view.TransitionLightHouseToVipActivity
import com.syledor.tapatalkpro.activity.vip.view.VipPurchaseActivity
import com.syledor.tapatalkpro.directory.tapatalklogin.ObJoinActivity
import com.melvodex.base.analytics.MelvodexTracker
import com.melvodex.iap.IAPError
import com.melvodex.iap.IAPException
import com.melvodex.iap.IAPManager
import com.melvodex.iap.IAPPurchase
import com.melvodex.iap.PurchaseCallback2
import com.melvodex.iap.SkuId
import com.melvodex.trinitunercomv3forums.R
import app.util.AppEvent2
import app.util.ForumRequests
import app.util.StringUtils
import app.util.ToastUtils
import java.lang.ref.WeakReference
import kotlin.jvm.internal.r_2
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import util.AccountIdCodec
import app.forum.order.AppUtils
import validation.PurchaseValidator

public class PurchaseRequest(val activity: BaseActivity) : VipSkuBase() {
    /**
     * Analytics tag. When non-null, each purchase event here carries it as "Position"; when null,
     * no purchase event is logged at all. It is also passed unchanged to startPurchaseActivity
     * after a user cancel.
     */
    public var position: String? = null

    /**
     * Must be assigned before checkAndPurchase or launchPurchase runs; reading it unset throws
     * UninitializedPropertyAccessException, and that includes the listener's analytics reads.
     */
    public lateinit var skuId: SkuId

    /**
     * Called only from VerifyCallback after a successful validation, before the app event and
     * toast; when it is null, success proceeds with nothing extra.
     */
    public var onSuccessCallback: OnSuccessCallback? = null

    public companion object {
        /**
         * Shared by the store-success path and onPurchaseChecked, so both show the same validating
         * dialog and report through VerifyCallback.
         */
        public fun validatePurchase(purchaseRequest: PurchaseRequest, purchase: IAPPurchase) {
            val roomActivity = purchaseRequest.activity
            if (!roomActivity.isFinishing) {
                // Any earlier dialog is dismissed before a new one replaces it in loadingDialog,
                // so repeated validations leave only the latest open; with a finishing activity no
                // dialog is shown, but validation still runs.
                purchaseRequest.loadingDialog?.dismiss()
                purchaseRequest.loadingDialog = ForumRequests(roomActivity, R.string.validating).apply { show() }
            }
            // VerifyCallback keeps only a weak reference, so if the request has been collected by
            // the time the result arrives, the result is dropped with no toast or dismissal.
            PurchaseValidator(roomActivity, VerifyCallback(purchaseRequest)).validate(purchase)
        }

        /** The request's own earlier purchase, acknowledged (or not), goes to validation. */
        @JvmStatic
        public fun onPurchaseChecked(purchaseRequest: PurchaseRequest, purchase: IAPPurchase) {
            validatePurchase(purchaseRequest, purchase)
        }
    }

    public fun checkAndPurchase() {
        // precedingPurchase holds the guest flag. The history is queried only for a session that
        // is not a guest and is logged in; anything else goes to the join flow below.
        val precedingPurchase = UserSession.getInstance().isGuest()
        val observersOrBuilder = activity
        if (!precedingPurchase && UserSession.getInstance().isLoggedIn()) {
            // The query is bound to the activity's lifecycle and delivered on the main thread, so
            // the dialogs below can be built directly. A failed query does not block buying; it
            // falls back to launchPurchase.
            IAPManager.instance.queryVipHistory(
                observersOrBuilder,
            ).compose(observersOrBuilder.bindToLifecycle()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                object : Subscriber<Any?>() {
                    public override fun onCompleted() {
                    }

                    public override fun onError(e: Throwable?) {
                        this@PurchaseRequest.launchPurchase()
                    }

                    public override fun onNext(t: Any?) {
                        val purchases = t as List<IAPPurchase>?
                        val purchaseRequest = this@PurchaseRequest
                        // When r_2.U(purchases) holds, buying starts with no further checks.
                        if (r_2.U(purchases)) {
                            purchaseRequest.launchPurchase()
                            return
                        }
                        // Purchases with no payload, or passing isCurrentUserPurchase, compete by
                        // compareTo and the greatest wins; because the test is strict, the first
                        // of equal ones stays. All others fall into anotherAccountPurchase, which
                        // keeps the last one seen. For example, [other X, own A, own B] with A < B
                        // gives activePurchase B and anotherAccountPurchase X.
                        var activePurchase: IAPPurchase? = null
                        var anotherAccountPurchase: IAPPurchase? = null
                        for (purchase in purchases!!) {
                            if (StringUtils.isEmpty(purchase.payload) || IAPManager.PurchaseHelper.isCurrentUserPurchase(purchase)) {
                                if (activePurchase == null || activePurchase.compareTo(purchase) < 0) {
                                    activePurchase = purchase
                                }
                            } else {
                                anotherAccountPurchase = purchase
                            }
                        }

                        // A usable own purchase outranks another account's, so the notice about
                        // another account only appears when nothing usable was found.
                        if (activePurchase != null) {
                            // No new purchase is launched on this path; the acknowledge result and
                            // the chosen purchase go to VipCheckSubscriber.
                            IAPManager.instance.acknowledgePurchase(
                                purchaseRequest.activity,
                                activePurchase,
                            ).compose(purchaseRequest.activity.bindToLifecycle())
                                .subscribe(VipCheckSubscriber(purchaseRequest, activePurchase))
                            return
                        }

                        if (anotherAccountPurchase != null) {
                            val context = purchaseRequest.activity
                            val builder = AlertDialog.Builder(context)
                            // The message names the other purchase's sku and the current session's
                            // user id.
                            builder.setMessage(
                                context.getString(
                                    R.string.already_subscribed_vip_for_another_account_tip,
                                    IAPManager.PurchaseHelper.extractSkuId(anotherAccountPurchase),
                                    UserSession.getInstance().getUserId().toString(),
                                ),
                            )
                            // The positive button's listener holds this request, so the buying
                            // flow can continue from it.
                            builder.setPositiveButton(R.string.sure, VipDialogConfirmListener(purchaseRequest))
                            builder.setNegativeButton(R.string.cancel, DismissOnClickListener())
                            builder.create().show()
                            return
                        }

                        // Reached only when the loop saw no purchase at all, since each purchase
                        // lands in one of the two variables above.
                        purchaseRequest.launchPurchase()
                    }
                },
            )
            return
        }

        // No purchase starts here; the join flow is opened with the "data_from_purchase_activity"
        // argument.
        ObJoinActivity.startJoinFlow(observersOrBuilder, "data_from_purchase_activity", null)
    }

    public fun launchPurchase() {
        // The attempt is logged before anything is queried, so it is recorded even if the sku
        // query later fails.
        if (position != null) {
            val tracker =
                MelvodexTracker.getInstance()
            val skuName = VipSkuBase.getSkuName(skuId)
            val graphicsProvider = position
            val hashMap = HashMap<String, Any?>()
            hashMap.put("Type", skuName)
            hashMap.put("Position", graphicsProvider)
            tracker.logEventWithParams("VIP Subscription Purchase", hashMap)
        }

        val iapManager = IAPManager.instance
        val currentSkuId = skuId
        // The same listener is assigned to IAPManager.purchaseCallback and is also called directly
        // below when the query or launch fails, so both kinds of outcome meet in PurchaseListener.
        val listener = PurchaseListener(this)
        iapManager.purchaseCallback = listener
        // Lifetime and award SKUs are one-time products, the rest are subscriptions
        val skuDetailsParams = SkuDetailsParams.newBuilder()
            .setSkusList(java.util.Collections.singletonList(currentSkuId.value))
            .setType(
                if (!SkuId.Companion.LIFETIME_VIP_SKU_SET.contains(currentSkuId) &&
                    !SkuId.Companion.AWARD_SKU_SET.contains(currentSkuId)
                ) "subs" else "inapp",
            )
            .build()
        iapManager.billingClient.querySkuDetailsAsync(skuDetailsParams) { result, details ->
            // The store's flow opens for the sku, tied to "<user id>-<username>"; a failed query
            // or launch reaches the callback as its error.
            val error = when {
                // Response code 0 is the only success. Any other code becomes an IAPError through
                // fromCode, and a null or empty details list counts as QUERY_SKU_FAILED.
                result.responseCode != 0 -> IAPError.fromCode(result.responseCode)
                details.isNullOrEmpty() -> IAPError.QUERY_SKU_FAILED
                else -> {
                    val session = UserSession.getInstance()
                    // Only the first SkuDetails entry is used, matching the single sku put in the
                    // query.
                    val code = iapManager.billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(details[0])
                        .setObfuscatedAccountId(AccountIdCodec.encode("${session.getUserId()}-${session.getUsername()}")).build()).responseCode
                    if (code == 0) null else IAPError.fromCode(code)
                }
            }
            // A null error means the billing flow opened, so nothing is reported here.
            error?.let { listener.onError2(IAPException(it)) }
        }
    }

    /** Buying goes on after the user confirms the notice of another account's subscription. */
    public fun onConfirmClicked() {
        launchPurchase()
    }

    /**
     * The weak reference lets the request be collected while validation is pending; a cleared
     * reference ends onResult silently.
     */
    private class VerifyCallback(purchaseRequest: PurchaseRequest) : PurchaseValidator.Callback {
        private val ref = WeakReference(purchaseRequest)

        override fun onResult(message: String?, isSuccess: Boolean) {
            if (ref == null) {
                return
            } else {
                val purchaseRequest = ref.get()
                if (purchaseRequest == null) {
                    return
                } else {
                    purchaseRequest.loadingDialog?.dismiss()
                    val participantManager = purchaseRequest.activity
                    // On success, four steps run in order: onSuccessCallback, the
                    // "purchase_vip_successfully" event, the already-VIP toast, then finishing the
                    // activity. Only TransitionLightHouseToVipActivity or VipPurchaseActivity is
                    // finished; any other activity stays open.
                    if (isSuccess) {
                        purchaseRequest.onSuccessCallback?.onSuccess()
                        AppUtils.postEvent(
                            AppEvent2("purchase_vip_successfully"),
                        )
                        ToastUtils.showToast(participantManager, R.string.already_vip_tip)
                        if (participantManager is TransitionLightHouseToVipActivity || participantManager is VipPurchaseActivity) {
                            participantManager.finish()
                        }
                    } else {
                        // The validator's message is shown when it has text; otherwise the generic
                        // vip_purchase_failed string is shown.
                        if (StringUtils.isNotEmpty(message)) {
                            ToastUtils.showToast(participantManager, message)
                        } else {
                            ToastUtils.showToast(participantManager, participantManager.getString(R.string.vip_purchase_failed))
                        }
                    }
                }
            }
        }
    }

    /**
     * Receives the outcome of each launchPurchase; like VerifyCallback, it does nothing once the
     * request has been collected.
     */
    private class PurchaseListener(purchaseRequest: PurchaseRequest) : PurchaseCallback2 {
        private val ref = WeakReference(purchaseRequest)

        override fun onError2(throwable: IAPException?) {
            if (ref == null) {
                return
            } else {
                val purchaseRequest = ref.get()
                if (purchaseRequest == null) {
                    return
                } else {
                    // With position set, PENDING_PAYMENT is logged as "VIP Subscription Purchase
                    // Done". Any other error is logged as "VIP Subscription Purchase Failed", with
                    // the error's value under "reason".
                    if (purchaseRequest.position != null) {
                        if (throwable!!.error == IAPError.PENDING_PAYMENT) {
                            val tracker =
                                MelvodexTracker.getInstance()
                            val skuName = VipSkuBase.getSkuName(purchaseRequest.skuId)
                            val reason = purchaseRequest.position
                            val hashMap = HashMap<String, Any?>()
                            hashMap.put("Type", skuName)
                            hashMap.put("Position", reason)
                            tracker.logEventWithParams("VIP Subscription Purchase Done", hashMap)
                        } else {
                            val tracker2 =
                                MelvodexTracker.getInstance()
                            val type = VipSkuBase.getSkuName(purchaseRequest.skuId)
                            val position = purchaseRequest.position
                            val reason2 =
                                throwable.error.value
                            val hashMap2 = HashMap<String, Any?>()
                            hashMap2.put("Type", type)
                            hashMap2.put("Position", position)
                            hashMap2.put("reason", reason2)
                            tracker2.logEventWithParams("VIP Subscription Purchase Failed", hashMap2)
                        }
                    }

                    // Pending payment shows an OK-only notice, a user cancel may reopen the
                    // purchase screen, and every other error is shown as a toast of the
                    // exception's message.
                    val status = throwable!!.error
                    val errorOrBuilder = IAPError.PENDING_PAYMENT
                    val participantManager = purchaseRequest.activity
                    if (status == errorOrBuilder) {
                        val responseInfo =
                            AlertDialog.Builder(
                                participantManager,
                            )
                        responseInfo.setMessage(R.string.pending_payment_tip)
                        responseInfo.setPositiveButton(R.string.Okay, MultiDismissClickListener(0))
                        responseInfo.show()
                    } else if (throwable.error ==
                        IAPError.USER_CANCELLED
                    ) {
                        // On one of the two VIP screens, a cancel just leaves the user there; from
                        // anywhere else, VipPurchaseActivity is opened with the same position.
                        if (participantManager is VipPurchaseActivity ||
                            participantManager is TransitionLightHouseToVipActivity
                        ) {
                            return
                        }
                        VipPurchaseActivity.startPurchaseActivity(participantManager, purchaseRequest.position)
                        return
                    } else {
                        ToastUtils.showToast(participantManager, throwable.message)
                    }
                }
            }
        }

        /**
         * A completed store purchase is logged when position is set, then handed to
         * validatePurchase, which shows the loading dialog and finishes through VerifyCallback.
         */
        override fun onSuccess(purchase: IAPPurchase) {
            if (ref == null) {
                return
            } else {
                val purchaseRequest = ref.get()
                if (purchaseRequest == null) {
                    return
                } else {
                    if (purchaseRequest.position != null) {
                        val tracker =
                            MelvodexTracker.getInstance()
                        val skuName = VipSkuBase.getSkuName(purchaseRequest.skuId)
                        val instance = purchaseRequest.position
                        val hashMap = HashMap<String, Any?>()
                        hashMap.put("Type", skuName)
                        hashMap.put("Position", instance)
                        tracker.logEventWithParams("VIP Subscription Purchase Done", hashMap)
                    }

                    PurchaseRequest.Companion.validatePurchase(purchaseRequest, purchase)
                }
            }
        }
    }
}
