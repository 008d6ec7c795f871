package app.norranix;

/** A header row in a topic list (shown through TitleViewHolder). */
public final class TitleItem {
}
