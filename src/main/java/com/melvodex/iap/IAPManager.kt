/*
 * Holds the single billing client and turns its callback-based connection, purchase updates and
 * history queries into Rx observables. start builds the client once, and connectBilling calls
 * start and then emits true or false for the connection. acknowledgePurchase and queryVipHistory
 * flatMap that Boolean and turn false into PLAY_STORE_UNAVAILABLE. The connected flag is shared
 * with BillingListener, which changes it on setup results and disconnects, and store purchase
 * updates reach whatever purchaseCallback is set at that moment.
 */
package com.melvodex.iap

import android.content.Context
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PurchasesUpdatedListener
import java.util.Collections
import java.util.HashMap
import java.util.concurrent.atomic.AtomicBoolean
import rx.Emitter
import rx.Observable
import rx.schedulers.Schedulers
import app.session.UserSession
import util.AccountIdCodec

object IAPManager {

    /**
     * Returns the object itself, so code using instance and code naming IAPManager share the same
     * state.
     */
    val instance: IAPManager
        get() = this

    /**
     * Assigned only inside start, and reading it before start has run throws, which is why
     * connectBilling calls start first.
     */
    lateinit var billingClient: BillingClient
    /**
     * Receives every purchase result from purchasesUpdatedListener; while it is null, those
     * results are dropped without notice.
     */
    var purchaseCallback: PurchaseCallback2? = null
    /**
     * Guards start so the client is built only once, even if several threads call it.
     */
    val started = AtomicBoolean(false)
    val connected = AtomicBoolean(false)

    /**
     * SkuDetailsListener fills this from billing callbacks, hence the synchronized wrapper. It is
     * sized for every sku in the three VIP sets, and a later entry for the same SkuId replaces the
     * earlier one.
     */
    val tkSkuMap: MutableMap<SkuId, ProductSku>  = Collections.synchronizedMap(
        HashMap<SkuId, ProductSku>(
            SkuId.MONTHLY_VIP_SKU_SET.size
                    + SkuId.YEARLY_VIP_SKU_SET.size
                    + SkuId.LIFETIME_VIP_SKU_SET.size
        )
    )

    /**
     * Each purchase in a batch gets its own callback, so three purchases can call onSuccess or
     * onError2 three times. An OK result with no purchase list is reported as UNKNOWN.
     */
    val purchasesUpdatedListener = PurchasesUpdatedListener { billingResult, purchases ->
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                if (purchases == null) {
                    purchaseCallback?.onError2(IAPException(IAPError.UNKNOWN))
                } else {
                    for (purchase in purchases) {
                        when (purchase.purchaseState) {
                            // State 1 becomes an IAPPurchase built from the first sku only; state
                            // 2 reports PENDING_PAYMENT, and any other state reports
                            // UNSPECIFIC_PAYMENT_STATE.
                            1 -> {
                                val iapPurchase = IAPPurchase(SkuId.fromString(purchase.skus[0]),
                                        purchase.purchaseToken,
                                        purchase.developerPayload,
                                        true,
                                        true)
                                // An unacknowledged purchase is reported as a success only after
                                // the acknowledge call returns OK; a failed acknowledge becomes an
                                // error from fromCode instead.
                                if (!purchase.isAcknowledged) {
                                    val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                                            .setPurchaseToken(purchase.purchaseToken)
                                            .build()

                                    billingClient.acknowledgePurchase(acknowledgePurchaseParams) { result ->
                                        if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                                            purchaseCallback?.onSuccess(iapPurchase)
                                        } else {
                                            purchaseCallback?.onError2(IAPException(IAPError.fromCode(result.responseCode)))
                                        }
                                    }
                                } else {
                                    purchaseCallback?.onSuccess(iapPurchase)
                                }
                            }
                            2 -> purchaseCallback?.onError2(IAPException(IAPError.PENDING_PAYMENT))
                            else -> purchaseCallback?.onError2(IAPException(IAPError.UNSPECIFIC_PAYMENT_STATE))
                        }
                    }
                }
            }
            else -> purchaseCallback?.onError2(IAPException(IAPError.fromCode(billingResult.responseCode)))
        }
    }

    fun start(context: Context) {
        // compareAndSet turns a second call into a no-op, and the client is built on the
        // application context rather than the one passed in.
        if(started.compareAndSet(false, true)) {
            val ctx = context.applicationContext
            billingClient = BillingClient.newBuilder(ctx).enablePendingPurchases()
                .setListener(purchasesUpdatedListener).build()
            // This connection uses a listener with no callback, so its outcome only updates the
            // connected flag.
            billingClient.startConnection(BillingListener())
        }
    }

    fun acknowledgePurchase(context: Context, purchase: IAPPurchase): Observable<Boolean> {
        // Type 0 tells PurchaseAction to acknowledge rather than consume, and the result emits
        // whether the acknowledge returned code 0.
        return connectBilling(context)
            .flatMap { c ->
                if(c) {
                    Observable.create(PurchaseAction(purchase, this, 0), Emitter.BackpressureMode.BUFFER)
                } else {
                    Observable.error(IAPException(IAPError.PLAY_STORE_UNAVAILABLE))
                }
            }
    }

    fun queryVipHistory(context: Context): Observable<List<IAPPurchase>> {
        return connectBilling(context)
            .observeOn(Schedulers.io())
            .flatMap { o ->
                if(o) {
                    // Active subscriptions and the subscription purchase history are fetched
                    // separately, and zip waits for one list from each.
                    val activeSubs = Observable.create(SubscriptionQueryAction(this), Emitter.BackpressureMode.BUFFER)
                    val inactiveSubs = Observable.create<List<IAPPurchase>>({ e ->
                        billingClient.queryPurchaseHistoryAsync("subs") { result, records ->
                            PurchaseQueryAction(e).processPurchases(result, records)
                        }
                    }, Emitter.BackpressureMode.BUFFER)
                    // The merge goes through a HashSet, so purchases equal under IAPPurchase
                    // equality appear once and the order is not kept. If either query errors, the
                    // zip errors.
                    Observable.zip<Any?, List<IAPPurchase>, List<IAPPurchase>>(activeSubs, inactiveSubs) { a, o ->
                        val hashSet = HashSet<IAPPurchase>(a as List<IAPPurchase>)
                        o.filter {purchase ->
                            !hashSet.contains(purchase)
                        }.forEach { purchase ->
                            hashSet.add(purchase)
                        }
                        ArrayList<IAPPurchase>(hashSet)
                    }
                } else {
                    Observable.error(IAPException(IAPError.PLAY_STORE_UNAVAILABLE))
                }
            }
    }

    fun connectBilling(context: Context): Observable<Boolean> {
        return Observable.create({ e ->
            start(context)
            if (connected.get()) {
                e.onNext(true)
                e.onCompleted()
            } else {
                // The emitter is answered through PurchaseResultCallback, so a failed connection
                // arrives as false rather than as an error.
                billingClient.startConnection(BillingListener(PurchaseResultCallback(e)))
            }
        }, Emitter.BackpressureMode.BUFFER)
    }

    /**
     * The callback is optional; without one, setup results and disconnects only change the
     * connected flag.
     */
    class BillingListener(private val callback: PurchaseCallback? = null): BillingClientStateListener {
        override fun onBillingSetupFinished(billingResult: BillingResult) {
            // Response code 0 counts as connected; any other code clears the flag and passes the
            // debug message to the callback.
            if(billingResult.responseCode == 0) {
                connected.compareAndSet(false, true)
                callback?.onSuccess()
            } else {
                connected.compareAndSet(true, false)
                callback?.onError(billingResult.debugMessage)
            }
        }

        /**
         * Clearing the flag makes the next connectBilling start a new connection instead of
         * answering true at once.
         */
        override fun onBillingServiceDisconnected() {
            connected.compareAndSet(true, false)
            callback?.onError("Play Store disconnected")
        }
    }

    object PurchaseHelper {

        // The decoded payload holds two parts joined by "-"; the first one is returned
        fun extractSkuId(purchase: IAPPurchase): String {
            val obfuscatedAccountId: String = purchase.payload ?: ""
            AccountIdCodec().prepare()
            val tempUser = AccountIdCodec.decode(obfuscatedAccountId)
            // Trailing empty parts are dropped, so a decoded "42-name" yields "42", while "42-" or
            // "a-b-c" do not split into exactly two parts and come back whole.
            val split = Regex("-").split(tempUser, 0).dropLastWhile { it.isEmpty() }.toTypedArray()
            return if (split.size == 2) split[0] else tempUser
        }

        fun isCurrentUserPurchase(purchase: IAPPurchase): Boolean {
            val obfuscatedAccountId: String = purchase.payload ?: ""
            AccountIdCodec().prepare()
            val tempUser = AccountIdCodec.decode(obfuscatedAccountId)
            val userSession: UserSession = UserSession.getInstance()
            // Matches when the decoded payload is "<userId>-<username>" or the bare user id; for
            // example, id 42 with name kim accepts "42-kim" or "42".
            val currentUser: String = userSession.getUserId().toString() + "-" + userSession.getUsername()
            return currentUser == tempUser || userSession.getUserId().toString() == tempUser
        }
    }
}
