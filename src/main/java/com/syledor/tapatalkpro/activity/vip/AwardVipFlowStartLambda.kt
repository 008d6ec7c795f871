/*
 * One-argument function over a nullable list of IAPPurchase, created with an AwardVipFlow; a null
 * list fails the !! check at once.
 */
package com.syledor.tapatalkpro.activity.vip

import com.melvodex.iap.IAPPurchase
import kotlin.jvm.internal.Lambda

internal class AwardVipFlowStartLambda(flow: AwardVipFlow) :
    Lambda<Unit>(1),
    (List<IAPPurchase>?) -> Unit {
    override fun invoke(value: List<IAPPurchase>?) {
        val iterator = value!!.iterator()
        if (iterator.hasNext()) {
            iterator.next()
            throw NullPointerException()
        }
        throw NullPointerException()
    }
}
