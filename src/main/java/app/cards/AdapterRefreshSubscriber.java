/*
 * Listens to an Rx stream of boolean flags and, on each true value, redraws every row of the
 * owning fragment's search adapter; completion and errors are ignored.
 */
package app.cards;

import rx.Subscriber;

public final class AdapterRefreshSubscriber extends Subscriber<Object> {
    public final BaseSearchResultsFragment owner;

    public AdapterRefreshSubscriber(BaseSearchResultsFragment owner1) {
        this.owner = owner1;
    }

    @Override
    public final void onCompleted() {

    }

    @Override
    public final void onError(Throwable t) {

    }

    @Override
    public final void onNext(Object o) {
        boolean refresh = (boolean) o;
        if (refresh) {
            owner.searchAdapter.notifyDataSetChanged();
        }
    }
}
