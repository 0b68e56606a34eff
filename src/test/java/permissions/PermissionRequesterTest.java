package permissions;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import io.reactivex.observers.TestObserver;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PermissionRequesterTest {

    @Test
    public void heldPermissionIsGrantedAtOnceAndDialogAnswerIsReported() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        TestObserver<PermissionResult> results = new PermissionRequester(activity)
                .requestEach(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION).test();
        results.assertValueCount(1);

        PermissionRequester.PermissionFragment fragment = (PermissionRequester.PermissionFragment)
                activity.getFragmentManager().findFragmentByTag(PermissionRequester.TAG);
        fragment.onRequestPermissionsResult(42, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});

        results.assertComplete();
        List<PermissionResult> values = results.values();
        assertTrue(values.get(0).name.equals(Manifest.permission.CAMERA) && values.get(0).granted);
        assertTrue(values.get(1).name.equals(Manifest.permission.ACCESS_FINE_LOCATION));
        assertFalse(values.get(1).granted);
    }
}
