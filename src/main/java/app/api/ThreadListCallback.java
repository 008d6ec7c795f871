/*
 * Passes the data object of a successful API reply to the trending and blog parser to build a feed
 * page. onSuccess then gives that page to the stored listener.
 */
package app.api;

import app.feed.FeedPage;
import app.trending.TrendingLoader;

import org.json.JSONObject;

import com.melvodex.base.network.action.AjaxHandler;
import com.melvodex.base.network.engine.ApiResponse;

public final class ThreadListCallback extends AjaxHandler.ResponseHandler {
    public final TrendingFeedParser parser;
    public final TrendingFeedParser.TrendingListener listener;

  public ThreadListCallback(TrendingFeedParser parser, TrendingLoader.FeedPageListener listener) {
    this.parser = parser;
    this.listener = listener;
  }

  @Override
  public final void onSuccess(Object o) {
    FeedPage feedPage = (FeedPage) o;
    TrendingFeedParser.TrendingListener listener = this.listener;
    // The cast holds because the constructor only accepts a FeedPageListener.
    if (listener != null) {
      ((TrendingLoader.FeedPageListener) listener).onFeedPage(feedPage);
    }
  }

  @Override
  public final Object parseResponse(Object data) {
    ApiResponse response = ApiResponse.parse(data);
    Object obj = null;
    // A missing reply, an unsuccessful one, or one without data all yield null instead of an
    // error.
    if (response != null) {
      if (response.success) {
        JSONObject object = response.data;
        if (object != null) {
          obj = parser.parseTrendingAndBlogs(object);
        }
      }
    }
    return obj;
  }
}
