package app.text;

import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.style.StrikethroughSpan;

import org.xml.sax.XMLReader;

/**
 * The tags that Html.fromHtml leaves out of a preview: strike, s and del are drawn struck through;
 * any other unknown tag is dropped with its text kept.
 */
public final class HtmlTagHandler implements Html.TagHandler {
    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (!"strike".equalsIgnoreCase(tag) && !"s".equalsIgnoreCase(tag) && !"del".equalsIgnoreCase(tag)) {
            return;
        }
        int length = output.length();
        if (opening) {
            output.setSpan(new StrikethroughSpan(), length, length, Spannable.SPAN_MARK_MARK);
            return;
        }
        StrikethroughSpan[] marks = output.getSpans(0, length, StrikethroughSpan.class);
        for (int i = marks.length - 1; i >= 0; i--) {
            if (output.getSpanFlags(marks[i]) == Spannable.SPAN_MARK_MARK) {
                int start = output.getSpanStart(marks[i]);
                output.removeSpan(marks[i]);
                if (start != length) {
                    output.setSpan(new StrikethroughSpan(), start, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                return;
            }
        }
    }
}
