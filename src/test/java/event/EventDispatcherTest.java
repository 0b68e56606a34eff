package event;

import io.reactivex.observers.TestObserver;

import org.junit.Test;

public class EventDispatcherTest {

    @Test
    public void deliversByCodeAndTypeWithoutReplay() {
        EventDispatcher events = EventDispatcher.getInstance();
        events.post(259, true); // before anyone subscribes: not replayed
        TestObserver<Boolean> recording = events.observe(259, Boolean.class).test();
        TestObserver<String> reply = app.event.EventDispatcher.getDefault().toObservable(2752, String.class).test();

        events.post(257, false);                 // other code
        events.dispatch(259, "not a Boolean");   // same code, other type: dropped
        events.dispatch(259, false);
        bus.EventDispatcher.getInstance().post(2752, "<Status>0</Status>"); // another name, the same bus

        recording.assertValuesOnly(false);
        reply.assertValuesOnly("<Status>0</Status>");
    }
}
