/*
 * requestEach splits the permissions into those already granted, which become results straight
 * away, and the rest, which go to PermissionFragment in a single system request. The returned
 * Observable first emits the granted ones, then the answers in the order the system reports them,
 * and then completes. The headless fragment is looked up by TAG and is added only if absent, so
 * repeated requests reuse it.
 */
package permissions;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * Asks for runtime permissions and emits one PermissionResult per permission. Permissions already
 * held are emitted at once; the others after the system dialog, through a headless fragment that
 * receives onRequestPermissionsResult.
 */
public class PermissionRequester {
    static final String TAG = "PermissionRequester";
    public Activity activity;

    public PermissionRequester(Activity activity) {
        this.activity = activity;
    }

    public Observable<PermissionResult> requestEach(String... permissions) {
        List<PermissionResult> held = new ArrayList<>();
        List<String> asked = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                // For an already granted permission, shouldShowRationale is set to false without
                // asking the system.
                held.add(new PermissionResult(permission, true, false));
            } else {
                asked.add(permission);
            }
        }
        Observable<PermissionResult> results = Observable.fromIterable(held);
        if (!asked.isEmpty()) {
            // The fragment request runs here, when requestEach is called, not when the Observable
            // is subscribed.
            results = results.concatWith(getFragment().request(asked.toArray(new String[0])));
        }
        return results;
    }

    private PermissionFragment getFragment() {
        FragmentManager manager = activity.getFragmentManager();
        PermissionFragment fragment = (PermissionFragment) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new PermissionFragment();
            // commitNow adds the fragment at once, so it is attached before requestPermissions
            // runs and findFragmentByTag finds it on the next call.
            manager.beginTransaction().add(fragment, TAG).commitNow();
        }
        return fragment;
    }

    public static class PermissionFragment extends Fragment {
        public PublishSubject<PermissionResult> results;

        public Observable<PermissionResult> request(String[] permissions) {
            // Each request gets a new subject; its answers arrive through
            // onRequestPermissionsResult below.
            results = PublishSubject.create();
            requestPermissions(permissions, 42);
            return results;
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // permissions and grantResults line up by index. The rationale flag is read after the
            // dialog, so a denial with "don't ask again" gives granted false and
            // shouldShowRationale false.
            for (int i = 0; i < permissions.length; i++) {
                results.onNext(new PermissionResult(permissions[i],
                        grantResults[i] == PackageManager.PERMISSION_GRANTED,
                        shouldShowRequestPermissionRationale(permissions[i])));
            }
            // Completing the subject also completes the concatenated Observable that requestEach
            // returned.
            results.onComplete();
        }
    }
}
