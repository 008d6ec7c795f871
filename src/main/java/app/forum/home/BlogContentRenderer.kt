package app.forum.home

import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import app.ui.BaseActivity
import com.melvodex.base.forum.ForumStatus
import model.BlogInfo

/** Turns a blog post's HTML content into views: its text, with its links tappable. */
class BlogContentRenderer(val activity: BaseActivity, val forumStatus: ForumStatus, val isPreview: Boolean) {
    fun render(contents: String?, blogInfo: BlogInfo, position: Int, isQuote: Boolean): List<View?> {
        val text = TextView(activity)
        text.text = Html.fromHtml(contents ?: "")
        text.movementMethod = LinkMovementMethod.getInstance()
        return listOf(text)
    }
}
