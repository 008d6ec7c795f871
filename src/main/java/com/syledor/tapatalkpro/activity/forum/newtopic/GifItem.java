/*
 * Holds one search result as immutable fields and exposes it through SelectableItem, so a GIF can
 * be passed around like any other selectable entry.
 */
package com.syledor.tapatalkpro.activity.forum.newtopic;

/** One GIF of a search: its preview's and its original's addresses and the preview's size in pixels. */
public class GifItem implements SelectableItem {
    public final int id;
    public final String title;
    public final String url;
    public final String originUrl;
    public final int width;
    public final int height;

    public GifItem(int id, String title, String url, String originUrl, int width, int height) {
        this.id = id;
        this.title = title;
        this.url = url;
        this.originUrl = originUrl;
        this.width = width;
        this.height = height;
    }

    /**
     * The value is the original's address, which is what a pick downloads; url is only the preview
     * shown in the grid.
     */
    @Override
    public String getValue() { return originUrl; }

    @Override
    public int getId() { return id; }

    @Override
    public String getLabel() { return title; }

    @Override
    public int getCount() { return 0; }

    @Override
    public int getOrder() { return 0; }

    @Override
    public int getFlags() { return 0; }
}
