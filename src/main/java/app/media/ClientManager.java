/*
 * A single eager instance. logout does exactly what disconnect does, and both only post to the
 * EventDispatcher, so all teardown happens in that event's subscribers.
 */
package app.media;

import android.content.Context;

import event.EventDispatcher;

/**
 * Ends the camera session. Event 2751 (network disconnect) carries the context: ConnectActivity
 * then stops the heartbeat and marks the camera disconnected, and the camera pages close.
 */
public class ClientManager {
    private static final ClientManager INSTANCE = new ClientManager();

    public static ClientManager getInstance() {
        return INSTANCE;
    }

    public void disconnect(Context context) {
        EventDispatcher.getInstance().post(2751, context);
    }

    public void logout(Context context) {
        disconnect(context);
    }
}
