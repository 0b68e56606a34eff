package app.event;

/** The same bus as event.EventDispatcher, under the name FwDownloader and two screens import. */
public class EventDispatcher extends event.EventDispatcher {
}
