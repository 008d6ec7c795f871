package app.model;

/** An entry of the user's forum list; the list's saved order refers to entries by orderKey. */
public interface ForumItem {
    String getOrderKey();
}
