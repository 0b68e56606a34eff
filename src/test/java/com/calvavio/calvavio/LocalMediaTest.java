/*
 * Robolectric tests of LocalMediaFragment, the page MainActivity shows for "local_photos", and of
 * the video and photo viewers it starts. setUp places two videos and two photos through
 * LocalMediaFixture, opens MainActivity, and keeps the fragment and its view; the videos tab shows
 * first. Tests click grid children and buttons and then idle the looper. They then check the
 * started intents, the files on disk, the application's entity lists and the media store rows.
 */
package com.calvavio.calvavio;

import static com.calvavio.calvavio.LocalMediaFixture.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvavio.calvavio.entity.VideoEntity;
import com.calvavio.drive.camera.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.dvr.LocalMediaFragment;
import config.AppPaths;

@RunWith(RobolectricTestRunner.class)
public class LocalMediaTest {
    /**
     * The application whose video and photo entity lists placeMedia filled.
     */
    WificamApplication app;
    ActivityController<MainActivity> controller;
    MainActivity main;
    View root;
    LocalMediaFragment page;

    @Before
    public void setUp() throws Exception {
        app = (WificamApplication) RuntimeEnvironment.getApplication();
        placeMedia();
        // Chooses the page MainActivity shows; it must be set before the activity is built.
        app.setDvrPage("local_photos");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        idle();
        // The cast holds because the page was set to "local_photos" just above.
        page = (LocalMediaFragment) main.getFragmentForPage();
        root = page.getView();
    }

    ViewGroup grid(int id) {
        return root.findViewById(id);
    }

    @Test
    public void browseAndPlayLocalVideos() {
        ViewGroup grid = grid(R.id.recy_local_video);
        // One child per placed video.
        assertEquals(2, grid.getChildCount());
        // newest title first; the one from the event folder carries the marker
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.iv_event).getVisibility());
        assertEquals(View.GONE, grid.getChildAt(1).findViewById(R.id.iv_event).getVisibility());

        // The second child is the older video, in videoPath; its position 1 goes into the intent.
        grid.getChildAt(1).performClick();
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("local_video_player", play.getStringExtra("page"));
        assertEquals(1, play.getIntExtra("position", -1));
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, play).setup().get();
        // Building the player from that intent shows position 1 maps to the videoPath file in the
        // shared list.
        assertEquals(AppPaths.videoPath + "/20240101_100000.mp4",
                ((VideoEntity) player.videoList.get(player.videoPosition)).getFilepath_M());
    }

    @Test
    public void browseLocalPhotos() {
        // Switching to the photo tab marks its label selected.
        click(root, R.id.btn_local_photo);
        assertTrue(((TextView) root.findViewById(R.id.tv_local_photo)).isSelected());
        ViewGroup grid = grid(R.id.recy_local_photos);
        assertEquals(2, grid.getChildCount());
        grid.getChildAt(0).performClick();
        Intent show = shadowOf(main).getNextStartedActivity();
        assertEquals("local_photo_browser", show.getStringExtra("page"));
        assertEquals(0, show.getIntExtra("position", -1));

        PhotoActivity viewer = Robolectric.buildActivity(PhotoActivity.class, show).setup().get();
        idle();
        // Position 0, the first child of the photo grid, shows photo_b.jpg.
        assertEquals("photo_b.jpg", viewer.titleView.getText().toString());
        // A non-zero width shows the title was laid out, not merely given text.
        assertTrue(viewer.titleView.getWidth() > 0);
        // Local photos offer the beauty editor but neither download nor share.
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.beauty_linearLayout).getVisibility());
        assertEquals(View.GONE, viewer.findViewById(R.id.download_linearLayout).getVisibility());
        assertEquals(View.GONE, viewer.findViewById(R.id.share_linearLayout).getVisibility());
        // Moving the carousel to page 1 puts the other photo's name in the title, again laid out.
        viewer.carouselView.setCurrentPage(1); // swipe
        idle();
        assertEquals("photo_a.jpg", viewer.titleView.getText().toString());
        assertTrue(viewer.titleView.getWidth() > 0);
    }

    @Test
    public void deleteLocalMedia() {
        assertEquals(1, inMediaStore(true, "20240101_100000.mp4"));
        // A long press starts selection and shows the control bar.
        grid(R.id.recy_local_video).getChildAt(0).performLongClick();
        idle();
        assertEquals(View.VISIBLE, root.findViewById(R.id.btn_local_photos_control).getVisibility());
        // Select all, then delete; only the dialog's confirm does the deletion.
        click(root, R.id.btn_all_select);
        click(root, R.id.btn_local_photos_delete);
        page.deleteDialog.confirmButton.performClick();
        idle();
        // Both files, both entities and both media store rows must be gone, and the control bar
        // hidden again.
        assertFalse(exists(AppPaths.videoPath + "/20240101_100000.mp4"));
        assertFalse(exists(AppPaths.localVideoPath + "/20240101_110000.mp4"));
        assertEquals(0, app.getVideoEntities().size());
        assertEquals(0, inMediaStore(true, "20240101_100000.mp4") + inMediaStore(true, "20240101_110000.mp4"));
        assertEquals(View.GONE, root.findViewById(R.id.btn_local_photos_control).getVisibility());

        // a photo deleted inside the viewer; deleting the last one closes it
        Intent show = new Intent(main, PhotoActivity.class).putExtra("page", "local_photo_browser");
        PhotoActivity viewer = Robolectric.buildActivity(PhotoActivity.class, show).setup().get();
        // Two rounds: after the first delete photo_a is left and shown; after the second nothing
        // is left (null) and the viewer finishes.
        for (String left : new String[]{"photo_a.jpg", null}) {
            click(viewer.getWindow().getDecorView(), R.id.tv_photo_delete);
            viewer.confirmDialog.confirmButton.performClick();
            idle();
            assertEquals("Deleted", toastText());
            // The viewer must finish only on the round that empties the list.
            assertEquals(left == null, viewer.isFinishing());
            if (left != null) assertEquals(left, viewer.titleView.getText().toString());
        }
        assertFalse(exists(AppPaths.photoPath + "/photo_a.jpg"));
        assertEquals(0, app.getPhotoEntities().size());
        assertEquals(0, inMediaStore(false, "photo_a.jpg"));
    }

    @Test
    public void aVideoWhoseFileCannotBeDeletedStaysListed() {
        // File.delete gives false for a file already gone, so deleting this video fails while the
        // other succeeds; the failed one must stay listed, unselected, with selection ended.
        new java.io.File(AppPaths.videoPath + "/20240101_100000.mp4").delete();
        click(root, R.id.btn_local_photos_selected);
        // The select button's label reads Cancel while selecting.
        assertEquals("Cancel", ((TextView) root.findViewById(R.id.tv_local_photos_selected)).getText().toString());
        click(root, R.id.btn_all_select);
        click(root, R.id.btn_local_photos_delete);
        page.deleteDialog.confirmButton.performClick();
        idle();
        assertEquals(1, app.getVideoEntities().size());
        assertEquals("20240101_100000", ((VideoEntity) app.getVideoEntities().get(0)).getTitle());
        assertFalse(page.isSelecting());
        assertFalse(((VideoEntity) app.getVideoEntities().get(0)).isSelected());
    }

    @Test
    public void theTabsStayWholeWhenThePageViewIsMadeAgain() {
        // Detach and attach destroy and rebuild the fragment's view while the fragment instance
        // survives, so root must be fetched again below.
        main.getSupportFragmentManager().beginTransaction().detach(page).commitNowAllowingStateLoss();
        main.getSupportFragmentManager().beginTransaction().attach(page).commitNowAllowingStateLoss();
        idle();
        root = page.getView();
        // Still two tabs and two videos after the rebuild.
        assertEquals(2, page.pagerAdapter.getCount());
        assertEquals(2, grid(R.id.recy_local_video).getChildCount());
    }

    @Test
    public void aLongPressOnAnItemLeavingTheGridIsIgnored() {
        // Each row pairs a tab button with the grid it shows.
        for (int[] tab : new int[][]{{R.id.btn_local_video, R.id.recy_local_video}, {R.id.btn_local_photo, R.id.recy_local_photos}}) {
            click(root, tab[0]);
            ViewGroup grid = grid(tab[1]);
            // The first child is removed by the delete below; its removal is animated, so it stays
            // in the grid for a while.
            View leaving = grid.getChildAt(0);
            leaving.performLongClick();
            idle();
            click(root, R.id.btn_local_photos_delete);
            page.deleteDialog.confirmButton.performClick();
            assertSame(grid, leaving.getParent()); // still fading out
            // A second long press on that leaving view must not start selection again.
            leaving.performLongClick();
            idle();
            assertFalse(page.isSelecting());
        }
    }

    @Test
    public void aPhotoWhoseFileIsGoneShowsNoOtherPhotosThumbnail() {
        click(root, R.id.btn_local_photo);
        // The first photo cell's image; thumbnails load off the main thread, hence the wait.
        ImageView first = grid(R.id.recy_local_photos).getChildAt(0).findViewById(R.id.img);
        CameraFixture.waitFor(() -> first.getDrawable() != null); // photo_b's thumbnail
        // photo_b is deleted in the viewer, and photo_a's file is gone meanwhile
        Intent show = new Intent(main, PhotoActivity.class).putExtra("page", "local_photo_browser");
        PhotoActivity viewer = Robolectric.buildActivity(PhotoActivity.class, show).setup().get();
        click(viewer.getWindow().getDecorView(), R.id.tv_photo_delete);
        viewer.confirmDialog.confirmButton.performClick();
        idle();
        new java.io.File(AppPaths.photoPath + "/photo_a.jpg").delete();
        // Pause and resume make the page reload; with photo_b deleted and photo_a's file gone, one
        // cell stays, and the cell that showed photo_b must hold no thumbnail.
        controller.pause().resume();
        idle();
        assertEquals(1, grid(R.id.recy_local_photos).getChildCount());
        assertNull(first.getDrawable());
    }

    @Test
    public void switchingTabsEndsSelectionAndBackClosesWithoutCamera() {
        // Long-pressing the second video enters selection with it selected.
        grid(R.id.recy_local_video).getChildAt(1).performLongClick();
        idle();
        assertTrue(page.isSelecting());
        // Changing tab ends selection, resets the label to Select and unselects the video.
        click(root, R.id.btn_local_photo);
        assertFalse(page.isSelecting());
        assertEquals("Select", ((TextView) root.findViewById(R.id.tv_local_photos_selected)).getText().toString());
        assertFalse(((VideoEntity) app.getVideoEntities().get(1)).isSelected());

        click(root, R.id.btn_local_photos_back); // no camera session: the screen closes
        // The local media page finishes its activity when no camera is connected.
        assertTrue(main.isFinishing());
    }
}
