// Stand-in for androidx.appcompat.app.AppCompatActivity (AndroidX is served only as AARs here): only the members this app calls.
package androidx.appcompat.app;

import androidx.fragment.app.FragmentActivity;

/**
 * This class adds nothing to FragmentActivity, unlike AndroidX's, which installs an AppCompat
 * delegate.
 */
public class AppCompatActivity extends FragmentActivity {
}
