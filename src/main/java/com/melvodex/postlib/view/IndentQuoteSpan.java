/*
 * A quote span that indents by a measured text width instead of drawing a visible stripe. super(0)
 * passes colour 0, which is fully transparent in ARGB. The width is measured once, with the view's
 * current paint, at construction.
 */
package com.melvodex.postlib.view;

import android.text.SpannableString;
import android.text.style.QuoteSpan;

public class IndentQuoteSpan extends QuoteSpan {
    public final int indentWidth;

    public IndentQuoteSpan(TtfTypeTextView textView, SpannableString spannableString) {
        super(0);
        // the indent is as wide as the first four characters
        CharSequence charSequence;
        // Text of four characters or fewer, including exactly four, is measured as "ABCD" instead.
        if (spannableString.length() > 4) {
            charSequence = spannableString.subSequence(0, 4);
        } else {
            charSequence = "ABCD";
        }
        // The width is fixed at this point, so later changes to the view's text size do not update
        // the indent.
        indentWidth = (int) textView.getPaint().measureText(charSequence, 0, charSequence.length());
    }

    @Override
    public final int getLeadingMargin(boolean first) {
        return indentWidth;
    }
}
