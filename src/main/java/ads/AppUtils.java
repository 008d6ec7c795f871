/*
 * Static helpers that build strings, intents, bundles and maps, and that pass built text to
 * SharedPreferences, SQLite and SDK objects.
 */
package ads;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.applovin.mediation.MaxAdListener;
import com.inmobi.media.g2_2;
import com.inmobi.media.w5_2;

import java.util.Collections;
import java.util.HashMap;

import org.json.JSONException;

public final class AppUtils
{

	/**
	 * Int addition wraps on overflow, so Integer.MAX_VALUE plus 1 plus 0 plus 0 gives
	 * Integer.MIN_VALUE.
	 */
	public static int sum(final int a, final int b, final int c, final int d)
    {
        return a + b + c + d;
    }

    public static Intent createIntent(final String action)
    {
        final Intent intent = new Intent();
        intent.setAction(action);
        return intent;
    }

    /**
     * The first argument is the key and the second is the stored string.
     */
    public static Bundle createBundle(final String value, final String text)
    {
        final Bundle bundle = new Bundle();
        bundle.putString(value, text);
        return bundle;
    }

    /**
     * trim removes leading and trailing characters up to and including the space character, so "
     * ab \n" becomes "ab".
     */
    public static String getTrimmedText(final EditText editText)
    {
        return editText.getText().toString().trim();
    }

    /**
     * Appends to the caller's builder, so repeated calls accumulate text: starting from "k" with
     * String.class and "x" gives "kjava.lang.Stringx".
     */
    public static java.lang.String appendClassName(final Class clazz, final java.lang.StringBuilder key, final java.lang.String value) {
        key.append(clazz.getName());
        key.append(value);
        return key.toString();
    }

    public static java.lang.String appendInt(final java.lang.String x, final int y) {
        return new java.lang.StringBuilder(x).append(y).toString();
    }

    public static java.lang.String appendIntAndString(final java.lang.String x, final int y, final java.lang.String value) {
        return new java.lang.StringBuilder(x).append(y).append(value).toString();
    }

    public static java.lang.String appendLong(final java.lang.String x, final long y) {
        return new java.lang.StringBuilder(x).append(y).toString();
    }

    public static java.lang.String concat(final java.lang.String x, final java.lang.String y) {
        return x + y;
    }

    public static java.lang.String concatThree(final java.lang.String x, final java.lang.String y, final java.lang.String z) {
        return new java.lang.StringBuilder(x).append(y).append(z).toString();
    }

    public static java.lang.String concatFive(final java.lang.String a, final java.lang.String b, final java.lang.String c, final java.lang.String d, final java.lang.String e) {
        return a + b + c + d + e;
    }

    /**
     * Also mutates the passed builder, so 5 and ':' appended to "id" gives "id5:".
     */
    public static java.lang.String appendIntAndChar(final java.lang.StringBuilder key, final int y, final char c) {
        key.append(y);
        key.append(c);
        return key.toString();
    }

    public static java.lang.String appendBooleanAndString(final java.lang.StringBuilder key, final boolean y, final java.lang.String message) {
        key.append(y);
        key.append(message);
        return key.toString();
    }

    /**
     * Each call returns a new, empty map; iterating it still needs a manual synchronized block on
     * the map.
     */
    public static java.util.Map cachedValues() {
        return Collections.synchronizedMap(new HashMap());
    }

    /**
     * Copies the entries first, so later changes to the source map do not show through the
     * returned view.
     */
    public static java.util.Map immutableCopy(final java.util.HashMap map) {
        return Collections.unmodifiableMap(new HashMap(map));
    }

    /**
     * apply() commits the write in the background, and the stored value is wall-clock
     * milliseconds.
     */
    public static void putCurrentTime(final android.content.SharedPreferences.Editor editor, final java.lang.String key) {
        editor.putLong(key, System.currentTimeMillis()).apply();
    }

    /**
     * The listener is appended through its string form, and a null listener appends "null".
     */
    public static void logAdEvent(final java.lang.StringBuilder key, final MaxAdListener listener, final com.applovin.impl.sdk.p_2 sdk, final java.lang.String tag) {
        key.append(listener);
        sdk.a(tag, key.toString());
    }

    /**
     * The statement text is the builder's contents followed by a and b, and execSQL runs it as one
     * statement that returns no rows.
     */
    public static void execCustomSql(final java.lang.StringBuilder key, final java.lang.String a, final java.lang.String b, final android.database.sqlite.SQLiteDatabase database) {
        key.append(a);
        key.append(b);
        database.execSQL(key.toString());
    }

    public static void reportTrackError(final JSONException error, final w5_2 tracker) {
        tracker.a(new g2_2(error));
    }

    /**
     * Multiplies before the integer division, so 7, 3, 2, 1 gives 21 / 2 = 10, plus 1 = 11. A zero
     * divisor throws ArithmeticException.
     */
    public static int scaleAndOffset(final int n, final int m, final int d, final int offset) {
        return n * m / d + offset;
    }
}
