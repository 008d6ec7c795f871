/*
 * Sets a topic's title on a title view and puts a poll icon in front when the topic has a poll.
 * For a poll, the title is HTML-escaped and placed after an img tag whose source is the poll
 * drawable's resource id. TitleImageGetter turns that id into a drawable sized from the font. Each
 * ImageSpan the HTML parser creates is then swapped for a PollIconSpan, which draws the icon with
 * its own vertical offset.
 */
package app.post.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.melvodex.base.view.NewTitleTextView;
import com.melvodex.postlib.model.Topic;

import res.DrawableIds;

public final class TopicTitleUtil {

    /**
     * Passing 1 to super selects ImageSpan.ALIGN_BASELINE, so the baseline branch in draw applies
     * to every span built by this constructor.
     */
    public static final class PollIconSpan extends ImageSpan {

        public PollIconSpan(Drawable drawable) {
            super(drawable, 1);
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x,
                         int top, int y, int bottom, Paint paint) {
            Drawable b = getDrawable();
            canvas.save();

            // The offset starts by aligning the drawable's bottom with the line's bottom. If the
            // text has any letter or digit, the icon is raised by the font descent minus 2.
            // Example: bottom 60, drawable bottom 20 and descent 6 give 40 - 4 = 36.
            int transY = bottom - b.getBounds().bottom;
            if (mVerticalAlignment == ALIGN_BASELINE) {
                boolean hasLetterOrDigit = false;
                // The scan covers the whole text passed in, not just the span's start..end range.
                for (int i = 0; i < text.length(); i ++){
                    char ch = text.charAt(i);
                    if (Character.isLetterOrDigit(ch)){
                        hasLetterOrDigit = true;
                        break;
                    }
                }

                if(hasLetterOrDigit){
                    transY -= paint.getFontMetricsInt().descent -2;
                }
            }

            canvas.translate(x, transY);
            b.draw(canvas);
            canvas.restore();
        }
    }

    public static void setPollTitle(NewTitleTextView view, Topic topic){
        if (topic.isHasPoll()){
            String str;
            String title = TextUtils.htmlEncode(String.valueOf(topic.getTitle()));
            try {
                // Two non-breaking spaces separate the icon from the title. htmlEncode stops
                // characters such as "<" in the title from being parsed as tags.
                str = "<img src='" + DrawableIds.poll + "'/>&#160;&#160;" + title;
            } catch (Exception e) {
                str = "\\u200F<img src='" + DrawableIds.poll + "'/>&#160;&#160;" + title;
            }
            Spanned emojiText = Html.fromHtml(str, new TitleImageGetter(
                    view, view.getTextSize()), null);
            // Spans can only be swapped on a SpannableStringBuilder. Any other result is shown
            // with the parser's plain ImageSpans.
            if (emojiText instanceof SpannableStringBuilder) {
                SpannableStringBuilder ssb = (SpannableStringBuilder) emojiText;
                // searches the imageSpans and replaces them one by one
                int stringLength = emojiText.length();
                ImageSpan[] imageSpans = ssb.getSpans(0, stringLength, ImageSpan.class);
                for (ImageSpan span : imageSpans) {
                    int start = ssb.getSpanStart(span);
                    int end = ssb.getSpanEnd(span);
                    Drawable d = span.getDrawable();
                    PollIconSpan newSpan = new PollIconSpan(d);
                    // The new span is set over the same start and end before the old one is
                    // removed, so the icon range always carries a span.
                    ssb.setSpan(newSpan, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    // and removing the old one
                    ssb.removeSpan(span);
                }
            }
            view.setText(emojiText);
        }else {
            view.setText(topic.getTitle());
        }
    }
}
