/*
 * Names the failure kinds the billing code reports, each with a lowercase string that IAPException
 * uses as its message; fromCode turns a raw billing response code into one of them.
 */
package com.melvodex.iap

enum class IAPError(val value: String) {
    PLAY_STORE_UNAVAILABLE("play_store_unavailable"),
    IAP_SERVICE_TIMEOUT("iap_service_timeout"),
    REQUEST_NOT_SUPPORTED("request_not_supported"),
    USER_CANCELLED("user_cancelled"),
    DEVICE_NOT_SUPPORTED("device_not_supported"),
    ITEM_UNAVAILABLE("item_unavailable"),
    DEVELOPER_ERROR("developer_error"),
    ERROR("error"),
    ITEM_ALREADY_OWNED("item_already_owned"),
    ITEM_NOT_OWNED("item_not_owned"),
    PURCHASE_FLOW_NOT_STARTED("purchase_flow_not_started"),
    UNSPECIFIC_PAYMENT_STATE("unspecific_payment_state"),
    PENDING_PAYMENT("pending_payment"),
    QUERY_SKU_FAILED("query_sku_failed"),
    ACKNOWLEDGE_FAILED("acknowledge_failed"),
    UNKNOWN("unknown");

    companion object {
        // Maps a billing response code to an error
        fun fromCode(code: Int): IAPError {
            // Both -1 and 2 map to PLAY_STORE_UNAVAILABLE, while 0 and any code outside -3..8 fall
            // to UNKNOWN. The shown callers only call this after a code has failed their own
            // success check.
            return when(code) {
                -3 -> IAP_SERVICE_TIMEOUT
                -2 -> REQUEST_NOT_SUPPORTED
                -1 -> PLAY_STORE_UNAVAILABLE
                1 -> USER_CANCELLED
                2 -> PLAY_STORE_UNAVAILABLE
                3 -> DEVICE_NOT_SUPPORTED
                4 -> ITEM_UNAVAILABLE
                5 -> DEVELOPER_ERROR
                6 -> ERROR
                7 -> ITEM_ALREADY_OWNED
                8 -> ITEM_NOT_OWNED
                else -> UNKNOWN
            }
        }
    }
}
