package app.sidemenu

import android.view.View

/** Takes the clicks on the side menu's empty parts, so that they don't reach the screen below. */
class ProfileClickListener : View.OnClickListener {
    override fun onClick(view: View) {
    }
}
