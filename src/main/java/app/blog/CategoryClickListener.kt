package app.blog

import android.view.View

/** The category header: back to all categories. */
class CategoryClickListener(val adapter: BlogListAdapter) : View.OnClickListener {
    override fun onClick(v: View?) {
        adapter.blogCategory = null
        adapter.notifyDataSetChanged()
    }
}
