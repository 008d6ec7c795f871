package com.melvodex.iap

import com.android.billingclient.api.a_2
import com.android.billingclient.api.c0_2
import com.android.billingclient.api.e0_2
import com.android.billingclient.api.g_2
import com.android.billingclient.api.s_2
import com.android.billingclient.api.x_2
import rx.Emitter
import rx.functions.Action1

// Type 0 acknowledges the purchase, any other type consumes it
class PurchaseAction(private val purchase: IAPPurchase, private val manager: IAPManager, private val type: Int): Action1<Emitter<Boolean>> {

    /**
     * In both branches a missing token throws before any billing call is made.
     */
    override fun call(t: Emitter<Boolean>) {
        when (type) {
            0 -> {
                a_2.a_3()
                val token = purchase.token ?: throw java.lang.IllegalArgumentException("Purchase token must be set")
                val params = a_2()
                params.a = token
                manager.billingClient.b(params, BillingResultAdapter(t))
            }
            else -> {
                val token = purchase.token ?: throw java.lang.IllegalArgumentException("Purchase token must be set")
                val params = g_2()
                params.a = token
                val client = manager.billingClient
                val listener = SubscriptionQueryAction(t)
                // When client.c() is false, or the scheduled call returns null, the listener is
                // called at once with a failure result instead of waiting for a reply.
                if (!client.c()) {
                    val result = e0_2.l
                    client.l(c0_2.a(2, 4, result))
                    listener.a(result, params.a)
                } else if (client.k(x_2(client, params, listener, 1), 30000L, s_2(client, listener, params), client.g()) == null) {
                    val result = client.i()
                    client.l(c0_2.a(25, 4, result))
                    listener.a(result, params.a)
                }
            }
        }
    }

}
