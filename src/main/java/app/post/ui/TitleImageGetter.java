/*
 * Turns an HTML img source that holds a decimal drawable resource id into a square drawable sized
 * from the title's font size.
 */
package app.post.ui;

import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import com.melvodex.base.view.NewTitleTextView;

import androidx.core.content.ContextCompat;

public final class TitleImageGetter implements Html.ImageGetter {

    public final TextView textView;
    public final float postFontSize;

    public TitleImageGetter(NewTitleTextView textView, float postFontSize) {
        this.textView = textView;
        this.postFontSize = postFontSize;
    }

    @Override
    public Drawable getDrawable(String source) {
        // The source must parse as an integer, or Integer.valueOf throws NumberFormatException.
        // Example: a font size of 40 gives 40/1.1 = 36.36, which truncates to 36 pixels per side.
        int resourse = Integer.valueOf(source);
        Drawable drawable = ContextCompat.getDrawable(textView.getContext(), resourse);
        drawable.setBounds(0, 0, (int)(postFontSize/1.1), (int)(postFontSize/1.1));
        return drawable;
    }
}
