/*
 * FontResult is immutable: the Typeface constructor always sets RESULT_OK, and the int constructor
 * leaves typeface null.
 */
package app.typeface;

import android.graphics.Typeface;

/**
 * A font request; CallbackDispatcher needs only its result type.
 */
public class TypefaceRequest {

    /** Either a typeface (resultCode RESULT_OK) or the code of the failure. */
    public static final class FontResult {
        public static final int RESULT_OK = 0;
        public final Typeface typeface;
        public final int resultCode;

        public FontResult(Typeface typeface) {
            this.typeface = typeface;
            this.resultCode = RESULT_OK;
        }

        /**
         * Passing RESULT_OK here makes isSuccess true while typeface stays null, so callers should
         * pass only failure codes.
         */
        public FontResult(int resultCode) {
            this.typeface = null;
            this.resultCode = resultCode;
        }

        public boolean isSuccess() {
            return resultCode == RESULT_OK;
        }
    }
}
