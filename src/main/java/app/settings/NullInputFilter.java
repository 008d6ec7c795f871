/*
 * Input filter that returns null for every edit, which InputFilter treats as keeping the input
 * unchanged.
 */
package app.settings;

import android.text.InputFilter;
import android.text.Spanned;

public final class NullInputFilter implements InputFilter {

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		return null;
	}
}
