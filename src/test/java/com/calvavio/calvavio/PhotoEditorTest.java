package com.calvavio.calvavio;

import static com.calvavio.calvavio.LocalMediaFixture.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.calvavio.calvavio.entity.PhotoEntity;
import com.calvavio.drive.camera.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import config.AppPaths;

@RunWith(RobolectricTestRunner.class)
public class PhotoEditorTest {
    WificamApplication app;
    PhotoActivity viewer;

    @Before
    public void setUp() throws Exception {
        app = (WificamApplication) RuntimeEnvironment.getApplication();
        placeMedia();
        Intent show = new Intent(app, PhotoActivity.class).putExtra("page", "local_photo_browser").putExtra("position", 1);
        viewer = Robolectric.buildActivity(PhotoActivity.class, show).setup().get();
        idle();
    }

    /** Starts the child screen the parent asked for, lets run the given steps, and hands its result back. */
    static <T extends Activity> T child(Activity parent, Class<T> type, java.util.function.Consumer<T> steps) {
        ShadowActivity.IntentForResult started = shadowOf(parent).getNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        if (type == CutPictureActivity.class) RuntimeEnvironment.setQualifiers("+land");
        T screen = Robolectric.buildActivity(type, started.intent).setup().get();
        idle();
        steps.accept(screen);
        idle();
        RuntimeEnvironment.setQualifiers("+port");
        shadowOf(parent).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle();
        return screen;
    }

    @Test
    public void editCropFilterTextAndSave() {
        click(viewer.getWindow().getDecorView(), R.id.tv_photo_beauty);
        BeautyActivity beauty = child(viewer, BeautyActivity.class, b -> {
            click(b.getWindow().getDecorView(), R.id.btn_cut);
            child(b, CutPictureActivity.class, cut -> {
                click(cut.getWindow().getDecorView(), R.id.btn_1_1);
                click(cut.getWindow().getDecorView(), R.id.btn_cut_ok);
            });
            assertEquals(b.resultBitmap.getWidth(), b.resultBitmap.getHeight());

            click(b.getWindow().getDecorView(), R.id.btn_effects);
            child(b, SpecialEffectsActivity.class, fx -> {
                ((ViewGroup) fx.findViewById(R.id.rv_filter)).getChildAt(1).performClick(); // lomo
                click(fx.getWindow().getDecorView(), R.id.btn_special_effects_ok);
            });
            assertEquals(0, b.filterState);

            click(b.getWindow().getDecorView(), R.id.btn_font);
            child(b, ScrawlActivity.class, scrawl -> {
                click(scrawl.getWindow().getDecorView(), R.id.tv_scrawl);
                child(scrawl, AddTextActivity.class, add -> {
                    ((EditText) add.findViewById(R.id.et_content)).setText(" Hi ");
                    click(add.getWindow().getDecorView(), R.id.btn_add_text_save);
                });
                scrawl.switchCompat1.setChecked(true); // bold
                click(scrawl.getWindow().getDecorView(), R.id.btn_scrawl_ok);
            });
            assertEquals("Hi", b.beautyEntity.getText());
            assertTrue(b.beautyEntity.isBold());

            click(b.getWindow().getDecorView(), R.id.btn_beauty_photos_save);
            assertEquals("Saved", toastText());
        });
        String saved = AppPaths.photoPath + "/photo_a_b1.jpg";
        assertEquals(saved, beauty.beautyUrl);
        assertTrue(exists(saved));

        for (int i = 0; i < 100 && !"photo_a_b1.jpg".equals(viewer.titleView.getText().toString()); i++) {
            idle();
            Thread.yield();
        }
        assertEquals("photo_a_b1.jpg", viewer.titleView.getText().toString());
        assertEquals(saved, ((PhotoEntity) app.getPhotoEntities().get(viewer.currentPosition)).getFilepath_M());
        assertEquals(3, app.getPhotoEntities().size());
    }
}
