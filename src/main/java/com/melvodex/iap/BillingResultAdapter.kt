package com.melvodex.iap

import com.android.billingclient.api.b_2
import com.android.billingclient.api.f_2
import rx.Emitter

/**
 * True only for result code 0, false otherwise. It never emits an error.
 */
class BillingResultAdapter(val e: Emitter<Boolean>): b_2 {

    override fun a(result: f_2) {
        e.onNext(result.a == 0)
        e.onCompleted()
    }
}
