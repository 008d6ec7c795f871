package app.trending;

import app.api.TrendingFeedParser;
import app.feed.FeedPage;

/** The trending topics and blog posts of the feed, as TrendingFeedParser reads them. */
public final class TrendingLoader {
    private TrendingLoader() {
    }

    /** Receives a page of trending items, or null when the reply could not be read. */
    public interface FeedPageListener extends TrendingFeedParser.TrendingListener {
        void onFeedPage(FeedPage page);
    }
}
