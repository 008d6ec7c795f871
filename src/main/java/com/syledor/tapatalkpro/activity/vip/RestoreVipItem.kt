/*
 * Pairs a purchase with the label shown for it in VipManager's restore list.
 */
package com.syledor.tapatalkpro.activity.vip

import com.melvodex.iap.IAPPurchase

public data class RestoreVipItem(public val purchase: IAPPurchase, public val description: String)
