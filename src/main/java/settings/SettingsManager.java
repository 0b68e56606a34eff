/*
 * Eager singleton that holds the Application given to register. application is null until register
 * is called, and a later call replaces it.
 */
package settings;

import android.app.Application;

/** Process-wide settings holder; WificamApplication registers itself at start-up. */
public class SettingsManager {
    private static final SettingsManager INSTANCE = new SettingsManager();
    public Application application;

    public static SettingsManager getInstance() {
        return INSTANCE;
    }

    public void register(Application application) {
        this.application = application;
    }
}
