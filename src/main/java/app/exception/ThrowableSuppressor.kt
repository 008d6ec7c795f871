package app.exception

import platform.BaseThrowableSuppressor

open class ThrowableSuppressor : BaseThrowableSuppressor() {

    final override fun addSuppressed(cause: Throwable, exception: Throwable) {
        val sdkInt = SdkVersion.sdkInt
        // Throwable.addSuppressed is only available on Android from API 19; older devices fall
        // back to the base implementation.
        if (sdkInt == null || sdkInt >= 19) { // off Android, or on API level 19 and above
            cause.addSuppressed(exception)
        } else {
            super.addSuppressed(cause, exception)
        }
    }

    object SdkVersion {

        // Android's SDK_INT read by reflection, null when not running on Android
        @JvmField
        val sdkInt: Int? = try {
            // VERSION is a nested class, so its binary name uses $, escaped here to avoid Kotlin
            // string templating.
            Class.forName("android.os.Build\$VERSION")
                .getField("SDK_INT")
                .get(null) as? Int
        } catch (error: Throwable) {
            null
        }?.takeIf {
            // A non-positive value is treated as not running on Android, so addSuppressed is
            // called directly.
            it > 0
        }

    }


}
