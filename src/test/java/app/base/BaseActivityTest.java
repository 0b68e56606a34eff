package app.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.calvavio.calvavio.WificamApplication;

import event.EventDispatcher;
import io.reactivex.disposables.Disposable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseActivityTest.StateApp.class)
public class BaseActivityTest {
    /** The app state without the start-up work. */
    public static class StateApp extends WificamApplication {
        @Override
        public void onCreate() {
        }
    }

    public static class PageActivity extends base.BaseActivity {
        WificamApplication stateInHook;
        Disposable subscription;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            mTongjiName = "tongji_page";
        }

        @Override
        public void subscribeEvents() {
            stateInHook = dataManager;
            addDisposable(subscription = EventDispatcher.getInstance().observe(1, Object.class).subscribe());
        }
    }

    @Test
    public void resumePublishesThePageAndDestroyEndsSubscriptions() {
        ActivityController<PageActivity> controller = Robolectric.buildActivity(PageActivity.class).setup();
        PageActivity activity = controller.get();
        assertSame(activity.getApplication(), activity.stateInHook);
        assertEquals("tongji_page", activity.app.getDeviceType());
        controller.pause().stop().destroy();
        assertTrue(activity.subscription.isDisposed());
    }
}
