package app.feed;

/**
 * A screen that owns a list of cards (the feed's card lists); its loading rows use the card-style
 * layout without top padding.
 */
public interface CardListOwner {
}
