package com.syledor.tapatalkpro.directory.feed.view.vm;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.melvodex.trinitunercomv3forums.R;

/**
 * One picture of a forum's gallery: the topic and post it comes from, its title and url, and its
 * size in a gallery column in either orientation (the column's width, the height kept in the
 * picture's proportions).
 */
public class FeedGalleryVM {
    public static final int COLUMNS = 2;

    private final String topicId;
    private final String postId;
    public final String title;
    public final String imageUrl;
    public final int portraitWidth;
    public final int portraitHeight;
    public final int landscapeWidth;
    public final int landscapeHeight;

    public FeedGalleryVM(String topicId, String postId, String title, String imageUrl,
                         int imageWidth, int imageHeight, int portraitWidth, int landscapeWidth) {
        this.topicId = topicId;
        this.postId = postId;
        this.title = title;
        this.imageUrl = imageUrl;
        this.portraitWidth = portraitWidth;
        this.landscapeWidth = landscapeWidth;
        // A picture of unknown size shows square.
        boolean sized = imageWidth > 0 && imageHeight > 0;
        this.portraitHeight = sized ? (int) ((long) portraitWidth * imageHeight / imageWidth) : portraitWidth;
        this.landscapeHeight = sized ? (int) ((long) landscapeWidth * imageHeight / imageWidth) : landscapeWidth;
    }

    public String getTopicId() {
        return topicId;
    }

    public String getPostId() {
        return postId;
    }

    /** A gallery column's width in pixels: index 0 in portrait, index 1 in landscape. */
    public static int[] getGalleryItemViewPortraitAndLandscapeWidths(Context context) {
        Resources res = context.getResources();
        DisplayMetrics metrics = res.getDisplayMetrics();
        int margins = res.getDimensionPixelOffset(R.dimen.gallery_card_padding_start)
                + res.getDimensionPixelOffset(R.dimen.gallery_card_padding_end)
                + res.getDimensionPixelOffset(R.dimen.gallery_card_column_spacing) * (COLUMNS - 1);
        int shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
        int longSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        return new int[]{(shortSide - margins) / COLUMNS, (longSide - margins) / COLUMNS};
    }
}
