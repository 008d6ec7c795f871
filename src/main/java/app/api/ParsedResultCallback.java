/*
 * Handles a feed request in two steps: parseResponse turns a JSON reply into a FeedPage for the
 * stored page number, and onSuccess passes that page, or null, to the parser's listener. The
 * listener is cast to BlogRefreshCallback, so it must be of that type.
 */
package app.api;

import app.blog.BlogRefreshCallback;
import app.feed.FeedPage;

import org.json.JSONObject;

import com.melvodex.base.network.action.AjaxHandler;

public final class ParsedResultCallback extends AjaxHandler.ResponseHandler {
    public final FeedParser parser;
    public final int pageNumber;

    public ParsedResultCallback(FeedParser parser, int pageNumber) {
        this.parser = parser;
        this.pageNumber = pageNumber;
    }

    @Override
    public final void onSuccess(Object object) {
        FeedPage feedPage = (FeedPage) object;
        FeedParser.FeedListener listener = parser.listener;
        if (listener != null) {
            if (feedPage == null) {
                ((BlogRefreshCallback) listener).onFeedLoaded(null);
            } else {
                ((BlogRefreshCallback) listener).onFeedLoaded(feedPage);
            }
        }
    }

    @Override
    public final Object parseResponse(Object object) {
        FeedPage feedPage = null;
        // A reply that is not a JSON object yields null instead of an error.
        if (object instanceof JSONObject) {
            JSONObject json = (JSONObject) object;
            feedPage = parser.parseFeed(json, pageNumber);
        }
        return feedPage;
    }

}
