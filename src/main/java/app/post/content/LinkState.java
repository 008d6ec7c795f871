/*
 * Mutable pair of a name and an enabled flag.
 */
package app.post.content;

public final class LinkState {
    public String name;
    public boolean enabled;
}
