/*
 * Marks keyword matches in bold on a TextView without caring about case. It searches a lowercased
 * copy of the text and uses the offsets it finds to place spans on a copy of the original.
 */
package app.forum.search

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.widget.TextView

/** Sets a text on a view with each occurrence of the search keyword (any case) in bold. */
class KeywordHighlighter(private val keyword: String?) {
    fun setText(view: TextView, text: CharSequence?) {
        if (text == null || keyword.isNullOrEmpty()) {
            view.text = text
            return
        }
        val builder = SpannableStringBuilder(text)
        val lower = text.toString().lowercase()
        val word = keyword.lowercase()
        var start = lower.indexOf(word)
        while (start >= 0) {
            builder.setSpan(StyleSpan(Typeface.BOLD), start, start + word.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // The next search starts at the end of the last match, so matches never overlap. For
            // example, "aa" in "aaaa" bolds 0–2 and 2–4, but in "aaa" it bolds only 0–2.
            start = lower.indexOf(word, start + word.length)
        }
        view.text = builder
    }
}
