package app.blog

import android.view.View

/** An interest tag under a post: takes the tap (nothing in the code says where a tag leads). */
class ThreadTagClickListener(val adapter: BlogDetailAdapter) : View.OnClickListener {
    override fun onClick(v: View?) {
    }
}
