/*
 * Parses the data object of a successful API reply into a feed page of trending items and blogs,
 * then hands that page to the stored listener. An unsuccessful reply or one without data gives a
 * null page, which onSuccess forwards unchanged.
 */
package app.api;

import app.feed.FeedPage;
import app.trending.TrendingLoader;

import org.json.JSONObject;

import com.melvodex.base.network.action.AjaxHandler;
import com.melvodex.base.network.engine.ApiResponse;

public final class PostListCallback extends AjaxHandler.ResponseHandler {
    public final TrendingFeedParser parser;
    public final TrendingFeedParser.TrendingListener listener;

  public PostListCallback(TrendingFeedParser parser, TrendingLoader.FeedPageListener listener) {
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

      Object obj = null;
      ApiResponse response = ApiResponse.parse(data);

      if (response != null && response.success) {
      JSONObject object = response.data;
      if (object != null) {
        obj = parser.parseTrendingAndBlogs(object);
      }
    }
    return obj;
  }
}
