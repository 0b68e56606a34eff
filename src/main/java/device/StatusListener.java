/*
 * Implemented by whatever is passed to MediaManager.attach; it is always called on the main
 * thread.
 */
package device;

/** Receives the camera's pushed status messages, one XML document per call. */
public interface StatusListener {
    void onStatusMessage(String message);
}
