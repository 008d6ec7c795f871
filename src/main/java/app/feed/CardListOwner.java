package app.feed;

/**
 * A screen that owns a list of cards (the feed's card lists); its loading rows use the card-style
 * layout without top padding.
 */
public interface CardListOwner {
    /** Takes the card at the index off the list. */
    void removeItemAt(int index);

    /** Takes the card of the marker off the list. */
    void dismissCard(String item);
}
