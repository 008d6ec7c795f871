package androidx.credentials

class h_2 {
    /**
     * Each method ignores its argument and throws, so no call returns normally.
     */
    companion object {
        /** Always throws a NullPointerException. */
        @JvmStatic
        fun a(executorStubs: h_2) {
            throw NullPointerException()
        }

        /** Always throws a NullPointerException. */
        @JvmStatic
        fun b(executorStubs: h_2) {
            throw NullPointerException()
        }

        /** Always throws a NullPointerException. */
        @JvmStatic
        fun c(executorStubs: h_2) {
            throw NullPointerException()
        }
    }
}
