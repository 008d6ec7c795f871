package androidx.credentials.playservices

/**
 * The exception passed in is not kept; run always throws.
 */
class b_2(e: Exception) : Runnable {
    override fun run() {
        // The callback is always missing here
        throw NullPointerException()
    }
}
