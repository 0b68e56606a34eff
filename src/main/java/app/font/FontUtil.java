/*
 * adjustFont passes both arguments unchanged to the applyFont it inherits from util.FontUtil.
 */
package app.font;

import android.widget.TextView;

/**
 * Same helper as util.FontUtil, called here as adjustFont.
 */
public class FontUtil extends util.FontUtil {

    public static void adjustFont(TextView textView, int autoSizeType) {
        applyFont(textView, autoSizeType);
    }
}
