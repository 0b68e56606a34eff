/*
 * Drives DvrPhotosActivity, the camera file browser with tab 0 for normal clips, tab 1 for event
 * clips and tab 2 for photos, against a CameraStub started before each test and stopped after it.
 * Tests act through the UI with CameraFixture's click, idle and waitFor. They then check the
 * browser's lists, the stub's card folder, the phone's AppPaths folders, the media store rows and
 * the toasts. The helpers below read titles, find a tab's grid, and run the
 * select-all-then-confirm steps that downloads and deletes share.
 */
package com.calvavio.calvavio;

import static com.calvavio.calvavio.CameraFixture.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.calvavio.calvavio.entity.PhotoEntity;
import com.calvavio.calvavio.entity.VideoEntity;
import com.calvavio.camerastub.CameraStub;
import com.calvavio.drive.camera.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import config.AppPaths;

/** The camera's files: browse, play, repair, download, delete, and view one photo (jobs 14 to 20). */
@RunWith(RobolectricTestRunner.class)
public class CameraFilesTest {
    /**
     * A fresh stub for each test; tests flag clips bad, delete card files or stop the stub
     * outright to make the camera fail.
     */
    CameraStub stub;
    WificamApplication app;

    @Before
    public void setUp() throws Exception {
        stub = start();
        // Cast to WificamApplication to read the phone-side video and photo lists that downloads
        // add to.
        app = (WificamApplication) RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    static List<String> titles(List<?> entities) {
        List<String> titles = new ArrayList<>();
        for (Object e : entities) {
            // Anything that is not a VideoEntity is cast to PhotoEntity, so a list of another type
            // throws ClassCastException.
            titles.add(e instanceof VideoEntity ? ((VideoEntity) e).getTitle() : ((PhotoEntity) e).getTitle());
        }
        return titles;
    }

    static ViewGroup grid(DvrPhotosActivity browser, int tab) {
        // Indexed by tab: 0 normal, 1 event, 2 photos. A tab outside 0..2 throws
        // ArrayIndexOutOfBoundsException.
        int[] ids = {R.id.recy_normal_video, R.id.recy_event_video, R.id.recy_dvr_photos};
        return browser.pageList.get(tab).getView().findViewById(ids[tab]);
    }

    /** Select mode, select all of the tab, then confirm the action button's dialog. */
    static void selectAllAndConfirm(DvrPhotosActivity browser, int actionId) {
        click(browser.findViewById(R.id.btn_dvr_photos_selected));
        click(browser.findViewById(R.id.btn_dvr_photos_all_select));
        click(browser.findViewById(actionId));
        // The chosen action runs only once the dialog is confirmed.
        click(browser.actionDialog.confirmButton);
    }

    @Test
    public void openFileBrowser() {
        DvrPhotosActivity browser = openBrowser();
        // recording stopped (the camera closes the running clip onto the card) and playback mode
        assertFalse(stub.isRecording());
        assertEquals(2, stub.getMode());
        List<String> normal = titles(browser.normalVideoFragment.getData());
        assertEquals(3, normal.size());
        // Only the prefix is fixed for the newest clip, which the camera closed when recording
        // stopped.
        assertTrue(normal.get(0).startsWith("DRF_"));
        // The list is newest first, so suffix 0002 comes before 0001.
        assertEquals("DRF_20240102_120000_0002", normal.get(1));
        assertEquals("DRF_20240101_120000_0001", normal.get(2));
        assertEquals(List.of("EVT_20240101_120500_0001"), titles(browser.eventVideoFragment.getData()));
        assertEquals(List.of("IMG_20240102_120600_0002", "IMG_20240101_120600_0001"), titles(browser.dvrPhotosFragment.getData()));
        VideoEntity clip = (VideoEntity) browser.normalVideoFragment.getData().get(0);
        // equals must return false for null and for an entity of another type.
        assertFalse(clip.equals(null));
        assertFalse(clip.equals(browser.dvrPhotosFragment.getData().get(0)));
        // The grid has one cell per clip.
        assertEquals(3, grid(browser, 0).getChildCount());
        // timer stays null here; backWaitsUpTo5SecondsForPlaybackMode shows it running when the
        // camera never answers.
        assertNull(browser.timer);
        assertEquals(text(R.string.cam_label_event_videos), ((TextView) browser.findViewById(R.id.tv_event_video)).getText().toString());

        // The photos button switches to tab 2, whose grid shows both photos.
        click(browser.findViewById(R.id.btn_dvr_photos));
        assertEquals(2, browser.currentTab);
        assertEquals(2, grid(browser, 2).getChildCount());
    }

    @Test
    public void failedListShowsToast() {
        DvrPhotosActivity browser = openBrowser();
        // With the camera gone, reloading the list must fail without losing the three clips
        // already shown.
        stub.stop();
        browser.initFileList();
        // Waits until the loading view is hidden and a toast has appeared.
        waitFor(() -> browser.waitLoadList.getVisibility() == View.GONE && toasts().size() > 0);
        assertEquals(text(R.string.get_list_fail), toastText());
        assertEquals(3, browser.normalVideoFragment.getData().size());
    }

    @Test
    public void backWaitsUpTo5SecondsForPlaybackMode() {
        // The stub is stopped before the browser opens, so the camera never confirms playback
        // mode.
        stub.stop();
        DvrPhotosActivity browser = Robolectric.buildActivity(DvrPhotosActivity.class).setup().get();
        click(browser.findViewById(R.id.btn_dvr_photos_back));
        // The first back press does not finish the activity while timer is running.
        assertFalse(browser.isFinishing());
        // Once timer drops to null, a back press finishes the activity.
        waitFor(() -> browser.timer == null);
        click(browser.findViewById(R.id.btn_dvr_photos_back));
        assertTrue(browser.isFinishing());
    }

    /** The system creates the player's surface; under Robolectric the test does. */
    static void surfaceCreated(VideoPlayerActivity player) {
        // Calls every callback registered on the fake holder, then idles so that posted work runs.
        for (SurfaceHolder.Callback callback : shadowOf(player.surfaceView).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(player.surfaceHolder);
        }
        idle();
    }

    @Test
    public void playCameraVideo() {
        // Every source reports a 10000 ms duration and prepares at once, and an info event with
        // what 3 and extra 0 is posted 10 ms into playback.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(10000, 0);
            info.scheduleInfoAtOffset(10, 3, 0);
            return info;
        });
        DvrPhotosActivity browser = openBrowser();
        List<VideoEntity> videos = browser.normalVideoFragment.getData();
        // Cell 1 opens the player with type 0 and position 1 in the intent.
        click(grid(browser, 0).getChildAt(1));
        Intent intent = shadowOf(browser).getNextStartedActivity();
        assertEquals("dvr_video_player", intent.getStringExtra("page"));
        assertEquals(0, intent.getIntExtra("type", -1));
        assertEquals(1, intent.getIntExtra("position", -1));

        // The player is built from the browser's intent, so it sees the same extras.
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        surfaceCreated(player);
        // 100 ms of main-looper time lets the player prepare and start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(videos.get(1).getFilepath_M(), player.videoPath);
        // The title is the file name with its extension.
        assertEquals("DRF_20240102_120000_0002.MP4", player.titleText.getText().toString());
        assertTrue(player.mediaPlayer.isPlaying());
        // The loading bar is hidden once playback runs.
        assertEquals(View.GONE, player.loadingBar.getVisibility());

        click(player.playPauseButton);
        assertFalse(player.mediaPlayer.isPlaying());
        // seeking while paused, so the position read back doesn't move with the clock
        player.progressBar.setProgress(50);
        // Releasing the seek bar at 50 seeks the 10000 ms clip to 5000 ms.
        shadowOf(player.progressBar).getOnSeekBarChangeListener().onStopTrackingTouch(player.progressBar);
        idle();
        assertEquals(5000, player.mediaPlayer.getCurrentPosition());
        click(player.playPauseButton);
        assertTrue(player.mediaPlayer.isPlaying());

        // A change of clip needs a new surface, so the test fires surfaceCreated again before
        // checking the path. From clip 1, prev gives clip 0, and next then returns to clip 1.
        click(player.prevButton);
        surfaceCreated(player);
        assertEquals(videos.get(0).getFilepath_M(), player.videoPath);
        click(player.nextButton);
        surfaceCreated(player);
        assertEquals(videos.get(1).getFilepath_M(), player.videoPath);

        // at the end the next one plays
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10000));
        // Running the 10000 ms clip to its end shows the auto-play toast and moves on to clip 2.
        assertEquals(text(R.string.auto_play_next), toastText());
        surfaceCreated(player);
        assertEquals(videos.get(2).getFilepath_M(), player.videoPath);
    }

    @Test
    public void repairDamagedVideo() {
        // Both clips are flagged bad on the camera. As the list is newest first, DRF2 sits at
        // index 1 and DRF1 at index 2.
        stub.setBad("/" + DRF1, true);
        stub.setBad("/" + DRF2, true);
        DvrPhotosActivity browser = openBrowser();
        List<VideoEntity> videos = browser.normalVideoFragment.getData();
        // The browser marks the entities bad by itself after loading; waitFor polls until both are
        // marked.
        waitFor(() -> videos.get(1).isBad() && videos.get(2).isBad());

        // the camera cannot repair a clip it no longer has: -21
        assertTrue(new File(card, DRF2).delete());
        // Tapping a bad clip starts a repair instead of playback, and the wait text shows the
        // repairing message.
        click(grid(browser, 0).getChildAt(1));
        assertEquals(text(R.string.repairing_video), browser.waitText.getText().toString());
        waitFor(() -> browser.waitLoadList.getVisibility() == View.GONE);
        // The failed repair leaves all three clips in the list.
        assertEquals(text(R.string.repair_video_fail), toastText());
        assertEquals(3, videos.size());

        // Repairing DRF1, which is still on the card, takes it out of the list, and no player is
        // opened.
        click(grid(browser, 0).getChildAt(2));
        waitFor(() -> videos.size() == 2);
        assertFalse(titles(videos).contains("DRF_20240101_120000_0001"));
        assertNull(shadowOf(browser).getNextStartedActivity());
    }

    static boolean inMediaStore(Uri collection, String name) {
        // CameraFixture's media store records each inserted row as the collection URI, a slash and
        // the display name.
        return mediaStore.rows.contains(collection + "/" + name);
    }

    /** Every look-up the app made in the media store was closed. */
    static void mediaStoreCursorsClosed() {
        // An empty list means the app made no look-up at all, which also fails the check.
        assertFalse(mediaStore.cursors.isEmpty());
        for (Cursor cursor : mediaStore.cursors) {
            assertTrue(cursor.isClosed());
        }
    }

    @Test
    public void downloadVideos() {
        DvrPhotosActivity browser = openBrowser();
        // nothing selected
        click(browser.findViewById(R.id.btn_dvr_photos_selected));
        // With select mode on and nothing selected, confirming only shows the net_select_file
        // toast; the next press of the select button leaves select mode.
        click(browser.findViewById(R.id.btn_dvr_video_download));
        click(browser.actionDialog.confirmButton);
        assertEquals(text(R.string.net_select_file), toastText());
        click(browser.findViewById(R.id.btn_dvr_photos_selected));

        // one picked by a long press
        grid(browser, 0).getChildAt(1).performLongClick();
        // The long press turns edit mode on and selects that one clip.
        idle();
        assertTrue(browser.editMode);
        click(browser.findViewById(R.id.btn_dvr_video_download));
        click(browser.actionDialog.confirmButton);
        waitFor(() -> toasts().contains(text(R.string.download_file_finish)));
        String saved = AppPaths.videoDir + "/DRF_20240102_120000_0002.MP4";
        // The saved copy must be 4096 bytes long.
        assertEquals(4096, new File(saved).length());
        // The download is also registered in the video collection of the media store.
        assertTrue(inMediaStore(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "DRF_20240102_120000_0002.MP4"));
        assertTrue(titles(app.getVideoEntities()).contains("DRF_20240102_120000_0002"));
        // Edit mode ends once a download has finished.
        assertFalse(browser.editMode);

        // all of them: the one already here is skipped
        int before = app.getVideoEntities().size();
        // With all three selected, the clip already on the phone is skipped with a video_is_exist
        // toast. Only two entities are added, yet the dialog still counts 3/3.
        selectAllAndConfirm(browser, R.id.btn_dvr_video_download);
        waitFor(() -> app.getVideoEntities().size() == before + 2);
        assertEquals("3/3", browser.downloadDialog.downloadNumView.getText().toString());
        assertEquals("100%", browser.downloadDialog.progressNumView.getText().toString());
        // The download dialog closes when the batch ends.
        assertFalse(browser.downloadDialog.isShowing());
        assertTrue(toasts().contains("DRF_20240102_120000_0002.MP4\n" + text(R.string.video_is_exist)));
        assertTrue(new File(AppPaths.videoDir + "/DRF_20240101_120000_0001.MP4").exists());
        // Every media store look-up made so far must have been closed.
        mediaStoreCursorsClosed();

        // an event video goes to the event folder
        click(browser.findViewById(R.id.btn_event_video));
        // In the event tab the same button saves into eventVideoDir instead of videoDir.
        selectAllAndConfirm(browser, R.id.btn_dvr_video_download);
        waitFor(() -> app.getVideoEntities().size() == before + 3);
        assertTrue(new File(AppPaths.eventVideoDir + "/EVT_20240101_120500_0001.MP4").exists());
    }

    @Test
    public void downloadPhotos() {
        DvrPhotosActivity browser = openBrowser();
        click(browser.findViewById(R.id.btn_dvr_photos));
        int before = app.getPhotoEntities().size();
        // On the photo tab, the video download button also downloads photos.
        selectAllAndConfirm(browser, R.id.btn_dvr_video_download);
        waitFor(() -> toasts().contains(text(R.string.download_file_finish)));
        assertEquals(before + 2, app.getPhotoEntities().size());
        assertTrue(new File(AppPaths.photoDir + "/IMG_20240101_120600_0001.JPG").exists());
        assertTrue(new File(AppPaths.photoDir + "/IMG_20240102_120600_0002.JPG").exists());
        // Photos go into the images collection of the media store.
        assertTrue(inMediaStore(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "IMG_20240101_120600_0001.JPG"));
        mediaStoreCursorsClosed();
    }

    @Test
    public void cancelledDownloadStopsBeforeTheNextFile() {
        DvrPhotosActivity browser = openBrowser();
        click(browser.findViewById(R.id.btn_dvr_photos));
        click(browser.findViewById(R.id.btn_dvr_photos_selected));
        click(browser.findViewById(R.id.btn_dvr_photos_all_select));
        click(browser.findViewById(R.id.btn_dvr_video_download));
        // Confirm and cancel are pressed back to back with performClick, so cancel arrives before
        // the first photo is written, and no photo exists afterwards.
        browser.actionDialog.confirmButton.performClick();
        browser.downloadDialog.cancelLayout.performClick();
        waitFor(() -> toasts().contains(text(R.string.download_cancel)));
        assertFalse(new File(AppPaths.photoDir + "/IMG_20240101_120600_0001.JPG").exists());
        // Unlike a finished download, a cancelled one leaves edit mode on.
        assertTrue(browser.editMode);
    }

    @Test
    public void deleteCameraFiles() {
        DvrPhotosActivity browser = openBrowser();
        // Cell 2 is DRF1; deleting it removes the card file and its cell, while DRF2 stays.
        grid(browser, 0).getChildAt(2).performLongClick();
        idle();
        click(browser.findViewById(R.id.btn_dvr_video_delete));
        click(browser.actionDialog.confirmButton);
        waitFor(() -> browser.normalVideoFragment.getData().size() == 2);
        assertFalse(new File(card, DRF1).exists());
        assertTrue(new File(card, DRF2).exists());
        assertEquals(2, grid(browser, 0).getChildCount());

        // event videos are refused
        click(browser.findViewById(R.id.btn_event_video));
        // Event clips are refused with a toast and stay on the card.
        selectAllAndConfirm(browser, R.id.btn_dvr_video_delete);
        assertEquals(text(R.string.event_file_not_delect), toastText());
        assertTrue(new File(card, EVT1).exists());

        click(browser.findViewById(R.id.btn_dvr_photos));
        // Both photos are deleted from the card, and the photo list ends up empty.
        selectAllAndConfirm(browser, R.id.btn_dvr_video_delete);
        waitFor(() -> browser.dvrPhotosFragment.getData().isEmpty());
        assertFalse(new File(card, IMG1).exists());
        assertFalse(new File(card, IMG2).exists());
    }

    @Test
    public void aFileTheCameraCannotDeleteEndsTheBatch() {
        DvrPhotosActivity browser = openBrowser();
        click(browser.findViewById(R.id.btn_dvr_photos));
        // the camera answers -1 for a photo no longer on its card
        assertTrue(new File(card, IMG1).delete());
        // The list is newest first, so IMG2 is deleted and then IMG1 gets -1, which stops the
        // batch. Edit mode ends, the dialog closes and IMG1 stays in the list.
        selectAllAndConfirm(browser, R.id.btn_dvr_video_delete);
        waitFor(() -> !browser.editMode);
        assertFalse(browser.deleteDialog.isShowing());
        assertFalse(new File(card, IMG2).exists());
        assertEquals(List.of("IMG_20240101_120600_0001"), titles(browser.dvrPhotosFragment.getData()));
    }

    @Test
    public void viewOneCameraPhoto() {
        DvrPhotosActivity browser = openBrowser();
        click(browser.findViewById(R.id.btn_dvr_photos));
        // Cell 1 is IMG1, the older photo.
        click(grid(browser, 2).getChildAt(1));
        Intent intent = shadowOf(browser).getNextStartedActivity();
        assertEquals("dvr_photo_browser", intent.getStringExtra("page"));
        PhotoActivity viewer = Robolectric.buildActivity(PhotoActivity.class, intent).setup().get();
        idle();
        assertEquals("IMG_20240101_120600_0001.JPG", viewer.titleView.getText().toString());
        // Camera photos get the download row but not the beauty row.
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.download_linearLayout).getVisibility());
        assertEquals(View.GONE, viewer.findViewById(R.id.beauty_linearLayout).getVisibility());
        ViewPager pager = viewer.carouselView.findViewById(R.id.gallery);
        // Moving forward shows IMG2; a second move shows IMG1 again, the photo that the download
        // below saves.
        pager.setCurrentItem(pager.getCurrentItem() + 1);
        idle();
        assertEquals("IMG_20240102_120600_0002.JPG", viewer.titleView.getText().toString());
        pager.setCurrentItem(pager.getCurrentItem() + 1);
        idle();

        // Download asks for confirmation first, then saves into photoDir and adds a photo entity.
        click(viewer.findViewById(R.id.tv_photo_download));
        click(viewer.confirmDialog.confirmButton);
        waitFor(() -> toasts().contains(text(R.string.download_sucess)));
        assertTrue(new File(AppPaths.photoDir + "/IMG_20240101_120600_0001.JPG").exists());
        assertTrue(titles(app.getPhotoEntities()).contains("IMG_20240101_120600_0001"));
        // A second download of the same photo is refused with the photo_is_exist toast.
        click(viewer.findViewById(R.id.tv_photo_download));
        click(viewer.confirmDialog.confirmButton);
        assertEquals(text(R.string.photo_is_exist), toastText());

        // Deleting removes the photo from the card and from the browser's list, and the viewer
        // moves on to IMG2.
        click(viewer.findViewById(R.id.tv_photo_delete));
        click(viewer.confirmDialog.confirmButton);
        waitFor(() -> !new File(card, IMG1).exists() && browser.dvrPhotosFragment.getData().size() == 1);
        assertEquals(text(R.string.delect_sucess), toastText());
        assertEquals("IMG_20240102_120600_0002.JPG", viewer.titleView.getText().toString());

        // Deleting the last photo empties the browser's list and finishes the viewer.
        click(viewer.findViewById(R.id.tv_photo_delete));
        click(viewer.confirmDialog.confirmButton);
        waitFor(viewer::isFinishing);
        assertFalse(new File(card, IMG2).exists());
        assertTrue(browser.dvrPhotosFragment.getData().isEmpty());
    }
}
