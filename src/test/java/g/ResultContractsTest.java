/*
 * Checks, under Robolectric with a plain Application, how the two result contracts in g turn an
 * activity's result code and data intent into output. The permission contract pairs each requested
 * name with whether its grant code was a grant, and gives an empty map when the result is not OK.
 * The activity contract passes the code and intent through untouched.
 */
package g;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ResultContractsTest {

    @Test
    public void permissionResultBecomesGrantedMap() {
        // Grant codes 0 and -1 are the platform's PERMISSION_GRANTED and PERMISSION_DENIED values,
        // so CAMERA should map to true and LOCATION to false.
        Intent data = new Intent()
                .putExtra("androidx.activity.result.contract.extra.PERMISSIONS", new String[]{"CAMERA", "LOCATION"})
                .putExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS", new int[]{0, -1});
        Map result = new RequestMultiplePermissions().parseResult(Activity.RESULT_OK, data);
        assertEquals(true, result.get("CAMERA"));
        assertEquals(false, result.get("LOCATION"));
        // A cancelled result gives an empty map even though the intent still carries both arrays.
        assertTrue(new RequestMultiplePermissions().parseResult(Activity.RESULT_CANCELED, data).isEmpty());
    }

    @Test
    public void activityResultKeepsCodeAndIntent() {
        Intent data = new Intent("done");
        ActivityResult result = new StartActivityForResult().parseResult(Activity.RESULT_CANCELED, data);
        assertEquals(Activity.RESULT_CANCELED, result.resultCode);
        // assertSame demands the very intent instance, not an equal copy.
        assertSame(data, result.data);
    }
}
