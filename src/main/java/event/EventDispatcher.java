/*
 * Every post becomes an Event on one serialized subject. observe builds a per-subscriber stream
 * that filters by code and payload type and then casts the payload. getInstance and getDefault,
 * post and dispatch, and observe and toObservable are pairs of aliases for the same operations.
 */
package event;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * The app's one event bus: (code, payload) pairs on a PublishSubject, so a subscriber sees only what
 * is posted after it subscribes. bus.EventDispatcher and app.event.EventDispatcher are the same bus.
 */
public class EventDispatcher {
    private static final EventDispatcher INSTANCE = new EventDispatcher();
    /**
     * toSerialized lets post be called from several threads at once while the subject still emits
     * one event at a time.
     */
    private final Subject<Event> subject = PublishSubject.<Event>create().toSerialized();

    /**
     * Protected so that subclasses can exist, while every accessor still hands out the single
     * INSTANCE.
     */
    protected EventDispatcher() {
    }

    public static EventDispatcher getInstance() {
        return INSTANCE;
    }

    public static EventDispatcher getDefault() {
        return INSTANCE;
    }

    public void post(int code, Object payload) {
        subject.onNext(new Event(code, payload));
    }

    public void dispatch(int code, Object payload) {
        post(code, payload);
    }

    /** Payloads of another type (or null) under the same code are dropped. */
    public <T> Observable<T> observe(int code, Class<T> type) {
        // Each call builds a new chained Observable. Because no scheduler is applied, filtering,
        // casting and the subscriber's code all run on the thread that called post.
        return subject.filter(e -> e.code == code && type.isInstance(e.payload)).map(e -> type.cast(e.payload));
    }

    public <T> Observable<T> toObservable(int code, Class<T> type) {
        return observe(code, type);
    }

    private static final class Event {
        final int code;
        final Object payload;

        Event(int code, Object payload) {
            this.code = code;
            this.payload = payload;
        }
    }
}
