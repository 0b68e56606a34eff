/*
 * Every same-typed field is an alias, so subclasses may use any of the names and get the same
 * object. onCreate runs the five empty hooks in a fixed order, and onResume reports the page name
 * to the application. disposables collects Rx subscriptions so that one dispose call in onDestroy
 * ends them all.
 */
package app.base;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.calvavio.calvavio.WificamApplication;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Base of every screen. The context fields are this activity and the app-state fields are the
 * WificamApplication, all set in onCreate before the bus hooks run and before the subclass body.
 * Subscriptions given to addDisposable end in onDestroy.
 */
public class BaseActivity extends AppCompatActivity {
    // The screen's page name; subclasses set one of these four.
    public String pageName, currentPage, mTongjiName, mPageName;
    public Context context, activityContext, hostContext, baseContext, mContext;
    public WificamApplication app, appState, appData, deviceState, deviceSettings, mSettings, deviceStatus,
            stateManager, settings, dataManager;
    public CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = activityContext = hostContext = baseContext = mContext = this;
        app = appState = appData = deviceState = deviceSettings = mSettings = deviceStatus = stateManager = settings
                = dataManager = (WificamApplication) getApplicationContext();
        // The order is registerEvents, registerEventListeners, subscribeEvents, observeBusEvents,
        // then onBaseReady. All of them run inside the subclass's super.onCreate call, so views
        // the subclass sets up later in its onCreate do not exist yet for the hooks.
        registerEvents();
        registerEventListeners();
        subscribeEvents();
        observeBusEvents();
        onBaseReady();
    }

    /**
     * The resumed screen's page name becomes the app's foreground page (getForegroundPage), so a screen
     * that is stopping sees the name of the one that replaced it.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The first non-null of the four names wins: pageName "A" with mPageName "B" reports "A".
        // If all four are null, the foreground page is left unchanged.
        String name = pageName != null ? pageName : currentPage != null ? currentPage
                : mTongjiName != null ? mTongjiName : mPageName;
        if (name != null) {
            app.setForegroundPage(name);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After dispose, a CompositeDisposable disposes anything later added to it, so
        // addDisposable after onDestroy ends that subscription at once.
        disposables.dispose();
    }

    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    // Bus subscriptions of the screen; each subclass overrides the one it uses.
    public void registerEvents() {
    }

    public void registerEventListeners() {
    }

    public void subscribeEvents() {
    }

    public void observeBusEvents() {
    }

    public void onBaseReady() {
    }
}
