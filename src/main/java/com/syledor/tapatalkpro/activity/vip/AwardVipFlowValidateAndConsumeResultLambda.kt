/*
 * Stateless singleton function that takes a nullable Boolean and returns Unit.
 */
package com.syledor.tapatalkpro.activity.vip

import kotlin.jvm.internal.Lambda

internal object AwardVipFlowValidateAndConsumeResultLambda :
    Lambda<Unit>(1),
    (Boolean?) -> Unit {
    override fun invoke(value: Boolean?) {
    }
}
