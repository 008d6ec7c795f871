/*
 * Lists four VIP product kinds, each with a lowercase type string.
 */
package com.melvodex.iap

enum class VipProductType(val type: String) {
    MONTHLY("monthly"),
    YEARLY("yearly"),
    LIFETIME("lifetime"),
    AWARD("award")
}
