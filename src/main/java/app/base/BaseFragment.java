package app.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.forum.order.AppUtils;
import app.rx.lifecycle.LifecycleTransformer;
import app.rx.lifecycle.RxLifecycleFunctions;
import app.rx.lifecycle.UntilEventObservableTransformer;
import app.util.AppEvent2;

import com.trello.rxlifecycle.OutsideLifecycleException;
import com.trello.rxlifecycle.android.FragmentEvent;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.subjects.BehaviorSubject;

/** Base of the app's fragments: Rx lifecycle binding and app events. */
public class BaseFragment extends Fragment {

    /** Each lifecycle step as it happens; a late subscriber gets the latest one. */
    public final BehaviorSubject<FragmentEvent> lifecycleSubject = BehaviorSubject.create();

    /** The step that ends work started at each step; none exists once the fragment is detached. */
    private static final Func1<FragmentEvent, FragmentEvent> FRAGMENT_LIFECYCLE =
            new Func1<FragmentEvent, FragmentEvent>() {
                @Override
                public FragmentEvent call(FragmentEvent event) {
                    switch (event) {
                        case ATTACH:
                            return FragmentEvent.DETACH;
                        case CREATE:
                            return FragmentEvent.DESTROY;
                        case CREATE_VIEW:
                            return FragmentEvent.DESTROY_VIEW;
                        case START:
                            return FragmentEvent.STOP;
                        case RESUME:
                            return FragmentEvent.PAUSE;
                        case PAUSE:
                            return FragmentEvent.STOP;
                        case STOP:
                            return FragmentEvent.DESTROY_VIEW;
                        case DESTROY_VIEW:
                            return FragmentEvent.DESTROY;
                        case DESTROY:
                            return FragmentEvent.DETACH;
                        default:
                            throw new OutsideLifecycleException(
                                    "Cannot bind to Fragment lifecycle when outside of it.");
                    }
                }
            };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        lifecycleSubject.onNext(FragmentEvent.ATTACH);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleSubject.onNext(FragmentEvent.CREATE);
        // App events reach onEvent on the main thread, however many come at once, until the fragment is destroyed.
        AppUtils.EVENTS
                .onBackpressureBuffer()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(new UntilEventObservableTransformer<AppEvent2, FragmentEvent>(
                        lifecycleSubject, FragmentEvent.DESTROY))
                .subscribe(new Action1<AppEvent2>() {
                    @Override
                    public void call(AppEvent2 event) {
                        onEvent(event);
                    }
                });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lifecycleSubject.onNext(FragmentEvent.CREATE_VIEW);
    }

    @Override
    public void onStart() {
        super.onStart();
        lifecycleSubject.onNext(FragmentEvent.START);
    }

    @Override
    public void onResume() {
        super.onResume();
        lifecycleSubject.onNext(FragmentEvent.RESUME);
    }

    @Override
    public void onPause() {
        lifecycleSubject.onNext(FragmentEvent.PAUSE);
        super.onPause();
    }

    @Override
    public void onStop() {
        lifecycleSubject.onNext(FragmentEvent.STOP);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY_VIEW);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        lifecycleSubject.onNext(FragmentEvent.DETACH);
        super.onDetach();
    }

    /** An app event posted through AppUtils.EVENTS, on the main thread. */
    public void onEvent(AppEvent2 event) {
    }

    /** Scrolls the fragment's list back to its first item; fragments with a list override it. */
    public void scrollToTop() {
    }

    /**
     * Ends the source at the step matching the one current at subscription: a chain started in
     * onCreate ends at onDestroy, one started while resumed ends at onPause.
     */
    public <T> LifecycleTransformer<T> bindToLifecycle() {
        return new LifecycleTransformer<T>() {
            @Override
            public Observable<T> call(Observable<T> source) {
                Observable<Boolean> end = Observable.combineLatest(
                        lifecycleSubject.take(1).map(FRAGMENT_LIFECYCLE),
                        lifecycleSubject.skip(1),
                        new Func2<FragmentEvent, FragmentEvent, Boolean>() {
                            @Override
                            public Boolean call(FragmentEvent bindUntil, FragmentEvent event) {
                                return event.equals(bindUntil);
                            }
                        })
                        .onErrorReturn(RxLifecycleFunctions.outsideLifecycleFilter)
                        .takeFirst(RxLifecycleFunctions.booleanCast);
                return source.takeUntil(end);
            }
        };
    }
}
