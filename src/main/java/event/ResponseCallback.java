package event;

/** The same callback as app.command.CommandCallback (see there). */
public abstract class ResponseCallback extends app.command.CommandCallback {
}
