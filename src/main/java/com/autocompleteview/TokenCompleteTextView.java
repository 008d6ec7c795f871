package com.autocompleteview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.MultiAutoCompleteTextView;

/**
 * A text field whose entries become tokens: each token shows as its text followed by the split
 * character, and the token listener hears of each one added. Text typed after the last split
 * character is not a token yet.
 */
public abstract class TokenCompleteTextView<T> extends MultiAutoCompleteTextView {

    /** What a tap on a token does. */
    public enum TokenClickStyle { None, Delete }

    public interface TokenListener<T> {
        void onTokenAdded(T token);
    }

    public TokenClickStyle tokenClickStyle = TokenClickStyle.None;
    public TokenListener<T> tokenListener;
    public char splitChar = ',';
    /** Whether a token may be added again while one with the same text is there. */
    public boolean allowDuplicates = true;
    private final java.util.ArrayList<String> tokenTexts = new java.util.ArrayList<>();

    public TokenCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The text the token shows. */
    protected abstract String tokenText(T token);

    public void setTokenClickStyle(TokenClickStyle style) {
        tokenClickStyle = style;
    }

    public void setTokenListener(TokenListener<T> listener) {
        tokenListener = listener;
    }

    public void setSplitChar(char splitChar) {
        this.splitChar = splitChar;
    }

    public void addObject(T token) {
        String text = tokenText(token);
        syncTokenTexts();
        if (!allowDuplicates && tokenTexts.contains(text)) return;
        tokenTexts.add(text);
        append(text + splitChar);
        if (tokenListener != null) {
            tokenListener.onTokenAdded(token);
        }
    }

    /** Rebuilds the token texts from what the field holds now, so removed tokens drop out. */
    private void syncTokenTexts() {
        tokenTexts.clear();
        String current = getText().toString();
        int start = 0;
        int end;
        while ((end = current.indexOf(splitChar, start)) >= 0) {
            tokenTexts.add(current.substring(start, end));
            start = end + 1;
        }
    }
}
