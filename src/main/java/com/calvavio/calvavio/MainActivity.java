/*
 * Hosts three pages, DVR, local photos and general settings, as fragments in one content frame and
 * picks the visible one from the page name in appState. Tab clicks and the back key set that name
 * and call switchFragment. It hides the current fragment, shows the target, makes the playback
 * controller active only on the DVR page and refreshes the tab highlight through updateTabs. The
 * shared VideoPlaybackController is bound in onResume and unbound in onStop, with dvrRunning
 * preventing repeated calls. registerEvents subscribes to numbered EventDispatcher events on the
 * main thread and mostly forwards them to DvrFragment refresh methods, while orientation changes
 * toggle the tab bar and the full-screen window flag.
 */
package com.calvavio.calvavio;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentTransaction;

import base.BaseActivity;
import app.databinding.MyDvrBinding;
import app.dialog.CustomToast;
import app.dvr.DvrFragment;
import app.dvr.GeneralFragment;
import app.dvr.LocalMediaFragment;
import event.EventDispatcher;
import app.media.ClientManager;
import app.media.NetworkUtils;
import app.media.VideoPlaybackController;

import com.calvavio.drive.camera.R;
import com.calvavio.calvavio.http.HttpClient;
import com.calvavio.calvavio.xml.XmlLiveYInfo;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener, VideoPlaybackController.ClientConnectionStateListener {
    /**
     * Raw list; in this class only dvrFragment is ever added to it, in initFragments.
     */
    public List fragments = new ArrayList();

    public MyDvrBinding binding;
    /**
     * The fragment now shown. switchFragment compares the target to it by reference and returns
     * early when they match.
     */
    public Fragment currentFragment;
    public DvrFragment dvrFragment;
    public LocalMediaFragment localPhotosFragment;
    public GeneralFragment generalFragment;
    public VideoPlaybackController playbackController;
    /**
     * Set by resumeDvr and cleared by pauseDvr, so bindActivity and unbindActivity are not
     * repeated for the same cycle.
     */
    public boolean dvrRunning;

    public RelativeLayout tabDvr , tabLocalPhotos, tabGeneral;
    public TextView dvrText, photoText, generalSettingText;
    public LinearLayout bottomBar;
    /**
     * Updated by applyOrientation. While false, onKeyUp turns the back key into
     * playbackController.setOrientation(7) instead of page navigation.
     */
    public boolean portrait = true;

    public HttpClient httpClient;


    private void bindViews() {
        tabDvr = binding.dvrButton;
        tabLocalPhotos = binding.localPhotosButton;
        tabGeneral = binding.generalSettingButton;
        dvrText = binding.dvrText;
        photoText = binding.photoText;
        generalSettingText = binding.generalSettingText;
        bottomBar = binding.myDvrBottomLayout;
    }

    // the DVR page is shown first, then the page stored in the app state
    private void initFragments() {
        // A new DvrFragment is made on each onCreate and added to the frame only if it is not
        // already added.
        dvrFragment = new DvrFragment();
        fragments.add(dvrFragment);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (!dvrFragment.isAdded()) transaction.add(R.id.content_frame, dvrFragment);
        transaction.show(dvrFragment);
        transaction.commit();
        // currentFragment is set before switchFragment. If the stored page is "my_dvr_page",
        // getFragmentForPage returns this same instance and switchFragment returns at once. For
        // "local_photos" it adds a LocalMediaFragment and hides this one, and for an unknown page
        // it returns null and the DVR fragment stays visible.
        currentFragment = dvrFragment;
        switchFragment();
    }

    private void bindClicks() {
        tabDvr.setOnClickListener(this);
        tabLocalPhotos.setOnClickListener(this);
        tabGeneral.setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // binding must exist before bindViews reads its views. playbackController must be set before
        // initFragments, because switchFragment calls setActive on it.
        binding = DataBindingUtil.setContentView(this,R.layout.activity_main);

        pageName = "main_page";
        // The controller comes from a shared getInstance and reports to this activity, whose
        // onStateChanged does nothing.
        playbackController = VideoPlaybackController.getInstance(appState);
        playbackController.setListener(this);

        appState.ignoreMessage("onCreate MainActivity");

        bindViews();
        bindClicks();
        initFragments();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Binding comes first, then the controller is made active only if the stored page is the
        // DVR page.
        resumeDvr();
        if ("my_dvr_page".equals(appState.getCurrentPage())) playbackController.setActive(true);
        if (appState.hasNewVersion()) {
            // The settings tab gets a different background when appState reports a new version.
            tabGeneral.setBackground(getResources().getDrawable(R.drawable.btn_setting_upgrade_bg));
        } else {
            tabGeneral.setBackground(getResources().getDrawable(R.drawable.btn_setting_bg));
        }
        updateTabs();
    }

    @Override
    public void onStop() {
        super.onStop();
        // When the foreground page is "local_video_player", dvrRunning is cleared first, so
        // pauseDvr returns early and unbindActivity is not called. The next onResume still binds
        // again because dvrRunning is false.
        if ("local_video_player".equals(appState.getForegroundPage())) dvrRunning = false;
        pauseDvr();
    }

    // resets every tab to the unselected, gray state
    public final void disableTabs() {
        // Only the DVR tab is disabled here. The photos and settings tabs stay enabled and are
        // only deselected and grayed.
        tabDvr.setEnabled(false);
        dvrText.setEnabled(false);
        dvrText.setTextColor(getResources().getColor(R.color.gray_txt));
        tabDvr.setSelected(false);
        dvrText.setSelected(false);
        tabLocalPhotos.setSelected(false);
        photoText.setSelected(false);
        photoText.setTextColor(getResources().getColor(R.color.gray_txt));
        tabGeneral.setSelected(false);
        generalSettingText.setSelected(false);
        generalSettingText.setTextColor(getResources().getColor(R.color.gray_txt));
    }

    // shows the fragment of the current page and hides the previous one
    public void switchFragment() {
        Log.i("MainActivity", "----ann 1cutcurFragment... ");
        Fragment toFragment = getFragmentForPage();
        // A null target, from an unknown page name, leaves the fragments and tabs unchanged.
        if (toFragment == currentFragment) return;

        if (toFragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // Each fragment is added on its first show and later only hidden or shown, so the
            // instances are reused.
            if (!toFragment.isAdded()) transaction.add(R.id.content_frame, toFragment);
            if (currentFragment != null) transaction.hide(currentFragment);
            transaction.show(toFragment);
            transaction.commit();
            // getFragmentForPage now returns the cached field, the same instance as toFragment.
            currentFragment = getFragmentForPage();
            if (appState.getCurrentPage().equals("my_dvr_page")){
                playbackController.setActive(true);
            } else {
                playbackController.setActive(false);
            }
            updateTabs();
        }
    }

    public final Fragment getFragmentForPage() {
        // Each fragment is created at most once and kept in its field, so repeated calls for one
        // page return the same instance.
        switch (appState.getCurrentPage()) {
            case "my_dvr_page":
                if (dvrFragment == null) {
                    dvrFragment = new DvrFragment();
                }
                return dvrFragment;
            case "local_photos":
                if (localPhotosFragment == null) {
                    localPhotosFragment = new LocalMediaFragment();
                }
                return localPhotosFragment;
            case "general_page":
                if (generalFragment == null) {
                    generalFragment = new GeneralFragment();
                }
                return generalFragment;
            default:
                return null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_dvr:
                Log.i("MainActivity", "----ann2-3  \u7f51\u7edc\u7c7b\u578b: " + NetworkUtils.getNetworkType(MainActivity.this));
                // The DVR tab needs a Wi-Fi network type. A first setup opens CarTypeActivity and
                // leaves the current page as it is, and only then does the page switch.
                if (NetworkUtils.getNetworkType(MainActivity.this)!=NetworkUtils.NETWORK_WIFI) {
                    CustomToast.showToast(activityContext, getString(R.string.please_turn_off_mobile_data), 2000);
                } else if (appState.isFirstSetup()) {
                    startActivity(new Intent(MainActivity.this, CarTypeActivity.class));
                } else if (!appState.getCurrentPage().equals("my_dvr_page")) {
                    appState.setCurrentPage("my_dvr_page");
                    switchFragment();
                }
                break;
            case R.id.btn_local_photos:
                // The photos and settings tabs switch only when the page differs, so a second
                // click on the current tab does nothing.
                if (!appState.getCurrentPage().equals("local_photos")) {
                    appState.setCurrentPage("local_photos");
                    switchFragment();
                }
                break;
            case R.id.dvr_general_setting:
                if (!appState.getCurrentPage().equals("general_page")) {
                    appState.setCurrentPage("general_page");
                    switchFragment();
                }
                break;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if(event.getKeyCode()==KeyEvent.KEYCODE_BACK){
            Log.e("MainActivity","onKeyUpKEYCODE_BACK: " );

            // In landscape, back is always consumed and only the orientation request is made.
            if (portrait==false) {
                playbackController.setOrientation(7);
                return true;
            } else {
                if (appState.getCurrentPage().equals("local_photos")) {
                    // Selection mode on the photos page is left first, and the page stays the
                    // same.
                    if (localPhotosFragment != null && localPhotosFragment.isSelecting()) {
                        localPhotosFragment.setSelecting(false);
                        localPhotosFragment.refreshSelectionUi();
                        return true;
                    }
                }
                // Back on the DVR page clears state and logs out instead of closing the activity.
                // Other pages go back to the DVR page only if isDvrConnected(); otherwise default
                // handling runs.
                if (appState.getCurrentPage().equals("my_dvr_page")) {
                    appState.resetState();
                    ClientManager.getInstance().logout(appState);
                    return true;
                } else if (appState.isDvrConnected()) {
                    appState.setCurrentPage("my_dvr_page");
                    switchFragment();
                    return true;
                }
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onStateChanged() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.i("MainActivity", "onConfigurationChanged: " + newConfig.orientation);
        System.gc();
        // Orientations other than portrait and landscape leave the layout unchanged.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) applyOrientation(true);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) applyOrientation(false);
    }

    // landscape hides the tab bar and switches the window to full screen
    private void applyOrientation(boolean isPortraitGoing) {
        portrait = isPortraitGoing;
        if (isPortraitGoing) {
            bottomBar.setVisibility(View.VISIBLE);
            if (dvrFragment != null) dvrFragment.setFullScreen(true);
            WindowManager.LayoutParams params = getWindow().getAttributes();
            // Only the FLAG_FULLSCREEN bit is cleared here and set in the landscape branch, and
            // all other window flags keep their values.
            params.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(params);
        } else {
            bottomBar.setVisibility(View.GONE);
            if (dvrFragment != null)
            dvrFragment.setFullScreen(false);
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(params);
        }
    }

    /**
     * The controller is fetched again if the field is null, and bindActivity runs once until
     * pauseDvr clears dvrRunning.
     */
    public void resumeDvr() {
        if (dvrRunning) return;
        if (playbackController == null) playbackController = VideoPlaybackController.getInstance(appState);
        playbackController.bindActivity(this);
        dvrRunning = true;
    }

    /**
     * Unbinds only when a bind is recorded.
     */
    public void pauseDvr() {
        if (!dvrRunning) return;
        if (playbackController != null) playbackController.unbindActivity();
        dvrRunning = false;
    }

    @Override
    public void registerEvents() {
        // Every subscription observes on the main thread because the handlers touch views, and
        // each one is passed to addDisposable. ImpactSettingActivity posts event 259 after it
        // stops recording.
        addDisposable(EventDispatcher.getInstance().observe(259, Boolean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new  Consumer<Boolean>() {


                    @Override
                    public void accept(Boolean obj) {
                        if(dvrFragment != null){
                            dvrFragment.updateEmergencyIcon();
                        }
                    }
                }));
        addDisposable(EventDispatcher.getInstance().observe(257, Boolean.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean obj) {
                Log.i("MainActivity","accept: REFLASH_RECORD_UI");
                Log.i("MainActivity","REFLASH_RECORD_UI: "+appState.isRecording());
                if(dvrFragment != null) {
                    dvrFragment.updateRecordIndicator();
                }
            }
        }));

        addDisposable(EventDispatcher.getInstance().observe(258, Boolean.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean obj) {
                Log.i("MainActivity","accept: REFLASH_MICPHONE_UI");

                if(dvrFragment != null) {
                    dvrFragment.updateAudioIcons();
                }
            }
        }));

        addDisposable(EventDispatcher.getInstance().observe(260, Boolean.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean obj) {
                Log.i("MainActivity","accept: CHANGE_LIVE_URL");
                // fetchLiveInfo is asynchronous, so changeLiveUrl and updateRearIcon run before
                // the new live height is stored.
                fetchLiveInfo();
                if(dvrFragment != null) {
                    dvrFragment.changeLiveUrl();
                    dvrFragment.updateRearIcon();
                }
            }
        }));

        addDisposable(EventDispatcher.getInstance().observe(2751, Object.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object obj) {
                        // On the DVR page, event 2751 closes the activity. On other pages it only
                        // refreshes the tabs, whose DVR enabled state follows isDvrConnected().
                        if ("my_dvr_page".equals(appState.getCurrentPage())) {
                            finish();
                        } else {
                            updateTabs();
                        }
                    }
                }));

        addDisposable(EventDispatcher.getInstance().observe(267, Object.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object obj) {
                        // Event 267 closes the activity only when appState.shouldFinish() is true.
                        if (appState.shouldFinish()) {
                            finish();
                        }
                    }
                }));

        addDisposable(EventDispatcher.getInstance().observe(4156, Boolean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean obj) {
                        Log.i("MainActivity","accept: REFLASH_PARK_UI");
                        if(dvrFragment != null) dvrFragment.updateParkingIcon();
                    }
                }));

        addDisposable(EventDispatcher.getInstance().observe(4157, Boolean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean obj) {
                        Log.i("MainActivity","accept: REFLASH_CAMERA_UI");
                        if(dvrFragment != null) dvrFragment.updateCameraText();
                    }
                }));
    }

    /**
     * The HTTP client is created lazily on first use and then reused by later calls.
     */
    public final void fetchLiveInfo() {
        if (httpClient == null) {
            httpClient = new HttpClient();
        }
        httpClient.getLiveYInfo(new Observer<XmlLiveYInfo>() {

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(XmlLiveYInfo info) {
                Log.i("MainActivity","onNext: getLiveYInfo = "+info);
                // The height string must be a decimal integer. Integer.parseInt throws otherwise,
                // and setLiveHeight is then not reached.
                appState.setLiveHeight(Integer.parseInt(info.getHeight()));
            }

            @Override
            public void onError(Throwable e) {
               // Errors are only logged, so the stored live height keeps its earlier value.
               Log.i("MainActivity","onError: ");
            }

            @Override
            public void onComplete() {

            }
        });
    }

    // highlights the tab of the current page
    public void updateTabs() {
        // Every tab starts gray and unselected, and the DVR tab is enabled again only when
        // isDvrConnected() is true. An unknown page leaves no tab selected.
        disableTabs();
        if(appState.isDvrConnected()) {
            tabDvr.setEnabled(true);
            dvrText.setEnabled(true);
        }
        // For example, page "local_photos" with the DVR connected leaves the DVR tab enabled but
        // gray and unselected, and the photos tab selected with white text.
        switch (appState.getCurrentPage()) {
            case "my_dvr_page":
                selectedTabDvr();
                break;
            case "local_photos":
                selectedTabPhotos();
                break;
            case "general_page":
                selectedTabGeneral();
                break;
        }
    }

    private void selectedTabDvr() {
        tabDvr.setSelected(true);
        dvrText.setSelected(true);
        dvrText.setTextColor(getResources().getColor(R.color.white));
    }

    private void selectedTabPhotos() {
        tabLocalPhotos.setSelected(true);
        photoText.setSelected(true);
        photoText.setTextColor(getResources().getColor(R.color.white));
    }

    private void selectedTabGeneral() {
        tabGeneral.setSelected(true);
        generalSettingText.setSelected(true);
        generalSettingText.setTextColor(getResources().getColor(R.color.white));
    }
}
