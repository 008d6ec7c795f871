/*
 * Maps a page number to the Rx stream that loads that page of card search results for the stored
 * query.
 */
package app.cards;

import loader.CardEmitter;
import loader.CardFlatMapper;
import loader.CardInfoLoader;
import loader.CardLoadState;
import loader.CardRepository;

import rx.Emitter;
import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public final class PageLoadFunc implements Func1<Long, Observable> {
    public final ExploreSearchFragment presenter;
    public final String query;

    public PageLoadFunc(ExploreSearchFragment presenter, String query) {
        this.presenter = presenter;
        this.query = query;
    }

    @Override
    public final Observable call(Long page) {
        // Each call replaces the fragment's pendingLoader; only the first page reads it back, and
        // later pages build a separate repository below.
        presenter.pendingLoader = new CardRepository(presenter.searchHost);
        // Page 0 emits through CardEmitter and maps the results with SearchResultMapper. Any other
        // page flags load-more on a fresh repository and continues on the io scheduler.
        if (page == 0) {
            return Observable.create(new CardEmitter(presenter.pendingLoader, query, 0, 0L), Emitter.BackpressureMode.BUFFER)
                    .map(new SearchResultMapper(this));
        }
        CardRepository repository = new CardRepository(presenter.searchHost);
        CardLoadState loadState = repository.loadState;
        if (loadState != null) {
            loadState.loadMore = true;
        }
        return Observable.create(new CardInfoLoader(repository), Emitter.BackpressureMode.BUFFER)
                .observeOn(Schedulers.io())
                .flatMap(new CardFlatMapper(repository, query));
    }
}
