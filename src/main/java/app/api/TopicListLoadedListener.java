/*
 * Appends the loaded topics to the presenter's item list and pushes the whole list to its adapter.
 * The presenter's loading state is ended even when nothing was loaded.
 */
package app.api;

import app.adapter.ItemListAdapter;
import search.ParsedResult;

import com.melvodex.postlib.model.Topic;

import java.util.ArrayList;

public final class TopicListLoadedListener implements TopicListFetcher.TopicListListener {

    public final TopicListPresenter presenter;

    public TopicListLoadedListener(TopicListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onTopicsLoaded(ParsedResult parsedResult) {
        ArrayList<Topic> topics = parsedResult != null ? parsedResult.topics : null;
        TopicListPresenter presenter = this.presenter;

        // A null or empty result skips the adapter update, but loading is still finished.
        if (topics != null && topics.size() > 0) {
            presenter.items.addAll(topics);
            ArrayList<Object> items = presenter.items;
            ((ItemListAdapter) presenter.adapter).setItems(items);
        }
        presenter.finishLoading();

    }

}
