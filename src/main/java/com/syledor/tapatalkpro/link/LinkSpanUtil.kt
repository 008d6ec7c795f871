package com.syledor.tapatalkpro.link

import android.text.Spannable
import android.text.style.URLSpan
import app.ui.BaseActivity

/** Link spans that open a text's links inside the app (as a tapped link in a post does). */
object LinkSpanUtil {
    /** Each plain URL span of the text becomes a MyClickSpan of the forum, in the colour. */
    @JvmStatic
    fun addLinkSpans(text: Spannable, activity: BaseActivity, forumId: String, color: Int) {
        for (span in text.getSpans(0, text.length, URLSpan::class.java)) {
            if (span is MyClickSpan) continue
            val start = text.getSpanStart(span)
            val end = text.getSpanEnd(span)
            text.removeSpan(span)
            text.setSpan(MyClickSpan(span.url, activity, forumId, color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
}
