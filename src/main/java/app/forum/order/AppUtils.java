package app.forum.order;

import app.util.AppEvent2;

import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/** The app's event bus and the helpers that go with it. */
public final class AppUtils {
    /** Every posted event; screens subscribe while they are shown. */
    public static final Subject<AppEvent2, AppEvent2> EVENTS = new SerializedSubject<>(PublishSubject.create());

    private AppUtils() {
    }

    public static void postEvent(AppEvent2 event) {
        EVENTS.onNext(event);
    }

    /** The forum's result_reason as the app handles it: the forum's own codes pass through. */
    public static int mapButtonToKeyCode(int resultReason) {
        return resultReason;
    }
}
