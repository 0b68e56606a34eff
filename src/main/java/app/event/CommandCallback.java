package app.event;

/** The same callback as app.command.CommandCallback (see there). */
public abstract class CommandCallback extends app.command.CommandCallback {
}
