// Stand-in for androidx.core.widget.TextViewCompat (AndroidX is served only as AARs here): only the members this app calls.
package androidx.core.widget;

import android.os.Build;
import android.widget.TextView;

public final class TextViewCompat {

    private TextViewCompat() {
    }

    /** Plain TextViews auto-size on API 27+; below that, as in AndroidX, only AppCompat text views would. */
    public static void setAutoSizeTextTypeWithDefaults(TextView textView, int autoSizeTextType) {
        // Below API 27 nothing happens, while AndroidX still forwards the call to
        // AutoSizeableTextView views.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            textView.setAutoSizeTextTypeWithDefaults(autoSizeTextType);
        }
    }
}
