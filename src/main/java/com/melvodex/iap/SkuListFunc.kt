package com.melvodex.iap

import com.applovin.impl.uw
import rx.Emitter
import rx.Observable

class SkuListFunc(private val manager: IAPManager): (Boolean) -> Observable<out List<ProductSku>> {

    override fun invoke(complete: Boolean): Observable<List<ProductSku>> {
        return if(complete) {
            // Subscription and one-time skus are queried separately.
            val subInApp = Observable.create<List<ProductSku>>(uw(manager, true), Emitter.BackpressureMode.BUFFER)
            val oneTimeInApp = Observable.create<List<ProductSku>>(uw(manager, false), Emitter.BackpressureMode.BUFFER)
            // zip emits once both lists arrive, subscriptions first, and fails if either query
            // fails.
            Observable.zip<List<ProductSku>, List<ProductSku>, List<ProductSku>>(subInApp, oneTimeInApp) { s, o ->
                val list = ArrayList<ProductSku>()
                list.addAll(s)
                list.addAll(o)
                return@zip list
            }
        } else {
            Observable.error(IAPException(IAPError.PLAY_STORE_UNAVAILABLE))
        }
    }

}
