package app.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import app.forum.order.AppUtils;
import app.rx.lifecycle.LifecycleTransformer;
import app.rx.lifecycle.RxLifecycleFunctions;
import app.rx.lifecycle.UntilEventObservableTransformer;
import app.util.AppEvent2;

import com.melvodex.trinitunercomv3forums.R;
import com.trello.rxlifecycle.OutsideLifecycleException;
import com.trello.rxlifecycle.android.ActivityEvent;

import base.ActivityContext;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.subjects.BehaviorSubject;

/** Base of the app's screens: Rx lifecycle binding, app events, toolbar and progress dialog. */
public class BaseActivity extends ActivityContext {

    /** Each lifecycle step as it happens; a late subscriber gets the latest one. */
    private final BehaviorSubject<ActivityEvent> lifecycleSubject = BehaviorSubject.create();

    public Toolbar toolbar;
    public ProgressDialog progressDialog;

    /** Set while one of the app's status dialogs is open, so no second one is stacked on it. */
    public boolean dialogShowing;

    /** True between onResume and onPause. */
    public boolean resumed;

    /**
     * Cleared by a screen before super.onCreate to keep its layout's toolbar from becoming the
     * action bar.
     */
    public boolean baseSetupEnabled = true;

    /** The step that ends work started at each step; none exists once the activity is destroyed. */
    private static final Func1<ActivityEvent, ActivityEvent> ACTIVITY_LIFECYCLE =
            new Func1<ActivityEvent, ActivityEvent>() {
                @Override
                public ActivityEvent call(ActivityEvent event) {
                    switch (event) {
                        case CREATE:
                            return ActivityEvent.DESTROY;
                        case START:
                            return ActivityEvent.STOP;
                        case RESUME:
                            return ActivityEvent.PAUSE;
                        case PAUSE:
                            return ActivityEvent.STOP;
                        case STOP:
                            return ActivityEvent.DESTROY;
                        default:
                            throw new OutsideLifecycleException(
                                    "Cannot bind to Activity lifecycle when outside of it.");
                    }
                }
            };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleSubject.onNext(ActivityEvent.CREATE);
        // App events reach onEvent on the main thread, however many come at once, until the activity is destroyed.
        AppUtils.EVENTS
                .onBackpressureBuffer()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<AppEvent2>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Action1<AppEvent2>() {
                    @Override
                    public void call(AppEvent2 event) {
                        onEvent(event);
                    }
                });
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // A layout's toolbar that the screen did not set up itself becomes the action bar.
        if (baseSetupEnabled && toolbar == null) {
            View view = findViewById(R.id.toolbar);
            if (view instanceof Toolbar) {
                initToolbar(view);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        lifecycleSubject.onNext(ActivityEvent.START);
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        lifecycleSubject.onNext(ActivityEvent.RESUME);
    }

    @Override
    public void onPause() {
        lifecycleSubject.onNext(ActivityEvent.PAUSE);
        resumed = false;
        super.onPause();
    }

    @Override
    public void onStop() {
        lifecycleSubject.onNext(ActivityEvent.STOP);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        lifecycleSubject.onNext(ActivityEvent.DESTROY);
        hideProgress();
        super.onDestroy();
    }

    /** An app event posted through AppUtils.EVENTS, on the main thread. */
    public void onEvent(AppEvent2 event) {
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
                        lifecycleSubject.take(1).map(ACTIVITY_LIFECYCLE),
                        lifecycleSubject.skip(1),
                        new Func2<ActivityEvent, ActivityEvent, Boolean>() {
                            @Override
                            public Boolean call(ActivityEvent bindUntil, ActivityEvent event) {
                                return event.equals(bindUntil);
                            }
                        })
                        .onErrorReturn(RxLifecycleFunctions.outsideLifecycleFilter)
                        .takeFirst(RxLifecycleFunctions.booleanCast);
                return source.takeUntil(end);
            }
        };
    }

    /** Ends the source when the activity reaches the given step. */
    @SuppressWarnings("unchecked")
    public <T> LifecycleTransformer<T> bindUntilEvent(ActivityEvent event) {
        return new UntilEventObservableTransformer<T, ActivityEvent>(lifecycleSubject, event);
    }

    /**
     * Makes the view this screen's action bar when it is a Toolbar, and returns it; any other view
     * returns null and changes nothing.
     */
    public Toolbar initToolbar(View view) {
        if (!(view instanceof Toolbar)) {
            return null;
        }
        toolbar = (Toolbar) view;
        setSupportActionBar(toolbar);
        prepareActionBar();
        return toolbar;
    }

    /** The base action bar setup: the back arrow, the title and no custom view. */
    public void prepareActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) {
            return;
        }
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /** Shows a spinner dialog with the message, reusing the one already made. */
    public void showProgress(String message) {
        if (isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(true);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.setMessage(message);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
