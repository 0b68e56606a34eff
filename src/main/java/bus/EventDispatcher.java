package bus;

/** The same bus as event.EventDispatcher, under the name VideoPlayerActivity imports. */
public class EventDispatcher extends event.EventDispatcher {
}
