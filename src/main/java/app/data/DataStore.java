/*
 * A lazily created singleton: the first call stores that context's application context, and later
 * calls ignore their argument. synchronized keeps two threads from creating two instances.
 */
package app.data;

import android.content.Context;

/** Process-wide store the DVR lists look up; it keeps the application context. */
public class DataStore {
    private static DataStore instance;
    public final Context context;

    private DataStore(Context context) {
        this.context = context;
    }

    public static synchronized DataStore getInstance(Context context) {
        if (instance == null) {
            instance = new DataStore(context.getApplicationContext());
        }
        return instance;
    }
}
