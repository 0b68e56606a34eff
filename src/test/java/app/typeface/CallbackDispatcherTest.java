/*
 * Checks that CallbackDispatcher never calls the FontCallback directly and instead hands each
 * result to its executor. The test's executor only queues the tasks, so nothing arrives until the
 * queue is run.
 */
package app.typeface;

import static org.junit.Assert.assertEquals;

import android.graphics.Typeface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CallbackDispatcherTest {

    @Test
    public void resultsReachCallbackThroughExecutor() {
        List<Object> received = new ArrayList<>();
        List<Runnable> queued = new ArrayList<>();
        CallbackDispatcher dispatcher = new CallbackDispatcher(new TypefaceLoader.FontCallback() {
            @Override
            public void onTypefaceRetrieved(Typeface typeface) {
                received.add(typeface);
            }

            @Override
            public void onTypefaceRequestFailed(int reason) {
                received.add(reason);
            }
        }, queued::add);

        // A typeface result must reach onTypefaceRetrieved, and an int result must reach
        // onTypefaceRequestFailed with the same int.
        dispatcher.dispatchResult(new TypefaceRequest.FontResult(Typeface.MONOSPACE));
        dispatcher.dispatchResult(new TypefaceRequest.FontResult(-3));
        assertEquals(0, received.size());
        for (Runnable task : queued) {
            task.run();
        }
        // Both results arrive, in dispatch order, once the queued runnables have run.
        assertEquals(List.of(Typeface.MONOSPACE, -3), received);
    }
}
