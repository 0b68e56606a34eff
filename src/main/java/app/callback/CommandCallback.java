package app.callback;

/** The same callback as app.command.CommandCallback (see there). */
public abstract class CommandCallback extends app.command.CommandCallback {
}
