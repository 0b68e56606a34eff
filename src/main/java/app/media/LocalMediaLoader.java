/*
 * start has an empty body and ignores its argument, so calling it at any point has no effect.
 */
package app.media;

import android.app.Application;

/**
 * Last start-up hook of WificamApplication. The local photo and video lists are read by
 * StartActivity's InitTask (loadMediaLists), the first screen, so nothing is loaded here.
 */
public class LocalMediaLoader {
    public static void start(Application application) {
    }
}
