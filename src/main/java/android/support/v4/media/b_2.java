package android.support.v4.media;

import java.util.ArrayList;

/** The app's small string and list builders (b_2 of three). */
public final class b_2 {
    private b_2() {
    }

    /** The three texts joined in order. */
    public static String e(String first, String second, String third) {
        return first + second + third;
    }

    /** The four texts joined in order. */
    public static String f(String first, String second, String third, String fourth) {
        return first + second + third + fourth;
    }

    /** A builder that starts with the text, for more to be appended. */
    public static StringBuilder i(String text) {
        return new StringBuilder().append(text);
    }

    /** A new modifiable list whose first element is the item (request parameters start this way). */
    public static <T> ArrayList<T> k(T first) {
        ArrayList<T> list = new ArrayList<>();
        list.add(first);
        return list;
    }
}
