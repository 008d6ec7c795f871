/*
 * String helpers for link values: one takes a regex capture and the other unescapes and strips
 * quoting from a value.
 */
package app.post.ui;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class LinkUtils {

    /**
     * Runs the regex over the whole string and keeps group 1 of the last match. Returns "" when
     * nothing matches, and the regex needs at least one group. Example: "id=(\d+)" on "id=1 id=7"
     * gives "7".
     */
    public static String lastMatchGroup(String regex, String str) {
        Matcher m2 = Pattern.compile(regex).matcher(str);
        String str2 = "";
        while (m2.find()) {
            str2 = m2.group(1);
        }
        return str2;
    }

    /**
     * Unescapes &quot; and &amp;, then keeps only the first value. Example: "\"a b\" c" gives "a
     * b", and "'x' y" gives "x".
     */
    public static String extractValue(String data) {
        data = data.replaceAll("&quot;", "\"").replaceAll("&amp;", "&");
        // split("\"") gives "" at index 0 and the text inside the first quotes at index 1.
        if (data.contains(" ") && data.startsWith("\"")){
            data = data.split("\"")[1];
        } else if (data.contains(" ")) {
            String [] temp = data.split(" ");
            if (temp[0].length() > 1 && ((temp[0].trim().endsWith("\"") && temp[0].trim().startsWith("\"")) || (temp[0].trim().endsWith("'") && temp[0].trim().startsWith("'"))))
                data = temp[0].substring(1, temp[0].length()-1);
            else
                data = temp[0];
        } else {
            // length > 1 keeps a lone quote character from being cut to an empty range.
            if (data.length() > 1 && ((data.endsWith("\"") && data.startsWith("\"")) || (data.endsWith("'") && data.startsWith("'"))))
                data = data.substring(1, data.length()-1);
        }

        return data;
    }

}
