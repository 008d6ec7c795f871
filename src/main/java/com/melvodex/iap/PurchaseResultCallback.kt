/*
 * Completes a connection emitter with true on success or false on error, discarding the error
 * message.
 */
package com.melvodex.iap

import rx.Emitter

class PurchaseResultCallback(private val e: Emitter<Boolean>): PurchaseCallback {

    override fun onError(message: String) {
        e.onNext(false)
        e.onCompleted()
    }

    override fun onSuccess() {
        e.onNext(true)
        e.onCompleted()
    }
}
