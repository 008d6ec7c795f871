/*
 * Resolves an HTML img source such as "emoji12.png" to a drawable resource of the same base name
 * in the app's own package. It falls back to a fixed drawable when no resource matches, and bounds
 * the result to its intrinsic size.
 */
package app.post.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;

import res.DrawableIds;

public final class EmojiImageGetter implements Html.ImageGetter {
	public final Context context;

	public EmojiImageGetter(Context context){
		this.context = context;
	}

	@Override
	public Drawable getDrawable(String source) {
		if (source == null) source = "";
		// Example: "emoji12.png" becomes "emoji12". A source that does not match the pattern is
		// looked up unchanged.
		String drawableName = source.replaceAll("(emoji\\d{1,4})\\.png", "$1");
		int idInt = context.getResources().getIdentifier(
				context.getPackageName() + ":drawable/" + drawableName, null, null);
		// getIdentifier returns 0 when no resource has that name.
		if(idInt == 0) {
			idInt = DrawableIds.tap_smile;
		}

		Drawable drawable = context.getResources().getDrawable(idInt);
		if (drawable != null) {
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
        drawable.getIntrinsicHeight());
		}
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
        drawable.getIntrinsicHeight());
		return drawable;
	}
}
