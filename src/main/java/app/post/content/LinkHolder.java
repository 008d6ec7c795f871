/*
 * Immutable wrapper around a single URL string, exposed as value.
 */
package app.post.content;

public final class LinkHolder {

    public final String value;

    public LinkHolder(String url) {
        this.value = url;
    }
}
