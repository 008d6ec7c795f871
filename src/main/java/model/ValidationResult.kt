package model

/** The app's service's answer on a purchase: accepted or not, its message, and whether the account is VIP now. */
data class ValidationResult(val success: Boolean, val message: String?, val vip: Boolean)
