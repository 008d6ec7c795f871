package app.account

import android.app.Activity
import app.api.EmailConfirmer
import app.session.UserSession
import rx.schedulers.Schedulers

/** The account's actions that a screen starts. */
object ActivityUtils {
    /** Asks the service, in the background, to send the account's confirmation email again; a failure is dropped. */
    @JvmStatic
    fun resendConfirmEmail(activity: Activity) {
        EmailConfirmer(activity).resend(UserSession.getInstance().email).subscribeOn(Schedulers.io()).subscribe({ }, { })
    }
}
