/*
 * Runs independent plain JUnit checks that share no state. The first converts pure red to CAM16,
 * solves a new colour at red's hue and reads it back through CamUtils. The second compares
 * case-insensitive replacement with its default-argument form. The third samples random bits. The
 * fourth hands a hand-made job element to the cancel bridge.
 */
package g0;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.core.content.res.CamUtils;

import org.junit.Test;

import app.cancel.CancellationBridge;
import app.cancel.CancellationJob;
import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

/** Plain JUnit tests of the library fragments that need no Android: g0, k5, f5, app.cancel. */
public class LibraryFragmentsTest {

    @Test
    public void cam16OfPureRedAndSolvedColourLstar() {
        CamColor red = CamColor.fromColor(0xFFFF0000);
        assertEquals(27.4, red.getHue(), 1.0);
        assertTrue("chroma " + red.getChroma(), red.getChroma() > 100 && red.getChroma() < 125);

        // The colour is asked for red's hue, 40 and L* 60, and L* is then read back through
        // CamUtils, so the solver is checked against the same L* formula within 1, with up to 3
        // degrees of hue drift allowed.
        int solved = CamColor.toColor(red.getHue(), 40.0F, 60.0F);
        assertEquals(60.0, CamUtils.lstarFromInt(solved), 1.0);
        assertEquals(red.getHue(), CamColor.fromColor(solved).getHue(), 3.0);
    }

    @Test
    public void replaceWithAndWithoutCase() {
        assertEquals("x-x-x", k5.StringsJVMKt.replace("a-A-a", "a", "x", true));
        // Mask 4 marks the case flag as omitted, so the passed true is ignored and the default
        // case-sensitive match leaves "A" alone, as the expected "x-A-x" shows.
        assertEquals("x-A-x", k5.StringsJVMKt.replaceDefault("a-A-a", "a", "x", true, 4, null));
    }

    @Test
    public void randomBitsStayInRange() {
        for (int i = 0; i < 200; i++) {
            // nextBits(4) must stay within 0..15, and 200 draws give many chances to catch a value
            // outside that range.
            int value = f5.Random.Default.nextBits(4);
            assertTrue("value " + value, value >= 0 && value < 16);
        }
    }

    @Test
    public void cancelCancelsTheJobUnderTheDefaultKey() {
        java.util.concurrent.CancellationException cause = new java.util.concurrent.CancellationException("stop");
        Object[] cancelled = new Object[1];
        // Registers under CancellationJob.defaultKey and records the exception it is cancelled
        // with, so the test can see what the bridge passed.
        class Job extends AbstractCoroutineContextElement implements CancellationJob {
            Job() { super(CancellationJob.defaultKey); }
            public void cancel(java.util.concurrent.CancellationException c) { cancelled[0] = c; }
        }
        // An element is the context that holds just itself.
        CoroutineContext context = new Job();
        CancellationBridge.cancelJobDefault(context, cause, 0, null);
        assertSame(cause, cancelled[0]);
        // Mask 1 marks the cause as omitted, so the job is cancelled with the default, which the
        // following assert shows is null.
        CancellationBridge.cancelJobDefault(context, cause, 1, null);
        assertNull(cancelled[0]);
    }
}
