/*
 * Shows a swipeable photo browser over a list of photo entities. The list comes from the data
 * manager's local photos or its DVR file list, chosen by the "page" intent extra, and the action
 * buttons differ by mode. Tapping delete or download only stores a pending action code and opens a
 * shared confirmation dialog; the dialog's confirm handler then runs deletePhoto or downloadPhoto
 * against the current selection. The carousel's selection callback keeps currentPosition,
 * currentPhoto, sharePhotoPath and the title in step, and the delete and import paths read and
 * rewrite those same fields. Edited images come back through onActivityResult and are imported on
 * a background task, while event-bus messages and orientation changes can close the page or toggle
 * full screen.
 */
package com.calvavio.calvavio;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dialog.CustomToast;
import app.dialog.HintDialog;
import app.media.BitmapLoader;
import app.media.FileUtils;
import app.media.MediaStoreUtil;
import app.media.VideoPlaybackController;

import config.AppPaths;

import com.calvavio.drive.camera.R;
import com.calvavio.calvavio.entity.PhotoEntity;
import com.calvavio.calvavio.http.HttpClient;
import com.calvavio.calvavio.utils.DownloadUtils;
import com.calvavio.calvavio.widget.CarouselView;
import com.calvavio.calvavio.widget.ScaleView;

import event.CommandCallback;
import event.EventDispatcher;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.List;

import task.BackgroundTask;

import image.CacheStrategy;
import image.ImageLoader;

import org.xutils.common.Callback;

import base.BaseActivity;

/**
 * 图片浏览页面
 * 提供图片的左右滑动切换、删除、美图和下载功能
 * 根据不同的页面名称（行车/本地）显示相应的功能按钮
 */
public class PhotoActivity extends BaseActivity implements View.OnClickListener {
    // ========== UI 控件 ==========
    public CarouselView carouselView;
    public LinearLayout backLayout;
    public TextView titleView;
    public LinearLayout shareLayout;
    public TextView shareText;
    public LinearLayout beautyLayout;
    public TextView beautyText;
    public TextView deleteText;
    public LinearLayout downloadLayout;
    public TextView downloadText;
    public LinearLayout titleLayout;
    public LinearLayout emptyLayout;
    public LinearLayout bottomLayout;
    public LayoutInflater inflater;

    // ========== 图片数据 ==========
    public List photoList;
    /**
     * Index into photoList of the item on screen; set from the "position" intent extra, then by
     * the carousel selection callback and the import task.
     */
    public int currentPosition;
    /**
     * Filepath_M of the selected photo, kept by the selection callback; the local delete branch
     * removes the file at this path.
     */
    public String sharePhotoPath;
    /**
     * Entity last reported by the carousel selection callback; downloadPhoto checks and downloads
     * this one, not the entry read fresh at currentPosition.
     */
    public PhotoEntity currentPhoto;

    // ========== 对话框 ==========
    public HintDialog confirmDialog;
    /**
     * Code the confirm dialog dispatches on: 10 runs the download and 11 the delete, and any other
     * value makes confirm only dismiss.
     */
    public int pendingAction;

    // ========== 核心引用 ==========
    public HttpClient httpClient;
    public VideoPlaybackController playbackController;
    /**
     * Last orientation applied by setUIBasedOnOrientation; onKeyUp uses it to decide whether Back
     * is intercepted.
     */
    public boolean isPortrait = true;

    /**
     * 删除图片
     *
     * 行车图片：调用 HTTP API 删除车机端文件
     * 本地图片：直接删除本地文件并更新 MediaStore
     */
    public void deletePhoto() {
        // The two page checks are separate ifs, so for any other page name neither branch runs and
        // nothing is deleted.
        if ("dvr_photo_browser".equals(pageName)) {
            // The DVR path is read from the list entry at currentPosition, not from currentPhoto.
            String path = ((PhotoEntity) photoList.get(currentPosition)).getFilepath_Dvr();

            // The remote delete is asynchronous; its disposable is passed to addDisposable and the
            // list is only changed once a response arrives.
            FileUtils.deleteRemoteFile(path, httpClient, new CommandCallback() {
                @Override
                public void onSubscribe(Disposable disposable) {
                    addDisposable(disposable);
                }

                @Override
                public void onResponse(String response) {
                    Log.i("PhotoActivity", "response: " + response);
                    // Success is recognized only by the substring <Status>0</Status> in the raw
                    // response text; any other body shows the failure toast and leaves the list as
                    // it was.
                    if (response.contains("<Status>0</Status>")) {
                        Context context = PhotoActivity.this;
                        CustomToast.showToast(context, context.getString(R.string.delect_sucess), 2000);

                        // Event 0 is posted with the index before removal, so receivers get the
                        // position that was deleted.
                        EventDispatcher.getInstance()
                            .post(
                                0,
                                getCurrentPosition(PhotoActivity.this)
                            );

                        // Removal shifts later items down by one, so currentPosition now names the
                        // photo that followed; e.g. deleting index 2 of 5 leaves 4 items and index
                        // 2 holds what was index 3.
                        getPhotoList(PhotoActivity.this)
                            .remove(getCurrentPosition(PhotoActivity.this));

                        if (getPhotoList(PhotoActivity.this).size() != 0) {
                            // Event 261 is posted with the same index in both branches, after the
                            // removal.
                            EventDispatcher.getInstance()
                                .post(
                                    261,
                                    getCurrentPosition(PhotoActivity.this)
                                );
                            // The carousel is scrolled to the unchanged index so it shows the item
                            // that moved into that slot.
                            getCarouselView(PhotoActivity.this)
                                .scrollToPage(getCurrentPosition(PhotoActivity.this));
                        } else {
                            Log.i("PhotoActivity", "finish");
                            EventDispatcher.getInstance().post(261, getCurrentPosition(PhotoActivity.this));
                            // With the list empty there is nothing left to show, so the page
                            // closes.
                            finish();
                        }
                    } else {
                        Context context = PhotoActivity.this;
                        CustomToast.showToast(context, context.getString(R.string.delect_fail), 2000);
                    }
                }

                @Override
                public void onError(Throwable e1) {
                    // Transport failures only show the network-error toast; the list and position
                    // stay unchanged.
                    Context context = PhotoActivity.this;
                    CustomToast.showToast(context, context.getString(R.string.network_error), 2000);
                }

                @Override
                public void onComplete() {
                }
            });
        }

        // Local deletion runs synchronously: the file at sharePhotoPath is removed from disk and
        // from the media store before the list is updated.
        if ("local_photo_browser".equals(pageName)) {
            FileUtils.deleteFile(sharePhotoPath);
            MediaStoreUtil.deleteFromMediaStore(this, false, sharePhotoPath);

            CustomToast.showToast(this, getString(R.string.delect_sucess), 2000);

            // Same index shift as the DVR branch, but no events are posted.
            photoList.remove(currentPosition);
            if (photoList.size() != 0) {
                carouselView.scrollToPage(currentPosition);
            } else {
                finish();
            }
        }
    }

    /**
     * 下载图片到本地
     */
    public final void downloadPhoto() {
        List<PhotoEntity> localPhotos = dataManager.getPhotoEntities();
        // A photo already in the local list is rejected with a toast; contains uses PhotoEntity's
        // equality to decide what counts as the same photo.
        if (localPhotos.contains(currentPhoto)) {
            CustomToast.showToast(
                getApplicationContext(),
                getString(R.string.photo_is_exist),
                2000
            );
            return;
        }

        // Downloads from the entity's Filepath_M to its SavePath; all outcomes are reported
        // through the progress callback below.
        DownloadUtils downloadUtils = new DownloadUtils(this);
        downloadUtils.download(
            currentPhoto.getFilepath_M(),
            currentPhoto.getSavePath(),
            new Callback.ProgressCallback<File>() {
                @Override
                public void onStarted() {
                }

                @Override
                public void onWaiting() {
                }

                @Override
                public void onSuccess(File result) {
                    // The entity returned by copy() gets both its main path and its thumbnail path
                    // set to the saved file before it is added to the local data.
                    PhotoEntity savedPhoto = getCurrentPhoto(PhotoActivity.this).copy();
                    savedPhoto.setFilepath_M(savedPhoto.getSavePath());
                    savedPhoto.setThunbPath(savedPhoto.getFilepath_M());
                    dataManager.addPhotoEntity(savedPhoto);

                    CustomToast.showToast(
                        getApplicationContext(),
                        getString(R.string.download_sucess),
                        2000
                    );
                    // Registers the saved file with the media store so other apps can see it.
                    MediaStoreUtil.addToMediaStore(context, new File(savedPhoto.getSavePath()), savedPhoto.getSavePath());
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    CustomToast.showToast(
                        getApplicationContext(),
                        getString(R.string.download_fail),
                        2000
                    );
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                }

                @Override
                public void onFinished() {
                }

                @Override
                public void onLoading(long total, long current, boolean isDownloading) {
                    // Percent done by integer division; e.g. 350 of 1000 bytes gives 35.
                    long progress = (current * 100) / total;
                    Log.i("PhotoActivity", "onLoading: " + progress);
                }
            }
        );
    }

    /**
     * 按照方向改变UI
     * @param isPortrait true: 竖屏,退出全屏并显示标题栏和底部栏
     *                   false: 横屏,进入全屏并隐藏标题栏和底部栏
     */
    public final void setUIBasedOnOrientation(boolean isPortrait) {
        Log.d("VideoPlayerActivity", "portrait: " + isPortrait);

        // Stored so onKeyUp knows whether Back should be intercepted.
        this.isPortrait = isPortrait;
        if (isPortrait) {
            // 竖屏：退出全屏
            WindowManager.LayoutParams params = getWindow().getAttributes();
            // The flag change takes effect only when the attributes are written back with
            // setAttributes.
            params.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(params);

            // 显示控制器按钮
            emptyLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            titleLayout.setVisibility(View.VISIBLE);
        } else {
            // 横屏：进入全屏
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(params);

            // 隐藏控制器按钮
            emptyLayout.setVisibility(View.GONE);
            // Landscape hides the title, bottom and empty bars with GONE so they take no space.
            bottomLayout.setVisibility(View.GONE);
            titleLayout.setVisibility(View.GONE);
        }
    }

    // ========== 静态访问方法（供内部类访问外部类成员）==========

    public static LayoutInflater getInflater(PhotoActivity photoActivity) {
        return photoActivity.inflater;
    }

    public static List getPhotoList(PhotoActivity photoActivity) {
        return photoActivity.photoList;
    }

    public static int getCurrentPosition(PhotoActivity photoActivity) {
        return photoActivity.currentPosition;
    }

    /**
     * Returns the value it stores, so callers can assign and use it in one expression.
     */
    public static int setCurrentPosition(PhotoActivity photoActivity, int position) {
        photoActivity.currentPosition = position;
        return position;
    }

    public static TextView getTitleView(PhotoActivity photoActivity) {
        return photoActivity.titleView;
    }

    public static String setSharePhotoPath(PhotoActivity photoActivity, String path) {
        photoActivity.sharePhotoPath = path;
        return path;
    }

    public static CarouselView getCarouselView(PhotoActivity photoActivity) {
        return photoActivity.carouselView;
    }

    public static String getSharePhotoPath(PhotoActivity photoActivity) {
        return photoActivity.sharePhotoPath;
    }

    public static PhotoEntity getCurrentPhoto(PhotoActivity photoActivity) {
        return photoActivity.currentPhoto;
    }

    public static PhotoEntity setCurrentPhoto(PhotoActivity photoActivity, PhotoEntity photo) {
        photoActivity.currentPhoto = photo;
        return photo;
    }

    public static HintDialog getConfirmDialog(PhotoActivity photoActivity) {
        return photoActivity.confirmDialog;
    }

    public static int getPendingAction(PhotoActivity photoActivity) {
        return photoActivity.pendingAction;
    }

    public static void triggerDownload(PhotoActivity photoActivity) {
        // Runs downloadPhoto directly; the only duplicate check is the one downloadPhoto makes
        // itself.
        photoActivity.downloadPhoto();
    }

    // ========== 内部类 ==========

    /**
     * 导入照片任务（从美图页返回后使用）
     */
    public class ImportPhotoTask extends BackgroundTask {

        public ImportPhotoTask(PhotoActivity photoActivity) {
            super(photoActivity);
        }

        @Override
        public Object runInBackground(Object context, Object[] params) {
            // Receives the activity as context and the string array given to execute; params[0] is
            // the edited image path.
            return importPhoto((PhotoActivity) context, (String[]) params);
        }

        @Override
        public void onPostExecute(Object result) {
            // Runs after the background step; a null result leaves the view unchanged.
            showImported((Integer) result);
        }

        public Integer importPhoto(PhotoActivity activity, String... params) {
            String filePath = params[0];
            File sourceFile = new File(filePath);
            if (sourceFile.exists()) {
                // The name is the text between the last slash and the last dot; e.g.
                // /a/b/img_01.jpg gives img_01.
                String filename = filePath.substring(
                    params[0].lastIndexOf("/") + 1,
                    filePath.lastIndexOf(".")
                );
                // The same path fills all three path fields, and the file length is used as the
                // size.
                PhotoEntity entity = new PhotoEntity(
                    filename, false, filePath, filePath, filePath, sourceFile.length()
                );

                ImageLoader.with(PhotoActivity.this.getApplicationContext()).preload(sourceFile);

                // The position search below scans photoList, so it finds the new item only if
                // photoList reflects the data manager after this add.
                PhotoActivity.this.dataManager.addPhotoEntity(entity);

                // 通知系统媒体库更新
                MediaStoreUtil.addToMediaStore(PhotoActivity.this.context, new File(entity.getSavePath()), entity.getSavePath());

                // 返回新增项的位置
                for (int i = 0; i < getPhotoList(PhotoActivity.this).size(); i++) {
                    // Matches on Filepath_M equal to the imported path; the first match wins.
                    if (((PhotoEntity) getPhotoList(PhotoActivity.this).get(i))
                        .getFilepath_M()
                        .equals(params[0])) {
                        return i;
                    }
                }
            }
            // Null when the file does not exist or no entry matched.
            return null;
        }

        public void showImported(Integer position) {
            if (position == null) {
                return;
            }
            // Updates position, carousel, title and share path the same way onItemSelected does,
            // but leaves currentPhoto as it was.
            setCurrentPosition(PhotoActivity.this, position);
            getCarouselView(PhotoActivity.this).jumpToPage(getCurrentPosition(PhotoActivity.this));
            getTitleView(PhotoActivity.this).setText(
                ((PhotoEntity) getPhotoList(PhotoActivity.this)
                    .get(getCurrentPosition(PhotoActivity.this))).getPhotoFullName()
            );
            setSharePhotoPath(PhotoActivity.this,
                ((PhotoEntity) getPhotoList(PhotoActivity.this)
                    .get(getCurrentPosition(PhotoActivity.this))).getFilepath_M()
            );
        }
    }

    // ========== 初始化方法 ==========

    private void initViews() {
        backLayout = findViewById(R.id.photo_back);
        titleView = findViewById(R.id.photo_title);
        beautyLayout = findViewById(R.id.beauty_linearLayout);
        shareLayout = findViewById(R.id.share_linearLayout);
        // The share bar is made visible here, and initData hides it again for both known page
        // names.
        shareLayout.setVisibility(View.VISIBLE);
        downloadLayout = findViewById(R.id.download_linearLayout);
        titleLayout = findViewById(R.id.layout_photos_title);
        emptyLayout = findViewById(R.id.layout_photos_empty);
        bottomLayout = findViewById(R.id.layout__photos_xiabanbufeng);
        shareText = findViewById(R.id.tv_share);
        deleteText = findViewById(R.id.tv_photo_delete);
        beautyText = findViewById(R.id.tv_photo_beauty);
        downloadText = findViewById(R.id.tv_photo_download);
        carouselView = findViewById(R.id.CarouselView);
    }

    /**
     * 绑定点击事件
     */
    private void bindClickListeners() {
        backLayout.setOnClickListener(this);
        shareText.setOnClickListener(this);
        deleteText.setOnClickListener(this);
        beautyText.setOnClickListener(this);
        downloadText.setOnClickListener(this);
    }

    /**
     * 根据页面类型初始化数据和UI
     */
    private void initData() {
        Intent intent = getIntent();
        // pageName is assigned here; every later mode check compares against it.
        pageName = intent.getStringExtra("page");
        currentPosition = intent.getIntExtra("position", 0);

        switch (pageName) {
            case "local_photo_browser":
                shareLayout.setVisibility(View.GONE);
                beautyLayout.setVisibility(View.VISIBLE);
                downloadLayout.setVisibility(View.GONE);
                // Local mode uses the data manager's photo entities, the same list downloadPhoto
                // checks and adds to.
                photoList = dataManager.getPhotoEntities();
                break;

            case "dvr_photo_browser":
                photoList = dataManager.getFileUrlInfos();
                shareLayout.setVisibility(View.GONE);
                beautyLayout.setVisibility(View.GONE);
                downloadLayout.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
        // The carousel is set up only after photoList is assigned, because the adapter reads it
        // for its count and its items.
        setupCarousel();
    }

    /**
     * 初始化轮播视图
     */
    public final void setupCarousel() {
        // The inflater must exist before the adapter, which inflates each page through it.
        inflater = LayoutInflater.from(this);
        carouselView.setAdapter(new CarouselView.CarouselDataSource() {
            // Holds the view from the most recent createView call and is overwritten for each
            // page.
            public ImageView imageView;

            @Override
            public void onItemSelected(int position) {
                // Indexes at or beyond the list size are ignored, so the previous selection state
                // stays in place.
                if (position < getPhotoList(PhotoActivity.this).size()) {
                    setCurrentPosition(PhotoActivity.this, position);
                    getTitleView(PhotoActivity.this).setText(
                        ((PhotoEntity) getPhotoList(PhotoActivity.this)
                            .get(getCurrentPosition(PhotoActivity.this))).getPhotoFullName()
                    );
                    setSharePhotoPath(PhotoActivity.this,
                        ((PhotoEntity) getPhotoList(PhotoActivity.this)
                            .get(getCurrentPosition(PhotoActivity.this))).getFilepath_M()
                    );
                    // Stores the selected entity for downloadPhoto; this callback is the only
                    // place currentPhoto is set.
                    setCurrentPhoto(PhotoActivity.this,
                        (PhotoEntity) getPhotoList(PhotoActivity.this)
                            .get(getCurrentPosition(PhotoActivity.this))
                    );
                    Log.i("PhotoActivity", "sharePhotoPath: " + getSharePhotoPath(PhotoActivity.this));
                }
            }

            @Override
            public View createView(int position) {
                View view = getInflater(PhotoActivity.this).inflate(R.layout.item, null);
                // The image view in the item layout is cast to ScaleView.
                imageView = (ScaleView) view.findViewById(R.id.image);
                String type = pageName;
                switch (type) {
                    case "dvr_photo_browser":
                        String url = ((PhotoEntity) getPhotoList(
                            PhotoActivity.this).get(position))
                            .getFilepath_M();
                        // DVR pages load Filepath_M as a remote URL with the loader's default
                        // caching.
                        ImageLoader.with(PhotoActivity.this).load(url).into(imageView);
                        break;
                    case "local_photo_browser":
                        File file = new File(
                            ((PhotoEntity) getPhotoList(PhotoActivity.this)
                                .get(position)).getFilepath_M()
                        );
                        // A local file that no longer exists leaves its page without an image; an
                        // existing one loads with disk caching set to NO_CACHE.
                        if (file.exists()) {
                            ImageLoader.with(PhotoActivity.this)
                                .load(file)
                                .diskCacheStrategy(CacheStrategy.NO_CACHE)
                                .into(imageView);
                        }
                        break;
                    default:
                        break;
                }
                return view;
            }

            @Override
            public boolean isEmpty() {
                // Always reports non-empty, even with zero items; getCount carries the real size.
                return false;
            }

            @Override
            public int getCount() {
                return getPhotoList(PhotoActivity.this).size();
            }
        });
        // Opens on the position passed in the intent.
        carouselView.setCurrentPage(currentPosition);
    }

    /**
     * 初始化确认对话框
     */
    public void initConfirmDialog(Context context) {
        confirmDialog = new HintDialog(context);
        confirmDialog.setListener(new HintDialog.HintDialogListener() {
            @Override
            public void onConfirm() {
                // One dialog serves both actions, so what confirm does depends on the code onClick
                // stored just before showing it.
                switch (getPendingAction(PhotoActivity.this)) {
                    case 10:
                        triggerDownload(PhotoActivity.this);
                        break;
                    case 11:
                        deletePhoto();
                        break;
                    default:
                        break;
                }
                // Dismisses right after the action starts; delete and download results arrive
                // later through their own callbacks.
                getConfirmDialog(PhotoActivity.this).dismiss();
            }

            @Override
            public void onCancel() {
                getConfirmDialog(PhotoActivity.this).dismiss();
            }
        });
    }

    /**
     * 订阅事件总线消息
     */
    @Override
    public void subscribeEvents() {
        // 行车图片浏览时关闭页面
        addDisposable(
            EventDispatcher.getInstance()
                .observe(259, Boolean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean active) {
                        // Event 259 closes only DVR browsing; its Boolean payload is ignored.
                        if ("dvr_photo_browser".equals(pageName)) {
                            finish();
                        }
                    }
                })
        );

        // 行车图片浏览时关闭页面
        addDisposable(
            EventDispatcher.getInstance()
                .observe(2751, Object.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        // Event 2751 is handled the same way and also ignores its payload.
                        if ("dvr_photo_browser".equals(pageName)) {
                            finish();
                        }
                    }
                })
        );

        // 车机处于断开状态时关闭页面
        addDisposable(
            EventDispatcher.getInstance()
                .observe(267, Object.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        // The event alone does not close the page. It closes only when the data
                        // manager reports the car moving.
                        if (dataManager.isCarMoving()) {
                            finish();
                        }
                    }
                })
        );
    }

    // ========== 生命周期方法 ==========

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);

        // The controller is fetched first because onStart binds it on every start.
        playbackController = VideoPlaybackController.getInstance(getApplicationContext());
        // The dialog is created before any click can occur, so the null checks in onClick pass.
        initConfirmDialog(this);
        initViews();
        bindClickListeners();
        // Views must be found and listeners bound before initData, which changes their visibility
        // and builds the carousel.
        initData();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The activity binds to the playback controller on every start, but the controller is made
        // active only when the foreground page is main_page.
        playbackController.bindActivity(this);
        if ("main_page".equals(dataManager.getForegroundPage())) {
            playbackController.setActive(true);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Away from main_page the controller is unbound; on main_page it stays bound and is
        // deactivated unless the DVR page is my_dvr_page.
        if (!"main_page".equals(dataManager.getForegroundPage())) {
            playbackController.unbindActivity();
        } else if (!"my_dvr_page".equals(dataManager.getDvrPage())) {
            playbackController.setActive(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.i("PhotoActivity", "onConfigurationChanged: " + newConfig.orientation);
        // Requests a garbage collection on every configuration change; orientations other than
        // portrait and landscape leave the layout as it is.
        System.gc();

        // 竖屏：退出全屏
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setUIBasedOnOrientation(true);
        }

        // 横屏：进入全屏
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setUIBasedOnOrientation(false);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // 横屏时拦截返回键并发送屏幕控制指令
        if (keyCode == KeyEvent.KEYCODE_BACK && !isPortrait) {
            // In landscape Back is consumed and the controller gets orientation code 7 instead of
            // the page finishing; in portrait the default key handling runs.
            playbackController.setOrientation(7);
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    // ========== 点击事件处理 ==========

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.photo_back:
                finish();
                break;

            case R.id.tv_share:
                // Share taps do nothing.
                break;

            case R.id.tv_photo_delete:
                // The confirm text names the action, and the action itself waits until the dialog
                // is confirmed.
                pendingAction = 11;
                if (confirmDialog != null) {
                    confirmDialog.setConfirmText(getString(R.string.delect_cur_photo));
                    confirmDialog.show();
                }
                break;

            case R.id.tv_photo_beauty:
                Intent intent = new Intent(this, BeautyActivity.class);
                intent.putExtra(
                    "imageUrl",
                    ((PhotoEntity) photoList.get(currentPosition)).getFilepath_M()
                );
                // Started with request code 200, but onActivityResult checks only the result code.
                startActivityForResult(intent, 200);
                break;

            case R.id.tv_photo_download:
                pendingAction = 10;
                if (confirmDialog != null) {
                    confirmDialog.setConfirmText(getString(R.string.download_cur_photo));
                    confirmDialog.show();
                }
                break;

            default:
                break;
        }
    }

    /**
     * 接收美图结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 200 is handled; the temporary beauty folders are emptied whether or not
        // an edited image was kept.
        if (resultCode == 200) {
            BitmapLoader.deleteFiles(AppPaths.BEAUTY_PATH);
            BitmapLoader.deleteFiles(AppPaths.BEAUTY_THUMB_PATH);

            boolean isBeauty = data.getBooleanExtra("isBeauty", false);
            if (isBeauty) {
                // 导入美图结果到相册
                String[] urls = {data.getStringExtra("beautyUrl")};
                // The edited file path goes to ImportPhotoTask, whose background step adds it to
                // the data and whose post step moves the carousel to it.
                new ImportPhotoTask(this).execute(urls);
            }
        }
    }
}
