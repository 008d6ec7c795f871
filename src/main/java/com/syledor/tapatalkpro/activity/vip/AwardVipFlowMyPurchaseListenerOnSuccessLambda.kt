/*
 * One-argument function over a nullable ValidationResult, holding an
 * AwardVipFlow.MyPurchaseListener and the IAPPurchase it was created for.
 */
package com.syledor.tapatalkpro.activity.vip

import com.melvodex.iap.IAPPurchase
import kotlin.jvm.internal.Lambda
import model.ValidationResult

internal class AwardVipFlowMyPurchaseListenerOnSuccessLambda(
    private val listener: AwardVipFlow.MyPurchaseListener,
    private val purchase: IAPPurchase,
) :
    Lambda<Unit>(1),
    (ValidationResult?) -> Unit {
    override fun invoke(value: ValidationResult?) {
        value!!
        throw NullPointerException()
    }
}
