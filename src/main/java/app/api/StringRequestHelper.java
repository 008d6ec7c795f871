package app.api;

/** Requests whose reply is taken as raw text. */
public final class StringRequestHelper {
    private StringRequestHelper() {
    }

    /** Receives the reply's text, or null when the request failed. */
    public interface StringResultListener {
        void onResult(String result);
    }
}
