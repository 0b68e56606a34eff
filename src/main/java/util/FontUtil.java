/*
 * Enables auto-sizing on Android 8.0 and later; on older versions applyFont does nothing and the
 * text keeps its fixed size.
 */
package util;

import android.os.Build;
import android.widget.TextView;

/**
 * Lets a TextView shrink its text to fit (type 1 = uniform auto-size), from Android 8.0 on.
 */
public class FontUtil {

    public static void applyFont(TextView textView, int autoSizeType) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            textView.setAutoSizeTextTypeWithDefaults(autoSizeType);
        }
    }
}
