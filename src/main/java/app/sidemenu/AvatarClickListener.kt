package app.sidemenu

import android.view.View

/** A guest's avatar in the side menu opens the forum's login form. */
class AvatarClickListener(val fragment: LeftMenuFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        if (!fragment.forumStatus.isLogin) {
            fragment.menuActivity.openLogin(true)
        }
    }
}
