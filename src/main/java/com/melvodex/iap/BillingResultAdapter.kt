/*
 * Adapts an acknowledge response to a one-shot emitter, emitting true only for response code 0 and
 * then completing.
 */
package com.melvodex.iap

import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingResult
import rx.Emitter

class BillingResultAdapter(val e: Emitter<Boolean>): AcknowledgePurchaseResponseListener {

    override fun onAcknowledgePurchaseResponse(result: BillingResult) {
        e.onNext(result.responseCode == 0)
        e.onCompleted()
    }
}
