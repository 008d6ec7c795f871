/*
 * Holds either text or a marker for binary data, told apart by kind; getText returns the text only
 * when the value was built from a String and throws IllegalStateException otherwise.
 */
package app.data;

import java.util.Objects;

public final class TextOrBytesData {

    public final String text;
    // 0 = String, 1 = ArrayBuffer
    public final int kind;

    public TextOrBytesData(String text) {
        this.text = text;
        this.kind = 0;
    }

    public final String getText() {
        if (kind == 0) {
            return text;
        }

        String expectedType = kind == 0 ? "String" : (kind == 1 ? "ArrayBuffer" : "Unknown");

        throw new IllegalStateException(
                "Wrong data accessor type detected. " + expectedType + " expected, but got String");
    }

    public TextOrBytesData(byte[] bytes) {
        // A null array fails here with NullPointerException before text or kind is set.
        Objects.requireNonNull(bytes);
        this.text = null;
        this.kind = 1;
    }
}
