package androidx.credentials.playservices

class a_2 : Runnable {
    /**
     * Running this always ends in a NullPointerException.
     */
    override fun run() {
        // The callback is always missing here
        throw NullPointerException()
    }
}
