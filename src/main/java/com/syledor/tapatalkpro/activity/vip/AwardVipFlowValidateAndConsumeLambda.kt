/*
 * One-argument function over a nullable ValidationResult, created with an IAPPurchase and an
 * AwardVipFlow; a null result throws at the !! check.
 */
package com.syledor.tapatalkpro.activity.vip

import com.melvodex.iap.IAPPurchase
import kotlin.jvm.internal.Lambda
import model.ValidationResult

internal class AwardVipFlowValidateAndConsumeLambda(private val iapPurchase: IAPPurchase, flow: AwardVipFlow) :
    Lambda<Unit>(1),
    (ValidationResult?) -> Unit {
    override fun invoke(value: ValidationResult?) {
        value!!
    }
}
