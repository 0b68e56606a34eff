/*
 * Every onSelectionStarted call ends in startEditMode, whose default does nothing. A host that
 * overrides onSelectionStart instead cuts the chain there, so startEditMode is then not reached.
 */
package listener;

/**
 * The same callback as app.listener.SelectionListener under the names the lists call and the hosts
 * implement: onSelectionStarted -> onSelectionStart -> startEditMode.
 */
public interface SelectionListener extends app.listener.SelectionListener {
    default void startEditMode() {
    }

    default void onSelectionStart() {
        startEditMode();
    }

    @Override
    default void onSelectionStarted() {
        onSelectionStart();
    }
}
