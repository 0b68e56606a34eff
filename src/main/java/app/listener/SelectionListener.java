/*
 * A single no-argument notification; the implementer decides what selection mode shows.
 */
package app.listener;

/** Told when a long click starts selection (edit) mode in a list. */
public interface SelectionListener {
    void onSelectionStarted();
}
