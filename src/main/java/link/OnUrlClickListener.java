package link;

/** Opens an address that a request answered. */
public interface OnUrlClickListener {
    void openUrl(String url);
}
