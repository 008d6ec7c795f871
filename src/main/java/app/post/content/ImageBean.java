/*
 * Holds one post image's switcher view, URL, description and sort position.
 */
package app.post.content;

public final class ImageBean implements Comparable {

    public ViewSwitcher2 view;

    public String description = "";

    public String url;

    public int order;

    @Override
    public final int compareTo(Object another) {
        // Sorts ascending by order: 2 against 5 gives -3, so this bean sorts first.
        return this.order - ((ImageBean) another).order;
    }
}
