/*
 * Shows a dashcam's stored recordings and photos in three pager tabs and lets the user download,
 * delete or repair them. On creation it builds the dialogs and helpers, binds views and the pager,
 * then runs a chain of camera requests: stop recording, switch the system mode, fetch the file
 * list, and sort the entries into the three tabs. A five-second timer started with that chain
 * blocks leaving by the back button until the mode switch answers or the timer runs out. Edit
 * mode, the current tab and the pending dialog action are shared fields that the click handlers,
 * the confirm dialog and the download and delete callbacks all read and reset.
 */
package com.calvavio.calvavio;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.calvavio.drive.camera.R;
import com.calvavio.calvavio.entity.PhotoEntity;
import com.calvavio.calvavio.entity.VideoEntity;
import com.calvavio.calvavio.http.HttpClient;
import com.calvavio.calvavio.utils.DownloadUtils;
import com.calvavio.calvavio.xml.ListInfo;
import com.calvavio.calvavio.xml.XmlFileListInfo;

import adapter.FragmentTabAdapter;
import base.BaseActivity;
import app.databinding.DvrPhotosBaseBinding;
import app.dialog.CustomToast;
import app.dialog.DeleteProgressDialog;
import app.dialog.DownloadProgressDialog;
import app.dialog.HintDialog;
import app.dvr.DvrPhotosFragment;
import app.dvr.EventVideoFragment;
import app.dvr.NormalVideoFragment;
import event.EventDispatcher;
import listener.DeleteCallback;
import listener.DownloadCallback;
import listener.SelectionListener;
import app.media.FileDeleter;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DvrPhotosActivity extends BaseActivity implements View.OnClickListener, SelectionListener {
    /**
     * Values for dialogState; the confirm dialog's onConfirm switches on them to choose which
     * fragment's selection to act on and whether to download or delete.
     */
    private static final int DVR_NORMAL_VIDEO_DOWMLOAD = 1;
    private static final int DVR_NORMAL_VIDEO_DELETE = 2;
    private static final int DVR_EVENT_VIDEO_DOWMLOAD = 3;
    private static final int DVR_URGENT_VIDEO_DELETE = 4;
    private static final int DVR_PHOTOS_DOWNLOAD = 5;
    private static final int DVR_PHOTOS_DELETE = 6;

    public LinearLayout backButton;
    public LinearLayout selectModeButton;
    public LinearLayout normalVideoButton;
    public LinearLayout eventVideoButton;
    public LinearLayout dvrPhotosButton;
    public TextView normalVideoTab;
    public TextView eventVideoTab;
    public TextView dvrPhotosTab;
    public TextView selectText;
    public RelativeLayout videoControlLayout;
    public LinearLayout downloadButton;
    public LinearLayout deleteButton;
    public LinearLayout selectAllButton;
    /**
     * True while the current tab is in multi-select mode; every path that changes it calls
     * refreshEditUi so the header text, control bar and fragment stay in step.
     */
    public boolean editMode;
    public NormalVideoFragment normalVideoFragment;
    public EventVideoFragment eventVideoFragment;
    public DvrPhotosFragment dvrPhotosFragment;
    public ViewPager viewPager;
    public FragmentTabAdapter pagerAdapter;
    /**
     * Pager index of the visible tab, 0 to 2, matching the order fragments are added to pageList;
     * it starts at 0 and is updated in onPageSelected.
     */
    public int currentTab;
    public HintDialog actionDialog;
    public DownloadProgressDialog downloadDialog;
    public DeleteProgressDialog deleteDialog;
    public HttpClient httpClient;
    public DownloadUtils downloadUtils;
    public FileDeleter fileDeleter;
    public DvrPhotosBaseBinding binding;
    public LinearLayout waitLoadList;
    public TextView waitText;
    public AnimationDrawable loadingAnimation;
    /**
     * Non-null while the stop-record and mode-switch requests are pending; the back click and the
     * back key check it, and the timer thread clears it, hence volatile.
     */
    public volatile Timer timer;
    /**
     * Set only by the close event handler; once true the request chain methods return at once
     * instead of starting new requests.
     */
    public boolean closing;
    /**
     * Entries sorted from the camera file list by path; each list is handed to its fragment by
     * initFileList.
     */
    public List<ListInfo> normalVideoList = new ArrayList<>();
    public List<ListInfo> eventVideoList = new ArrayList<>();
    public List<ListInfo> dvrPhotoList = new ArrayList<>();
    public List<Fragment> pageList = new ArrayList<>();
    /**
     * Holds one of the DVR_* constants from the last confirm dialog opened, or 0 before any; the
     * value stays after the dialog closes and is read again by DownloadListener.onComplete.
     */
    public int dialogState = 0;

    public boolean firstLoad = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters here: the dialogs must exist before DownloadUtils and FileDeleter receive
        // them, and bindViews must run before setupViewPager, which touches the tab views and ends
        // by starting stopRecord, which shows the loading view.
        super.onCreate(savedInstanceState);
        pageName = "dvr_photos";
        binding = (DvrPhotosBaseBinding) androidx.databinding.DataBindingUtil.setContentView(this, R.layout.activity_dvr_photos);
        showActionDialog(this);
        showDownloadDialog(this);
        showDeleteDialog(this);
        downloadUtils = new DownloadUtils(this, downloadDialog);
        fileDeleter = new FileDeleter(deleteDialog);
        bindViews();
        bindClickListeners();
        setupViewPager();
        // Runs after stopRecord has already made the loading view visible, so the installing text
        // is shown while the camera requests are pending.
        showInstallingText();

    }

    private void showInstallingText() {
        waitText.setText(getString(R.string.installing));
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Takes some views from the data binding and looks up others by id; loadingAnimation is the
     * background drawable of waitText, so that view's background must be an AnimationDrawable or
     * the cast fails.
     */
    public final void bindViews() {
        backButton = binding.backButton;
        viewPager = binding.pager;
        normalVideoTab = findViewById(R.id.tv_normal_video);
        eventVideoTab = findViewById(R.id.tv_event_video);
        dvrPhotosTab = findViewById(R.id.tv_dvr_photos);
        normalVideoButton = findViewById(R.id.btn_normal_video);
        eventVideoButton = findViewById(R.id.btn_event_video);
        dvrPhotosButton = findViewById(R.id.btn_dvr_photos);
        waitLoadList = findViewById(R.id.wait_load_list);
        waitText = findViewById(R.id.tx_wait_setting);
        loadingAnimation = (AnimationDrawable) waitText.getBackground();

        selectModeButton = binding.selectedButton;
        selectText = binding.selectedCountText;
        videoControlLayout = binding.videoControlLayout;
        downloadButton = binding.downloadButton;
        selectAllButton = binding.selectAllButton;
        deleteButton = binding.deleteButton;
    }

    /**
     * All eight buttons share the single onClick handler, which tells them apart by view id.
     */
    private void bindClickListeners() {
        backButton.setOnClickListener(this);
        selectModeButton.setOnClickListener(this);
        normalVideoButton.setOnClickListener(this);
        eventVideoButton.setOnClickListener(this);
        dvrPhotosButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        selectAllButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    /**
     * Creates the three fragments in a fixed order (normal video, event video, photos) that must
     * match the tab indices used by every currentTab switch in this class.
     */
    public final void setupViewPager() {
        editMode = false;

        normalVideoFragment = new NormalVideoFragment();
        eventVideoFragment = new EventVideoFragment();
        dvrPhotosFragment = new DvrPhotosFragment();
        // Each fragment reports selection changes back through SelectionListener, so a long press
        // in a fragment can call startEditMode here.
        normalVideoFragment.setSelectionListener(this);
        eventVideoFragment.setSelectionListener(this);
        dvrPhotosFragment.setSelectionListener(this);
        pageList.add(normalVideoFragment);
        pageList.add(eventVideoFragment);
        pageList.add(dvrPhotosFragment);
        pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager(), pageList);
        viewPager.setAdapter(pagerAdapter);
        // With three pages this keeps every fragment attached, so initFileList can load data into
        // tabs that are not visible.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Any change in scroll state, even a drag that settles back on the same page,
                // drops edit mode and clears the current tab's selection.
                if (editMode) {
                    editMode = false;
                    refreshEditUi();
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Only the new tab is marked selected and given the highlight colour; currentTab
                // is updated last, after the highlight.
                resetTabSelection();
                switch (position) {
                    case 0:
                        normalVideoTab.setSelected(true);
                        highlightTab(0);
                        break;
                    case 1:
                        eventVideoTab.setSelected(true);
                        highlightTab(1);
                        break;
                    case 2:
                        dvrPhotosTab.setSelected(true);
                        highlightTab(2);
                        break;
                }
                currentTab = position;
            }
        });
        // Applies the same tab highlight once at start-up for the initial currentTab, since
        // onPageSelected does not fire for the first page.
        resetTabSelection();
        switch (currentTab) {
            case 0:
                normalVideoTab.setSelected(true);
                highlightTab(0);
                break;
            case 1:
                eventVideoTab.setSelected(true);
                highlightTab(1);
                break;
            case 2:
                dvrPhotosTab.setSelected(true);
                highlightTab(2);
                break;
        }

        // 进入时立即停止录象
        stopRecord();
    }

    /**
     * Updates the header and control bar for the current editMode, then clears the selection and
     * sets the selection mode only in the fragment of currentTab; other tabs keep whatever state
     * they had.
     */
    public void refreshEditUi() {
        if (editMode) {
            selectText.setText(getString(R.string.cancel));
            videoControlLayout.setVisibility(View.VISIBLE);
        } else {
            selectText.setText(getString(R.string.select));
            videoControlLayout.setVisibility(View.GONE);
        }
        switch (currentTab) {
            case 0:
                normalVideoFragment.resetSelection();
                normalVideoFragment.setSelectionMode(editMode);
                break;
            case 1:
                eventVideoFragment.resetSelection();
                eventVideoFragment.setSelectionMode(editMode);
                break;
            case 2:
                dvrPhotosFragment.resetSelection();
                dvrPhotosFragment.setSelectionMode(editMode);
                break;
        }
    }

    @Override
    public void startEditMode() {
        // Ignores repeat calls so a second selection event does not clear the selection the
        // fragment just made.
        if (editMode) {
            return;
        }
        editMode = true;
        refreshEditUi();
    }

    @Override
    public void onClick(View v) {
        final Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        switch (v.getId()) {
            // The back click finishes only when no stop-record timeout is pending; otherwise it is
            // ignored.
            case R.id.btn_dvr_photos_back:
                if (timer == null) {
                    finish();
                }
                break;
            case R.id.btn_normal_video:
                if (currentTab == 0) {
                    break;
                }
                // Edit mode is cleared and refreshEditUi runs before the page changes, so it
                // resets the tab being left while currentTab still points at it.
                editMode = false;
                refreshEditUi();
                viewPager.setCurrentItem(0);
                break;
            case R.id.btn_event_video:
                if (currentTab == 1) {
                    break;
                }
                editMode = false;
                refreshEditUi();
                viewPager.setCurrentItem(1);
                break;
            case R.id.btn_dvr_photos:
                if (currentTab == 2) {
                    break;
                }
                editMode = false;
                refreshEditUi();
                viewPager.setCurrentItem(2);
                break;
            case R.id.btn_dvr_photos_all_select:
                selectAll();
                break;
            case R.id.btn_dvr_video_download:
                showDownloadConfirm();
                break;
            case R.id.btn_dvr_video_delete:
                showDeleteConfirm();
                break;
            case R.id.btn_dvr_photos_selected:
                // Toggles edit mode on the current tab; refreshEditUi also clears any selection
                // made so far.
                editMode = !editMode;
                refreshEditUi();
                break;
        }
    }

    private void showWaitLoading() {
        waitLoadList.setVisibility(View.VISIBLE);
        loadingAnimation.start();
    }

    private void hideWaitLoading() {
        loadingAnimation.stop();
        waitLoadList.setVisibility(View.GONE);
    }

    /**
     * First step of the start-up chain: shows the loading view, starts the five-second back-button
     * guard and sends the record-status request with the argument "0"; on a reply it updates the
     * state manager and calls enterPlayback, while an error only hides the loading view.
     */
    private void stopRecord() {
        if (closing) {
            return;
        }
        showWaitLoading();
        if (httpClient == null) {
            httpClient = new HttpClient();
        }
        Log.i("DvrPhotosActivity", "stopRecord: ");
        scheduleTimeout();
        httpClient.changeRecordStatus(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Registering the subscription with the base class lets it be disposed along with
                // the activity.
                addDisposable(d);
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
                hideWaitLoading();
            }

            @Override
            public void onNext(String value) {
                Log.i("DvrPhotosActivity", "onNext: " + value);
                // Streaming is cleared before event 259 is posted, so this activity's own handler
                // for that event, which finishes when streaming is set, sees false when it runs.
                stateManager.setRecording(false);
                enterPlayback();
                stateManager.setStreaming(false);
                EventDispatcher.getInstance().post(259, Boolean.FALSE);
            }
        }, "0");
    }



    /**
     * Final step of the chain: requests the camera's file list, shows a failure toast when the
     * reply or its list is null, and otherwise sorts each entry by path into the three tab lists.
     */
    public final void initFileList() {
        if (closing) {
            return;
        }
        if (httpClient == null) {
            httpClient = new HttpClient();
        }
        Log.i("DvrPhotosActivity", "initFileList: ");
        httpClient.getFileListInfo(new Observer<XmlFileListInfo>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onComplete() {
                hideWaitLoading();
            }

            @Override
            public void onError(Throwable e) {
                Log.i("DvrPhotosActivity", "onError: " + e);
                CustomToast.showToast(baseContext, getString(R.string.get_list_fail), 1000);
                hideWaitLoading();
            }

            @Override
            public void onNext(XmlFileListInfo info) {
                // onComplete also hides the loading view, so it may be hidden twice; both calls
                // just stop the animation and set the view to GONE.
                Log.e("DvrPhotosActivity", "onNext: " + info);
                stateManager.ignoreMessage("---:" + info);
                if (info == null) {
                    hideWaitLoading();
                    CustomToast.showToast(baseContext, getString(R.string.get_list_fail), 1000);
                    return;
                }
                if (info.getListInfos() == null) {
                    hideWaitLoading();
                    CustomToast.showToast(baseContext, getString(R.string.get_list_fail), 1000);
                    return;
                }
                for (ListInfo infoFile : info.getListInfos()) {
                    // Entries with a null path are skipped. A path containing "DRF" goes to normal
                    // videos, one containing "EVT" to event videos, and anything else to photos;
                    // add(0, ...) puts entries in reverse of the server order, so a list of A, B,
                    // C ends up C, B, A.
                    if (infoFile.getPath() != null) {
                        if (infoFile.getPath().contains("DRF")) {
                            normalVideoList.add(0, infoFile);
                        } else if (infoFile.getPath().contains("EVT")) {
                            eventVideoList.add(0, infoFile);
                        } else {
                            dvrPhotoList.add(0, infoFile);
                        }
                    }
                    // Each fragment is given its list only once the list is non-empty, so a tab
                    // with no matching files keeps its previous data.
                    if (normalVideoList.size() != 0) {
                        normalVideoFragment.loadData(normalVideoList);
                    }
                    if (eventVideoList.size() != 0) {
                        eventVideoFragment.loadData(eventVideoList);
                    }
                    if (dvrPhotoList.size() != 0) {
                        dvrPhotosFragment.loadData(dvrPhotoList);
                    }
                    Log.e("DvrPhotosActivity", "mNormalVideoList.size(): " + normalVideoList.size());
                    Log.e("DvrPhotosActivity", "mEventVideoList.size(): " + eventVideoList.size());
                    Log.e("DvrPhotosActivity", "mDvrPhotoList.size(): " + dvrPhotoList.size());
                }
                hideWaitLoading();
            }
        });
    }

    /**
     * Second step of the chain: sends the system-mode request with the argument "2"; on a reply it
     * marks playback mode, fetches the file list and cancels the timeout so back works again
     * before the list arrives.
     */
    public final void enterPlayback() {
        if (closing) {
            return;
        }
        if (httpClient == null) {
            httpClient = new HttpClient();
        }
        Log.i("DvrPhotosActivity", "enterPlayback: ");
        httpClient.changeSystemMode(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
                Log.i("DvrPhotosActivity", "onError: " + e);
                hideWaitLoading();
            }

            @Override
            public void onNext(String value) {
                Log.i("DvrPhotosActivity", "enterPlayback: " + value);
                stateManager.setPlaybackMode(true);
                initFileList();
                cancelTimer();
            }
        }, "2");
    }

    /**
     * Index 0 and 1 light up their own tab; any other value, including out-of-range ones, lights
     * up the photos tab.
     */
    public final void highlightTab(int index) {
        if (index == 0) {
            normalVideoTab.setTextColor(getResources().getColor(R.color.white));
            eventVideoTab.setTextColor(getResources().getColor(R.color.black_txt));
            dvrPhotosTab.setTextColor(getResources().getColor(R.color.black_txt));
        } else if (index == 1) {
            normalVideoTab.setTextColor(getResources().getColor(R.color.black_txt));
            eventVideoTab.setTextColor(getResources().getColor(R.color.white));
            dvrPhotosTab.setTextColor(getResources().getColor(R.color.black_txt));
        } else {
            normalVideoTab.setTextColor(getResources().getColor(R.color.black_txt));
            eventVideoTab.setTextColor(getResources().getColor(R.color.black_txt));
            dvrPhotosTab.setTextColor(getResources().getColor(R.color.white));
        }
    }

    public final void resetTabSelection() {
        normalVideoTab.setSelected(false);
        eventVideoTab.setSelected(false);
        dvrPhotosTab.setSelected(false);
    }

    /**
     * Delegates to the fragment of the current tab; a currentTab outside 0 to 2 does nothing.
     */
    public void selectAll() {
        switch (currentTab) {
            case 0:
                normalVideoFragment.selectAll();
                break;
            case 1:
                eventVideoFragment.selectAll();
                break;
            case 2:
                dvrPhotosFragment.selectAll();
                break;
        }
    }

    /**
     * Asks the camera to repair the file at path, showing the loading view with the repairing
     * text, which stays in waitText afterwards.
     */
    public void repairBadVideo(String path, int position) {
        if (httpClient == null) {
            httpClient = new HttpClient();
        }
        Log.e("DvrPhotosActivity", "repairBadVideo: ");
        waitText.setText(getString(R.string.repairing_video));
        showWaitLoading();
        httpClient.repairBadVideo(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
                Log.e("DvrPhotosActivity", "onError: " + e);
                hideWaitLoading();
            }

            @Override
            public void onNext(String value) {
                Log.e("DvrPhotosActivity", "onNext: " + value);
                // A reply containing "-21" is treated as failure; any other reply counts as
                // success, which on tab 0 removes the item at position and on tab 1 refreshes it
                // in place, while tab 2 is left as is.
                if (value.contains("-21")) {
                    CustomToast.showToast(baseContext, getString(R.string.repair_video_fail), 1000);
                } else {
                    Log.e("DvrPhotosActivity", "sucessed: " + position);
                    if (currentTab == 0) {
                        normalVideoFragment.removeVideo(position);
                    } else if (currentTab == 1) {
                        eventVideoFragment.refreshItem(position);
                    }
                }
                hideWaitLoading();
            }
        }, path);
    }


    /**
     * Builds the one confirm dialog shared by every download and delete action;
     * showDownloadConfirm and showDeleteConfirm set dialogState and the text before showing it,
     * and onConfirm reads dialogState to decide what to run.
     */
    public void showActionDialog(Context context) {
        actionDialog = new HintDialog(context);
        actionDialog.setListener(new HintDialog.HintDialogListener() {
            @Override
            public void onConfirm() {
                switch (dialogState) {
                    case DVR_NORMAL_VIDEO_DOWMLOAD:
                        Log.i("DvrPhotosActivity", "DVR_NORMAL_VIDEO_DOWMLOAD: ");
                        List<VideoEntity> selectedList = normalVideoFragment.getSelectedItems();
                        int totalVideoCount = selectedList.size();
                        // An empty selection gets a toast instead of starting a transfer; the same
                        // guard is repeated for each download and delete case.
                        if (totalVideoCount == 0) {
                            CustomToast.showToast(baseContext, getString(R.string.net_select_file), 2000);
                        } else {
                            downloadUtils.videosDownload(selectedList, totalVideoCount, false, new DownloadListener());
                        }
                        break;
                    case DVR_NORMAL_VIDEO_DELETE:
                        Log.i("DvrPhotosActivity", "DVR_NORMAL_VIDEO_DELETE: ");
                        List<VideoEntity> selectedList1 = normalVideoFragment.getSelectedItems();
                        // The fragment's full data list is passed along with the selection so
                        // FileDeleter can remove the deleted entries from it.
                        List<VideoEntity> normalVideoFragmentList = normalVideoFragment.getData();
                        int totalVideoCount1 = selectedList1.size();
                        if (totalVideoCount1 == 0) {
                            CustomToast.showToast(baseContext, getString(R.string.net_select_file), 2000);
                        } else {
                            fileDeleter.deleUrlVideoFile(selectedList1, normalVideoFragmentList, totalVideoCount1, httpClient, false, DvrPhotosActivity.this, new DeleteListener());
                        }
                        break;
                    case DVR_EVENT_VIDEO_DOWMLOAD:
                        List<VideoEntity> selectedList2 = eventVideoFragment.getSelectedItems();
                        int totalVideoCount2 = selectedList2.size();
                        if (totalVideoCount2 == 0) {
                            CustomToast.showToast(baseContext, getString(R.string.net_select_file), 2000);
                        } else {
                            downloadUtils.videosDownload(selectedList2, totalVideoCount2, false, new DownloadListener());
                        }
                        break;
                    case DVR_URGENT_VIDEO_DELETE:
                        Log.i("DvrPhotosActivity", "DVR_URGENT_VIDEO_DELETE: ");
                        // On the event-video tab confirming delete only shows a toast; no files
                        // are removed.
                        CustomToast.showToast(DvrPhotosActivity.this, getString(R.string.event_file_not_delect), 2000);
                        break;
                    case DVR_PHOTOS_DOWNLOAD:
                        List<PhotoEntity> selectedList3 = dvrPhotosFragment.getSelectedItems();
                        int totalVideoCount3 = selectedList3.size();
                        if (totalVideoCount3 == 0) {
                            CustomToast.showToast(baseContext, getString(R.string.net_select_file), 2000);
                        } else {
                            downloadUtils.photosDownload(selectedList3, totalVideoCount3, false, new DownloadListener());
                        }
                        break;
                    case DVR_PHOTOS_DELETE:
                        Log.i("DvrPhotosActivity", "DVR_PHOTOS_DELETE: ");
                        List<PhotoEntity> selectedList4 = dvrPhotosFragment.getSelectedItems();
                        List<PhotoEntity> dvrPhotosFragmentList = dvrPhotosFragment.getData();
                        int totalVideoCount4 = selectedList4.size();
                        if (totalVideoCount4 == 0) {
                            CustomToast.showToast(baseContext, getString(R.string.net_select_file), 2000);
                        } else {
                            fileDeleter.deleUrlPhotoFile(selectedList4, dvrPhotosFragmentList, totalVideoCount4, httpClient, false, DvrPhotosActivity.this, new DeleteListener());
                        }
                        break;
                }
                // Runs for every dialogState, including 0 or any value without a case, so the
                // dialog always closes after confirm.
                actionDialog.dismiss();
            }

            @Override
            public void onCancel() {
                actionDialog.dismiss();
            }
        });
    }

    /**
     * Receives FileDeleter's progress; completion and cancel close the delete dialog if it is
     * open, and every outcome other than onStart leaves edit mode, which also clears the current
     * tab's selection.
     */
    public class DeleteListener implements DeleteCallback {

        @Override
        public void onStart() {
        }

        @Override
        public void onComplete() {
            if (deleteDialog != null && deleteDialog.isShowing()) {
                deleteDialog.dismiss();
            }
            editMode = false;
            refreshEditUi();
        }

        @Override
        public void onFail() {
            editMode = false;
            refreshEditUi();
        }

        @Override
        public void onCancel() {
            if (deleteDialog != null && deleteDialog.isShowing()) {
                deleteDialog.dismiss();
            }
            editMode = false;
            refreshEditUi();
        }
    }

    /**
     * Receives DownloadUtils' progress for both video and photo transfers.
     */
    public class DownloadListener implements DownloadCallback {

        @Override
        public void onStart() {
            Log.i("DvrPhotosActivity", "onStart: ");
        }

        @Override
        public void onError() {
            Log.i("DvrPhotosActivity", "onError: ");
            // A failed download closes the progress dialog and leaves edit mode so the selection
            // is cleared.
            CustomToast.showToast(DvrPhotosActivity.this, getString(R.string.network_error), 2000);
            if (downloadDialog != null) {
                downloadDialog.dismiss();
            }
            editMode = false;
            refreshEditUi();
        }

        @Override
        public void onComplete() {
            Log.i("DvrPhotosActivity", "onCompeleted: ");
            // Shows the finish toast and leaves edit mode only while dialogState still holds a
            // download action; if a delete dialog was opened in the meantime the completion is
            // ignored.
            if (dialogState != DVR_NORMAL_VIDEO_DOWMLOAD && dialogState != DVR_EVENT_VIDEO_DOWMLOAD && dialogState != DVR_PHOTOS_DOWNLOAD) {
                return;
            }
            Log.i("DvrPhotosActivity", "nDialogState: " + dialogState);
            CustomToast.showToast(DvrPhotosActivity.this, getString(R.string.download_file_finish), 2000);
            editMode = false;
            refreshEditUi();
        }

        @Override
        public void onCancel() {
            Log.i("DvrPhotosActivity", "onCancel: ");
            // Cancel closes the progress dialog but keeps edit mode, so the selection stays
            // available for a retry.
            CustomToast.showToast(DvrPhotosActivity.this, getString(R.string.download_cancel), 2000);
            if (downloadDialog != null) {
                downloadDialog.dismiss();
            }
        }
    }

    /**
     * Creates the delete progress dialog with an initial "0/0" count; its cancel button stops
     * FileDeleter and then closes the dialog.
     */
    public final void showDeleteDialog(Context context) {
        deleteDialog = new DeleteProgressDialog(context, getString(R.string.file_delecting), "0/0");
        deleteDialog.setListener(new DeleteProgressDialog.DeleteListener() {
            @Override
            public void onCancel() {
                fileDeleter.cancel();
                if (deleteDialog != null && deleteDialog.isShowing()) {
                    deleteDialog.dismiss();
                }
            }
        });
    }

    /**
     * Creates the download progress dialog with an initial "0/0" count; its cancel checks for null
     * because downloadUtils is assigned only after this method runs in onCreate.
     */
    public void showDownloadDialog(Context context) {
        downloadDialog = new DownloadProgressDialog(context, getString(R.string.file_downloading), "0/0");
        downloadDialog.setListener(new DownloadProgressDialog.DownloadListener() {
            @Override
            public void onCancel() {
                if (downloadUtils != null) {
                    downloadUtils.cancel();
                }
            }

        });
    }

    @Override
    public void registerEventListeners() {
        // Each subscription moves to the main thread before touching views and is added to the
        // base class's disposables; event 261 refreshes the photo item whose position it carries.
        addDisposable(EventDispatcher.getInstance().observe(261, Integer.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) {
                if(dvrPhotosFragment != null){
                    dvrPhotosFragment.refreshItem(integer);
                }
            }
        }));

        addDisposable(EventDispatcher.getInstance().observe(259, Boolean.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean event) {
                // Finishes only if the state manager still reports streaming when the event
                // arrives, whatever Boolean the event carries.
                if(stateManager.isStreaming()){
                    finish();
                }
            }
        }));

        addDisposable(EventDispatcher.getInstance().observe(2751, Object.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object event) {
                finish();
            }
        }));
        addDisposable(EventDispatcher.getInstance().observe(267, Object.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object event) {
                // Finishes when the state manager reports the car is moving at the time event 267
                // arrives.
                if(stateManager.isCarMoving()){
                    finish();
                }
            }
        }));
        addDisposable(EventDispatcher.getInstance().observe(43530, Object.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object event) {
                // Setting closing first stops any step of the request chain still running from
                // starting a new request while the activity finishes.
                closing = true;
                finish();
            }
        }));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes the confirm dialog if it is open, still handing the key to the default
        // handling; otherwise it leaves edit mode, or is swallowed while the start-up timer is
        // pending, and only then falls to the default.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (actionDialog.isShowing()) {
                actionDialog.dismiss();
            } else {
                if (editMode) {
                    editMode = false;
                    refreshEditUi();
                    return true;
                } else if (timer != null) {
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Picks the delete action from the current tab; any tab other than 0 or 1 falls back to
     * photos. Returns silently if the dialog was never created.
     */
    public void showDeleteConfirm() {
        if (actionDialog == null) {
            return;
        }
        switch (currentTab) {
            case 0:
                dialogState = DVR_NORMAL_VIDEO_DELETE;
                actionDialog.setConfirmText(getString(R.string.delect_selected_video));
                break;

            case 1:
                dialogState = DVR_URGENT_VIDEO_DELETE;
                actionDialog.setConfirmText(getString(R.string.delect_selected_video));
                break;

            case 2:
            default:
                dialogState = DVR_PHOTOS_DELETE;
                actionDialog.setConfirmText(getString(R.string.delect_selected_photo));
                break;
        }
        actionDialog.show();
    }

    /**
     * Same mapping as showDeleteConfirm but with download actions; any tab other than 0 or 1 falls
     * back to photos.
     */
    public void showDownloadConfirm() {
        if (actionDialog == null) {
            return;
        }

        switch (currentTab) {
            case 0:
                dialogState = DVR_NORMAL_VIDEO_DOWMLOAD;
                actionDialog.setConfirmText(getString(R.string.download_selected_video));
                break;

            case 1:
                dialogState = DVR_EVENT_VIDEO_DOWMLOAD;
                actionDialog.setConfirmText(getString(R.string.download_selected_video));
                break;

            case 2:
            default:
                dialogState = DVR_PHOTOS_DOWNLOAD;
                actionDialog.setConfirmText(getString(R.string.download_selected_photo));
                break;
        }
        actionDialog.show();
    }

    /**
     * Cancels any earlier timer before creating a new one, so only one runs; after 5000 ms the
     * task clears the field on the timer's own thread, allowing back again even if the camera
     * never replied.
     */
    public final void scheduleTimeout() {
        cancelTimer();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer = null;
            }
        }, 5000L);
    }

    public final void cancelTimer() {
        // Reads the volatile field once into a local so the null check and cancel act on the same
        // timer even if the timer thread clears the field in between.
        Timer pending = timer;
        if (pending != null) {
            pending.cancel();
            timer = null;
        }
    }

}
