package app.forum;

/**
 * Callback receiving the index that has just become active.
 */
public interface IndexListener {
    void onIndexChanged(int activeIndex);
}
