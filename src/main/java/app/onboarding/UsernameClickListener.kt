/*
 * Sends the update-view action event with ActionType set to username on every click of the view it
 * is attached to.
 */
package app.onboarding

import android.view.View
import com.melvodex.base.analytics.MelvodexTracker

class UsernameClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        val param = HashMap<String, Any>()
        param.put("ActionType", "username")
        MelvodexTracker.getInstance().sendEventWithParams("FB/G update view：Action", param)
    }
}
