/*
 * init has an empty body, so calling it at any point changes nothing.
 */
package startup;

import android.app.Application;

/**
 * Start-up hook for third-party libraries. xUtils is set up in WificamApplication.onCreate itself
 * and the other libraries need no set-up, so there is nothing to do here.
 */
public class LibraryInitializer {
    public static void init(Application application) {
    }
}
