/*
 * Robolectric tests of the local photo editor chain. PhotoActivity opens BeautyActivity, which
 * opens CutPictureActivity, SpecialEffectsActivity and ScrawlActivity, and ScrawlActivity opens
 * AddTextActivity. setUp places the shared media and opens the viewer at position 1. The child
 * helper takes the intent a parent started for a result, builds that screen and runs steps on it.
 * It then feeds the screen's result back to the parent, so nested calls follow the screen stack.
 * Tests check BeautyActivity's state, the saved file and its name, and the viewer's photo list.
 */
package com.calvavio.calvavio;

import static com.calvavio.calvavio.LocalMediaFixture.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calvavio.calvavio.entity.PhotoEntity;
import com.calvavio.calvavio.widget.FloatChoiceView;
import com.calvavio.drive.camera.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import config.AppPaths;

@RunWith(RobolectricTestRunner.class)
public class PhotoEditorTest {
    WificamApplication app;
    /**
     * Opened at position 1, which shows photo_a.jpg.
     */
    PhotoActivity viewer;

    @Before
    public void setUp() throws Exception {
        app = (WificamApplication) RuntimeEnvironment.getApplication();
        placeMedia();
        Intent show = new Intent(app, PhotoActivity.class).putExtra("page", "local_photo_browser").putExtra("position", 1);
        viewer = Robolectric.buildActivity(PhotoActivity.class, show).setup().get();
        idle();
    }

    /** Starts the child screen the parent asked for, runs the given steps on it and hands its result back. */
    static <T extends Activity> T child(Activity parent, Class<T> type, java.util.function.Consumer<T> steps) {
        // Takes the next started-for-result intent, so the click that starts the child must come
        // before the call.
        ShadowActivity.IntentForResult started = shadowOf(parent).getNextStartedActivityForResult();
        // Fails at once if a different screen was started.
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, started.intent).setup().get();
        idle();
        steps.accept(screen);
        idle();
        // Hands back whatever result the child set, including none, through the parent's result
        // handling.
        shadowOf(parent).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle();
        return screen;
    }

    /** The crop screen runs upright here (Robolectric does not turn it), so the 1:1 frame is bound by the view's width. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the photo is really read, edited and written
    public void editCropFilterTextAndSave() throws Exception {
        // The viewer's beauty button starts the editor for the current photo.
        click(viewer.getWindow().getDecorView(), R.id.tv_photo_beauty);
        BeautyActivity beauty = child(viewer, BeautyActivity.class, b -> {
            click(b.getWindow().getDecorView(), R.id.btn_cut);
            child(b, CutPictureActivity.class, cut -> {
                click(cut.getWindow().getDecorView(), R.id.btn_1_1);
                click(cut.getWindow().getDecorView(), R.id.btn_cut_ok);
            });
            // After the 1:1 crop the working bitmap is square.
            assertEquals(b.resultBitmap.getWidth(), b.resultBitmap.getHeight());

            click(b.getWindow().getDecorView(), R.id.btn_effects);
            child(b, SpecialEffectsActivity.class, fx -> {
                ((ViewGroup) fx.findViewById(R.id.rv_filter)).getChildAt(1).performClick(); // lomo
                click(fx.getWindow().getDecorView(), R.id.btn_special_effects_ok);
            });
            // Confirming the second filter leaves filterState 0, while
            // cancelledEditsAndBackLeaveThePhotoAsItWas shows 13 after a cancel.
            assertEquals(0, b.filterState);

            click(b.getWindow().getDecorView(), R.id.btn_font);
            child(b, ScrawlActivity.class, scrawl -> {
                click(scrawl.getWindow().getDecorView(), R.id.tv_scrawl);
                child(scrawl, AddTextActivity.class, add -> {
                    ((EditText) add.findViewById(R.id.et_content)).setText(" Hi ");
                    click(add.getWindow().getDecorView(), R.id.btn_add_text_save);
                });
                // Set directly on the switch rather than through a click.
                scrawl.boldSwitch.setChecked(true); // bold
                click(scrawl.getWindow().getDecorView(), R.id.btn_scrawl_ok);
            });
            assertEquals("Hi", b.beautyEntity.getText());
            assertTrue(b.beautyEntity.isBold());

            click(b.getWindow().getDecorView(), R.id.btn_beauty_photos_save);
            // Saving shows Saved inside the child steps; child then hands BeautyActivity's result
            // to the viewer.
            assertEquals("Saved", toastText());
        });
        // photo_a plus _b1, the first free edit number.
        String saved = AppPaths.photoPath + "/photo_a_b1.jpg";
        assertEquals(saved, beauty.beautyUrl);
        Bitmap square = BitmapFactory.decodeFile(saved);
        // The written file is square too, so the crop reached the saved image.
        assertEquals(square.getWidth(), square.getHeight());

        // Up to 250 rounds of a 20 ms real sleep plus idle, about 5 s.
        for (int i = 0; i < 250 && !"photo_a_b1.jpg".equals(viewer.titleView.getText().toString()); i++) {
            Thread.sleep(20); // the import runs on a worker thread
            idle();
        }
        assertEquals("photo_a_b1.jpg", viewer.titleView.getText().toString());
        // The viewer moved to the new photo, and the list grew from two to three.
        assertEquals(saved, ((PhotoEntity) app.getPhotoEntities().get(viewer.currentPosition)).getFilepath_M());
        assertEquals(3, app.getPhotoEntities().size());
    }

    BeautyActivity editor(String imageUrl) {
        Intent edit = new Intent(app, BeautyActivity.class).putExtra("imageUrl", imageUrl);
        // Builds BeautyActivity straight from an imageUrl, without the viewer; beautyUrl is
        // already set once setup returns.
        return Robolectric.buildActivity(BeautyActivity.class, edit).setup().get();
    }

    @Test
    public void savedNameSkipsTakenNumbers() throws Exception {
        // With _b1 taken, the next name is _b2.
        jpeg(AppPaths.photoPath + "/photo_a_b1.jpg", 20, 10);
        assertEquals(AppPaths.photoPath + "/photo_a_b2.jpg", editor(AppPaths.photoPath + "/photo_a.jpg").beautyUrl);
        // an edit of an edit counts on from its own number
        String b3 = jpeg(AppPaths.photoPath + "/photo_a_b3.jpg", 20, 10);
        assertEquals(AppPaths.photoPath + "/photo_a_b4.jpg", editor(b3).beautyUrl);
        // An upper-case JPG extension is written as lower-case .jpg.
        String upper = jpeg(AppPaths.photoPath + "/CAM.JPG", 20, 10);
        assertEquals(AppPaths.photoPath + "/CAM_b1.jpg", editor(upper).beautyUrl);
        // "_b" followed by letters is part of the name, not an edit number
        String beach = jpeg(AppPaths.photoPath + "/photo_beach.jpg", 20, 10);
        assertEquals(AppPaths.photoPath + "/photo_beach_b1.jpg", editor(beach).beautyUrl);
    }

    @Test
    public void aMissingPhotoCannotBeCroppedFilteredOrSaved() {
        // gone.jpg is never written.
        BeautyActivity beauty = editor(AppPaths.photoPath + "/gone.jpg");
        View root = beauty.getWindow().getDecorView();
        click(root, R.id.btn_cut);
        click(root, R.id.btn_effects);
        click(root, R.id.btn_beauty_photos_save);
        // None of the three clicks starts a child screen or finishes the editor, and no file is
        // written.
        assertNull(shadowOf(beauty).getNextStartedActivityForResult());
        assertFalse(beauty.isFinishing());
        assertFalse(exists(AppPaths.photoPath + "/gone_b1.jpg"));
        // the text screen still opens, and its OK has no photo to place the text on
        click(root, R.id.btn_font);
        ScrawlActivity scrawl = child(beauty, ScrawlActivity.class, s -> click(s.getWindow().getDecorView(), R.id.btn_scrawl_ok));
        // OK on the text screen keeps it open, as there is no photo.
        assertFalse(scrawl.isFinishing());
    }

    /**
     * Goes through the text screens as editCropFilterTextAndSave does, with bold set on the switch
     * before OK.
     */
    static void addText(BeautyActivity b, String text, boolean bold) {
        click(b.getWindow().getDecorView(), R.id.btn_font);
        child(b, ScrawlActivity.class, scrawl -> {
            click(scrawl.getWindow().getDecorView(), R.id.tv_scrawl);
            child(scrawl, AddTextActivity.class, add -> {
                ((EditText) add.findViewById(R.id.et_content)).setText(text);
                click(add.getWindow().getDecorView(), R.id.btn_add_text_save);
            });
            scrawl.boldSwitch.setChecked(bold);
            click(scrawl.getWindow().getDecorView(), R.id.btn_scrawl_ok);
        });
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void laterScreensShowTheTextAlreadyAdded() {
        click(viewer.getWindow().getDecorView(), R.id.tv_photo_beauty);
        child(viewer, BeautyActivity.class, b -> {
            addText(b, "Hi", true);

            click(b.getWindow().getDecorView(), R.id.btn_cut);
            child(b, CutPictureActivity.class, cut -> {
                // The crop preview is the edited bitmap, so text added earlier must show in it.
                Bitmap preview = ((BitmapDrawable) cut.clipImageLayout.getClipImageView().getDrawable()).getBitmap();
                // The photo's red channel is 90, so any pixel above 200 red belongs to the white
                // text.
                int white = 0; // the white label on the blue photo
                for (int x = 0; x < preview.getWidth(); x++)
                    for (int y = 0; y < preview.getHeight(); y++)
                        if (Color.red(preview.getPixel(x, y)) > 200) white++;
                assertTrue(white > 0);
            });

            click(b.getWindow().getDecorView(), R.id.btn_font);
            child(b, ScrawlActivity.class, scrawl -> {
                // Reopening the text screen restores the bold switch and a bold paint on the
                // preview text.
                assertTrue(scrawl.boldSwitch.isChecked());
                assertTrue(((TextView) scrawl.findViewById(R.id.tv_scrawl)).getPaint().isFakeBoldText());
            });
        });
    }

    /** Drags the crop frame's bottom-right corner in steps of (dx, dy) and lets go. */
    static void dragCorner(View frame, int steps, int dx, int dy) {
        // Starts at the frame's fourth corner point, read from the static FloatChoiceView.points.
        float x = FloatChoiceView.points[3][0], y = FloatChoiceView.points[3][1];
        // Each event has down time, event time and meta state 0.
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= steps; i++)
            frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x + i * dx, y + i * dy, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x + steps * dx, y + steps * dy, 0));
    }

    @Test
    public void aLockedRatioHoldsThroughOnePixelStepsAndStraightDrags() {
        BeautyActivity beauty = editor(AppPaths.photoPath + "/photo_a.jpg");
        click(beauty.getWindow().getDecorView(), R.id.btn_cut);
        child(beauty, CutPictureActivity.class, cut -> {
            click(cut.getWindow().getDecorView(), R.id.btn_3_4);
            View frame = cut.clipImageLayout.getChildAt(1);
            int h = cut.clipImageLayout.getClip_height();
            // Sixty diagonal one-pixel steps up and left; the height must shrink by 60 within 1
            // and the width stay 3/4 of it within 2, so rounding does not drift.
            dragCorner(frame, 60, -1, -1);
            assertEquals(h - 60, cut.clipImageLayout.getClip_height(), 1);
            assertEquals(cut.clipImageLayout.getClip_height() * 3 / 4f, cut.clipImageLayout.getClip_width(), 2);

            h = cut.clipImageLayout.getClip_height();
            int w = cut.clipImageLayout.getClip_width();
            // Five 10 px steps straight up: the height drops 50 and the width follows by 50 × 3/4
            // = 37.5.
            dragCorner(frame, 5, 0, -10); // straight up
            assertEquals(h - 50, cut.clipImageLayout.getClip_height(), 1);
            assertEquals(w - 37.5f, cut.clipImageLayout.getClip_width(), 1);
            // Five 12 px steps straight left: the width drops another 60, to w − 97.5, and the
            // height follows by 60 × 4/3 = 80, to h − 130.
            dragCorner(frame, 5, -12, 0); // straight left
            assertEquals(w - 97.5f, cut.clipImageLayout.getClip_width(), 1);
            assertEquals(h - 130, cut.clipImageLayout.getClip_height(), 1);
        });
    }

    @Test
    public void theViewerIgnoresAJumpOnceItsPhotosAreGone() {
        // Empties the list behind the open viewer; the jump must leave the title on photo_a.jpg.
        app.getPhotoEntities().clear();
        viewer.carouselView.jumpToPage(0);
        assertEquals("photo_a.jpg", viewer.titleView.getText().toString());
    }

    @Test
    public void cancelledEditsAndBackLeaveThePhotoAsItWas() {
        click(viewer.getWindow().getDecorView(), R.id.tv_photo_beauty);
        child(viewer, BeautyActivity.class, b -> {
            click(b.getWindow().getDecorView(), R.id.btn_effects);
            child(b, SpecialEffectsActivity.class, fx -> {
                ((ViewGroup) fx.findViewById(R.id.rv_filter)).getChildAt(2).performClick();
                // Cancelling the filter screen after picking one leaves filterState 13.
                click(fx.getWindow().getDecorView(), R.id.btn_special_effects_cancel);
            });
            assertEquals(13, b.filterState);

            click(b.getWindow().getDecorView(), R.id.btn_font);
            child(b, ScrawlActivity.class, scrawl -> {
                click(scrawl.getWindow().getDecorView(), R.id.tv_scrawl);
                child(scrawl, AddTextActivity.class, add -> {
                    ((EditText) add.findViewById(R.id.et_content)).setText("Hi");
                    // Back on the text entry returns no text, so scrawl.text stays empty.
                    click(add.getWindow().getDecorView(), R.id.btn_add_text_back);
                });
                assertEquals("", scrawl.text);
                click(scrawl.getWindow().getDecorView(), R.id.btn_scrawl_cancel);
            });
            assertEquals("", b.beautyEntity.getText());
            // The Back key closes the editor without saving.
            b.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        });
        // The list, the title and the disk are as before.
        assertEquals(2, app.getPhotoEntities().size());
        assertEquals("photo_a.jpg", viewer.titleView.getText().toString());
        assertFalse(exists(AppPaths.photoPath + "/photo_a_b1.jpg"));
    }
}
