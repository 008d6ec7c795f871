package com.melvodex.iap

import android.content.Context
import com.android.billingclient.api.c_2
import com.android.billingclient.api.d_2
import com.android.billingclient.api.f_2
import com.applovin.impl.yu
import java.util.Collections
import java.util.HashMap
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.p_2
import rx.Emitter
import rx.Observable
import rx.schedulers.Schedulers
import app.session.UserSession
import util.AccountIdCodec

object IAPManager {

    lateinit var billingClient: c_2
    var listener: PurchaseCallback2? = null
    /**
     * started makes start run at most once. connected follows the latest state reported to
     * BillingListener.
     */
    val started = AtomicBoolean(false)
    val connected = AtomicBoolean(false)

    /**
     * Sized for every known VIP sku and synchronized, since SkuDetailsListener writes entries
     * while other code may read them.
     */
    val tkSkuMap: MutableMap<SkuId, ProductSku>  = Collections.synchronizedMap(
        HashMap<SkuId, ProductSku>(
            SkuId.MONTHLY_VIP_SKU_SET.size
                    + SkuId.YEARLY_VIP_SKU_SET.size
                    + SkuId.LIFETIME_VIP_SKU_SET.size
        )
    )

    val purchasesUpdatedListener = androidx.credentials.playservices.d_2(this, 28)

    fun start(context: Context) {
        // compareAndSet turns repeated or concurrent calls into no-ops. billingClient stays
        // uninitialized until the first call, so reading it earlier throws.
        if(started.compareAndSet(false, true)) {
            // The application context keeps an activity from being held past its lifetime.
            val ctx = context.applicationContext
            val listener = p_2()
            val updatesListener = purchasesUpdatedListener
                ?: throw IllegalArgumentException("Please provide a valid listener for purchases updates.")
            billingClient = c_2(listener, ctx, updatesListener)
            // No callback is passed, so the connection outcome only updates connected.
            billingClient.f(BillingListener())
        }
    }

    fun rxAsyncAcknowledgePurchase(context: Context, purchase: IAPPurchase): Observable<Boolean> {
        return connectBilling(context)
            .flatMap { c ->
                if(c) {
                    // Type 0 makes PurchaseAction acknowledge rather than consume.
                    Observable.create(PurchaseAction(purchase, this, 0), Emitter.BackpressureMode.BUFFER)
                } else {
                    Observable.error(IAPException(IAPError.PLAY_STORE_UNAVAILABLE))
                }
            }
    }

    fun rxAsyncQueryPurchaseVipHistoryList(context: Context): Observable<List<IAPPurchase>> {
        return connectBilling(context)
            .observeOn(Schedulers.io())
            .flatMap { o ->
                if(o) {
                    val activeSubs = Observable.create(SubscriptionQueryAction(this), Emitter.BackpressureMode.BUFFER)
                    val inactiveSubs = Observable.create(yu(this), Emitter.BackpressureMode.BUFFER)
                    // zip waits for one list from each query. Purchases present in both are kept
                    // once, by IAPPurchase equality, and the result order is unspecified.
                    Observable.zip(activeSubs, inactiveSubs) { a, o ->
                        val hashSet = HashSet<IAPPurchase>(a)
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
        return Observable.create(com.applovin.impl.sdk.ad.d_2(10, this, context), Emitter.BackpressureMode.BUFFER)
    }

    /**
     * Result code 0 counts as connected. Any other code, or a disconnect, clears connected and
     * reports to the optional callback.
     */
    class BillingListener(private val callback: PurchaseCallback? = null): d_2 {
        override fun a(billingResult: f_2) {
            if(billingResult.a == 0) {
                connected.compareAndSet(false, true)
                callback?.onSuccess()
            } else {
                connected.compareAndSet(true, false)
                callback?.onError(billingResult.b)
            }
        }

        override fun b() {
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
            // Example: "42-alice" splits to [42, alice] and returns "42". A value that does not
            // split into exactly two parts is returned whole.
            val split = Regex("-").split(tempUser, 0).dropLastWhile { it.isEmpty() }.toTypedArray()
            return if (split.size == 2) split[0] else tempUser
        }

        fun isCurrentUserPurchase(purchase: IAPPurchase): Boolean {
            val obfuscatedAccountId: String = purchase.payload ?: ""
            AccountIdCodec().prepare()
            val tempUser = AccountIdCodec.decode(obfuscatedAccountId)
            val userSession: UserSession = UserSession.getInstance()
            val currentUser: String = userSession.getUserId().toString() + "-" + userSession.getUsername()
            // Accepts both the "id-name" form and the bare id as the current user.
            return currentUser == tempUser || userSession.getUserId().toString() == tempUser
        }
    }
}
