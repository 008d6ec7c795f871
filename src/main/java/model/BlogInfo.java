package model;

import android.widget.LinearLayout;

/**
 * A blog post as its screen shows it: id, title, author, when it was published (seconds since the
 * epoch, as text), its content (HTML), its address on the forum's blog (url) and the link it
 * points to, if any.
 */
public final class BlogInfo {
    public String id;
    public String title;
    public String authorName;
    public String timestamp;
    public String contents;
    public String url;
    public String link;
    /** The rendered content, made once and moved between rows. */
    public LinearLayout contentLayout;
}
