package util

import android.util.Base64

/**
 * The account a purchase is made for ("<user id>-<username>"), carried in the purchase as its
 * obfuscated account id: URL-safe Base64 without padding.
 */
class AccountIdCodec {
    /** Nothing to set up: the codec keeps no state. */
    fun prepare() {
    }

    companion object {
        private const val FLAGS = Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP

        fun encode(account: String): String = Base64.encodeToString(account.toByteArray(), FLAGS)

        /** A value that is not such Base64 is returned as it is. */
        fun decode(value: String): String = try {
            String(Base64.decode(value, FLAGS))
        } catch (e: IllegalArgumentException) {
            value
        }
    }
}
