/*
 * Each manager runs one daemon thread that connects, reads and splits the camera's status stream,
 * and reconnects three seconds after every drop. The static current field is the switch all
 * instances share: initialize makes this instance current and closes the previous instance's
 * socket. That ends the old read, and the old thread leaves its loop once it sees it is no longer
 * current. attach may be called before or after initialize; a message that arrives while no
 * listener is set is dropped.
 */
package device;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import network.ServiceFactory;

/**
 * The camera's status push channel: a TCP connection to the camera (ServiceFactory host, status
 * port) on which the camera writes one {@code <Function>..<Status>n</Status>..</Function>} document
 * per change. The stream is cut after each {@code </Function>} and every document is handed to the
 * attached listener on the main thread. When the connection drops it is opened again after a
 * pause. The app has one channel: initializing a new manager closes the previous one.
 */
public class MediaManager {
    private static final String TAG = "MediaManager";
    private static final String END_TAG = "</Function>";
    private static final long RECONNECT_DELAY = 3000;

    /**
     * volatile because the reader threads test it while initialize, on another thread, replaces
     * it.
     */
    private static volatile MediaManager current;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile StatusListener listener;
    /**
     * Written by the reader thread and closed from whichever thread calls the next initialize,
     * hence volatile.
     */
    private volatile Socket socket;

    public void initialize() {
        // current is swapped before the old socket is closed, so the old thread's loop condition
        // already fails when its read ends.
        MediaManager previous = current;
        current = this;
        if (previous != null) {
            previous.close();
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The loop also continues after a clean end of stream, not only after an error, so
                // every disconnect leads to a reconnect after RECONNECT_DELAY.
                while (current == MediaManager.this) {
                    receive();
                    // Thread.sleep, not SystemClock.sleep: under Robolectric the latter only moves
                    // the fake clock on, so the retries would spin and drag the app's clock along.
                    try {
                        Thread.sleep(RECONNECT_DELAY);
                    } catch (InterruptedException e) {
                        // An interrupt ends the thread for good; nothing in this class interrupts
                        // it.
                        return;
                    }
                }
            }
        }, TAG);
        // As a daemon, the thread never keeps the process alive on its own.
        thread.setDaemon(true);
        thread.start();
    }

    public void attach(StatusListener listener) {
        this.listener = listener;
    }

    private void close() {
        try {
            // Closing the socket makes a read blocked on the reader thread throw, which ends that
            // thread's receive call.
            if (socket != null) {
                socket.close();
            }
        } catch (IOException ignored) {
        }
    }

    private void receive() {
        ServiceFactory factory = ServiceFactory.instance();
        // try-with-resources closes the socket however reading stops. A failed connect lands in
        // the catch and is only logged.
        try (Socket socket = new Socket(factory.getHost(), factory.getStatusPort())) {
            this.socket = socket;
            // This check runs after the socket is published, so an initialize that ran during the
            // connect, before this.socket was set, still stops this stale connection.
            if (current != this) {
                return;
            }
            Reader reader = new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8);
            StringBuilder buffer = new StringBuilder();
            char[] chunk = new char[1024];
            int n;
            while ((n = reader.read(chunk)) != -1) {
                buffer.append(chunk, 0, n);
                int end;
                // The inner loop handles several documents arriving in one chunk. E.g. a buffer
                // holding "<Function>a</Function><Func" delivers the first document and keeps
                // "<Func" for the next read.
                while ((end = buffer.indexOf(END_TAG)) >= 0) {
                    // trim strips whitespace or line breaks left between documents.
                    deliver(buffer.substring(0, end + END_TAG.length()).trim());
                    buffer.delete(0, end + END_TAG.length());
                }
            }
        } catch (IOException e) {
            // Any partial document without END_TAG is lost when the connection ends, because the
            // buffer belongs to this one call.
            Log.i(TAG, "status channel: " + e);
        }
    }

    private void deliver(final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The listener is read only when the post runs on the main thread, so a listener
                // attached later still receives messages already queued. The current check drops
                // messages from a manager that has been replaced.
                StatusListener target = listener;
                if (target != null && current == MediaManager.this) {
                    target.onStatusMessage(message);
                }
            }
        });
    }
}
