package app.blog

import android.view.View

/** A "liked this post" row: takes the tap, so it doesn't reach the list (the row names no target). */
class LikeUserClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
    }
}
