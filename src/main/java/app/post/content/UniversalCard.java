/*
 * A card view tied to one link, filled in by attaching a UniversalCardInfo.
 */
package app.post.content;

public interface UniversalCard {

    String getLink();

    void attachCard(UniversalCardInfo info);
}
