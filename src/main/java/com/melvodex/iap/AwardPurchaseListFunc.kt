/*
 * Maps a connection Boolean to a purchase query: true runs PurchaseQueryAction with buffered
 * emission, false fails with PLAY_STORE_UNAVAILABLE.
 */
package com.melvodex.iap

import rx.Emitter
import rx.Observable

class AwardPurchaseListFunc(private val manager: IAPManager): (Boolean) -> Observable<out List<IAPPurchase>> {

    override fun invoke(complete: Boolean): Observable<out List<IAPPurchase>> {
        return if (complete) {
            Observable.create(PurchaseQueryAction(manager), Emitter.BackpressureMode.BUFFER)
        } else {
            Observable.error(IAPException(IAPError.PLAY_STORE_UNAVAILABLE))
        }
    }

}
