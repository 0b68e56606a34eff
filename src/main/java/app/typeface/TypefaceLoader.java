/*
 * Holds no code besides FontCallback, whose two methods separate a font request's outcome into a
 * Typeface or an integer failure reason.
 */
package app.typeface;

import android.graphics.Typeface;

/**
 * Font loading entry point; CallbackDispatcher needs only its callback type.
 */
public class TypefaceLoader {

    /** Receives the outcome of a font request, on the thread the dispatcher's executor picks. */
    public interface FontCallback {
        void onTypefaceRetrieved(Typeface typeface);

        void onTypefaceRequestFailed(int reason);
    }
}
