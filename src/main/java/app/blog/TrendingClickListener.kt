package app.blog

import android.content.Intent
import android.view.View
import com.syledor.tapatalkpro.activity.forum.more.SeeMorePopularActivity

/** The header of the recommended posts' row: more of the forum's posts (see-more type 1, articles). */
class TrendingClickListener(val adapter: BlogDetailAdapter, val position: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        val context = adapter.context
        val intent = Intent(context, SeeMorePopularActivity::class.java)
        intent.putExtra("melvodex_forum_id", adapter.forumStatus.id)
        intent.putExtra("type", 1)
        intent.putExtra("cmsurl", adapter.forumStatus.getCmsUrl(context))
        context.startActivity(intent)
    }
}
