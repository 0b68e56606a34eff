/*
 * Lets the user edit a photo whose path arrives in the "imageUrl" extra, and saves the result
 * under a new numbered name next to it. onCreate loads the file, passes it through the lookup file
 * at AppPaths.LUTS_SRC_PATH into oldBitmap, and works out a free output path. The crop, effects
 * and text buttons start child screens, each carrying the current BeautyEntity. Their replies
 * update that shared entity, and onActivityResult then rebuilds resultBitmap from the untouched
 * oldBitmap by clipping, filtering and drawing text. Saving writes resultBitmap to beautyUrl.
 */
package com.calvavio.calvavio;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calvavio.drive.camera.R;
import com.calvavio.calvavio.entity.BeautyEntity;

import java.io.File;

import base.BaseActivity;
import config.AppPaths;
import app.dialog.CustomToast;
import app.media.ImageFilters;
import media.SaveBitmap;

public class BeautyActivity extends BaseActivity implements View.OnClickListener {

    public LinearLayout backLayout;

    public LinearLayout saveLayout;

    public LinearLayout cutLayout;

    public LinearLayout effectsLayout;

    public LinearLayout fontLayout;

    public ImageView photoView;

    /**
     * Unedited source after the lookup mapping; every edit starts again from it, so repeated edits
     * never stack on an earlier result.
     */
    public Bitmap oldBitmap;

    public Bitmap resultBitmap;

    /**
     * Kept so onActivityResult can rebuild oldBitmap at the same size if it is gone.
     */
    public int oldWidth;

    public int oldHeight;

    /**
     * Single record of every edit made so far (clip, filter, text). It is created lazily by
     * initBeautyEntity wherever it is first needed.
     */
    public BeautyEntity beautyEntity;

    /**
     * Starts at 13 and is copied into each new entity; case 201 replaces it only when a different
     * value arrives.
     */
    public int filterState = 13;

    public String imageUrl = "";

    /**
     * Output path chosen in onCreate; it stays empty if the source file does not exist.
     */
    public String beautyUrl = "";

    @Override
    public void registerEvents() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // resultBitmap may be the same object as oldBitmap (see onCreate), so both references are
        // cleared here.
        if (oldBitmap != null) {
            oldBitmap.recycle();
            oldBitmap = null;
        }

        if (resultBitmap != null) {
            resultBitmap.recycle();
            resultBitmap = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beauty);

        pageName = "beauty_page";

        Intent intent = getIntent();
        imageUrl = intent.getStringExtra("imageUrl");

        backLayout = findViewById(R.id.btn_beauty_photos_back);
        saveLayout = findViewById(R.id.btn_beauty_photos_save);
        cutLayout = findViewById(R.id.btn_cut);
        effectsLayout = findViewById(R.id.btn_effects);
        fontLayout = findViewById(R.id.btn_font);
        photoView = findViewById(R.id.beauty_photo);

        backLayout.setOnClickListener(this);
        saveLayout.setOnClickListener(this);
        cutLayout.setOnClickListener(this);
        effectsLayout.setOnClickListener(this);
        fontLayout.setOnClickListener(this);

        // When the file is missing, nothing is loaded and both bitmaps stay null, so the crop,
        // effects and save buttons return early.
        File file = new File(imageUrl);
        if (file.exists()) {
            // The path is cut at the last ".jpg" in any case, so /DCIM/IMG01.JPG becomes
            // /DCIM/IMG01 and the edit is saved in the photo's own folder.
            beautyUrl = imageUrl.substring(0, imageUrl.toLowerCase().lastIndexOf(".jpg"));
            Log.i("BeautyActivity", "beautyUrl: " + beautyUrl);

            // Only a name that already ends in "_b" and digits keeps its suffix; any other name,
            // even one with "_b" elsewhere in the path, gets "_b" added.
            if (!beautyUrl.matches(".*_b\\d*")) {
                beautyUrl = beautyUrl + "_b";
            }

            // Pick the first free name of the form <name>_b<number>.jpg
            int number = 1;
            // tmpUrl is the prefix ending in "_b"; the loop adds numbers to it. Example:
            // IMG01_b3.jpg gives prefix IMG01_b and number 3, and IMG01_b3.jpg exists because it
            // is the source, so the loop moves on to IMG01_b4.jpg.
            String tmpUrl = beautyUrl;

            // True only when digits follow the final "_b". For IMG01_b there is nothing after it,
            // so the else branch gives IMG01_b1.jpg.
            if ((beautyUrl.lastIndexOf("_b") + 2) < beautyUrl.length()) {
                String tmpNumber = beautyUrl.substring(beautyUrl.lastIndexOf("_b") + 2);
                number = Integer.parseInt(tmpNumber);
                tmpUrl = beautyUrl.substring(0, beautyUrl.lastIndexOf("_b") + 2);
                beautyUrl = tmpUrl + number + ".jpg";
            } else {
                beautyUrl = beautyUrl + number + ".jpg";
            }

            File tmpFile = new File(beautyUrl);

            // Counts upward until no file has the name, so an earlier edit is never overwritten.
            // If _b1 and _b2 exist, the result is _b3.
            while (tmpFile.exists()) {
                number++;
                beautyUrl = tmpUrl + number + ".jpg";
                tmpFile = new File(beautyUrl);
            }

            Log.i("BeautyActivity", "beautyUrl: " + beautyUrl);

            oldBitmap = BitmapFactory.decodeFile(imageUrl);
            oldBitmap = ImageFilters.mapPixelsThroughFile(oldBitmap, AppPaths.LUTS_SRC_PATH);

            oldWidth = oldBitmap.getWidth();
            oldHeight = oldBitmap.getHeight();

            // At first no edit applies, so the shown and saved image is the mapped source itself.
            resultBitmap = oldBitmap;

            photoView.setImageBitmap(resultBitmap);

            // Must follow the oldBitmap assignment, because initBeautyEntity reads its width and
            // height for the full-image clip.
            initBeautyEntity();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // If oldBitmap is gone, it is recreated from the lookup file at the saved size. If that
        // also fails, the reply is dropped.
        if (oldBitmap == null) {
            Log.i("BeautyActivity", "get mOldBmp");
            oldBitmap = ImageFilters.createMappedBitmap(AppPaths.LUTS_SRC_PATH, oldWidth, oldHeight);
            if (oldBitmap == null) {
                Log.i("BeautyActivity", "mOldBmp is null");
                return;
            }
        }

        switch (resultCode) {
            case 200:
                int control = data.getIntExtra("control", -1);
                float max = data.getFloatExtra("clip_max", 1.0f);
                // control 0 carries a crop rectangle; control 1 resets to the whole image.
                if (control == 0) {
                    int x = data.getIntExtra("clip_x", 0);
                    int y = data.getIntExtra("clip_y", 0);
                    int width = data.getIntExtra("clip_width", 0);
                    int height = data.getIntExtra("clip_height", 0);
                    if (height > 0 && width > 0 && x >= 0 && y >= 0) {
                        if (beautyEntity == null) {
                            initBeautyEntity();
                        }

                        // Text positions are stored relative to the clip origin, so they are moved
                        // to the new origin. Example: clip_x 100, textLeft 50 and new x 30 give
                        // textLeft 100 + 50 − 30 = 120.
                        beautyEntity.setTextLeft(beautyEntity.getClip_x() + beautyEntity.getTextLeft() - x);
                        beautyEntity.setTextTop(beautyEntity.getClip_y() + beautyEntity.getTextTop() - y);
                        // The incoming scale is divided by the stored one. Example: clip_max 2.0
                        // over a stored max of 0.5 stores 4.0.
                        beautyEntity.setMax(max / beautyEntity.getMax());

                        beautyEntity.setClip_x(x);
                        beautyEntity.setClip_y(y);
                        beautyEntity.setClip_width(width);
                        beautyEntity.setClip_height(height);

                        resultBitmap = applyClip(oldBitmap);
                        // The step made last is applied last. If text came last it goes on after
                        // the filter and stays unfiltered; otherwise the filter also colours the
                        // text.
                        if (beautyEntity.isLastText()) {
                            resultBitmap = applyFilter(resultBitmap);
                            resultBitmap = drawTextOverlay(resultBitmap);
                        } else {
                            resultBitmap = drawTextOverlay(resultBitmap);
                            resultBitmap = applyFilter(resultBitmap);
                        }
                        photoView.setImageBitmap(resultBitmap);
                    }
                }
                if (control == 1) {
                    if (beautyEntity == null) {
                        initBeautyEntity();
                    }

                    // Going back to the full image turns clip-relative positions into absolute
                    // ones by adding the old clip origin.
                    beautyEntity.setTextLeft(beautyEntity.getClip_x() + beautyEntity.getTextLeft());
                    beautyEntity.setTextTop(beautyEntity.getClip_y() + beautyEntity.getTextTop());
                    beautyEntity.setMax(max / beautyEntity.getMax());

                    beautyEntity.setClip_x(0);
                    beautyEntity.setClip_y(0);
                    beautyEntity.setClip_width(oldBitmap.getWidth());
                    beautyEntity.setClip_height(oldBitmap.getHeight());

                    if (beautyEntity.isLastText()) {
                        resultBitmap = applyFilter(oldBitmap);
                        resultBitmap = drawTextOverlay(resultBitmap);
                    } else {
                        resultBitmap = drawTextOverlay(oldBitmap);
                        resultBitmap = applyFilter(resultBitmap);
                    }
                    photoView.setImageBitmap(resultBitmap);
                }
                break;
            case 201:
                // Only a reply whose "yuantu" extra is true, and whose filter differs from the
                // current one, triggers a redraw.
                boolean isYuantu = data.getBooleanExtra("yuantu", false);
                if (isYuantu) {
                    int tmpState = data.getIntExtra("filterState", -1);
                    if (tmpState != -1 && tmpState != filterState) {
                        filterState = tmpState;
                        if (beautyEntity == null) {
                            initBeautyEntity();
                        }

                        beautyEntity.setFilterState(filterState);
                        // A new filter becomes the latest step, so text is drawn first and the
                        // filter is applied over it.
                        beautyEntity.setLastText(false);
                        resultBitmap = applyClip(oldBitmap);
                        resultBitmap = drawTextOverlay(resultBitmap);
                        resultBitmap = applyFilter(resultBitmap);
                        photoView.setImageBitmap(resultBitmap);
                    }
                }
                break;
            case 202:
                String text = data.getStringExtra("addText");
                int textSize = data.getIntExtra("addTextSize", 0);
                int textColor = data.getIntExtra("addTextColor", 0);
                int textLeft = data.getIntExtra("addTextViewLeft", 0);
                int textTop = data.getIntExtra("addTextViewTop", 0);
                int textWidth = data.getIntExtra("addTextViewWidth", 0);
                int textHeight = data.getIntExtra("addTextViewHeight", 0);
                boolean isBold = data.getBooleanExtra("addTextViewBold", false);
                boolean isShadow = data.getBooleanExtra("addTextViewShadow", false);
                float textMax = data.getFloatExtra("addTextViewMax", 1.0f);

                Log.i("BeautyActivity", "textSize: " + textSize +  ",textColor: " + textColor
                        + ",textLeft: " + textLeft + ",textTop: " + textTop
                        + ",textWidth: " + textWidth + ",textHeight: " + textHeight);

                if (beautyEntity == null) {
                    initBeautyEntity();
                }

                beautyEntity.setTextSize(textSize);
                beautyEntity.setTextColor(textColor);
                beautyEntity.setTextLeft(textLeft);
                beautyEntity.setTextTop(textTop);
                beautyEntity.setTextWidth(textWidth);
                beautyEntity.setTextHeight(textHeight);
                beautyEntity.setText(text);
                beautyEntity.setBold(isBold);
                beautyEntity.setShadow(isShadow);
                beautyEntity.setMax(textMax);
                // Marks text as the latest step, so later crops keep the order clip, filter, text.
                beautyEntity.setLastText(true);

                resultBitmap = applyClip(oldBitmap);
                resultBitmap = applyFilter(resultBitmap);
                resultBitmap = drawTextOverlay(resultBitmap);
                photoView.setImageBitmap(resultBitmap);
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Every click packs the current entity into one intent. It becomes this screen's result
        // and is also the intent used to start a child screen, so the child receives the edits
        // made so far.
        Intent intent = new Intent();
        if (beautyEntity == null) {
            initBeautyEntity();
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("beautyEntity", beautyEntity);
        intent.putExtras(bundle);
        // The result is set with the entity before the switch, so the back button returns the
        // entity even when nothing is saved.
        this.setResult(200, intent);

        switch (view.getId()) {
            case R.id.btn_beauty_photos_back:
                finish();
                break;

            case R.id.btn_beauty_photos_save:
                if (resultBitmap == null) {
                    return;
                }

                // On success, the saved path and an "isBeauty" flag are added to the same intent
                // before finishing.
                if (SaveBitmap.save(resultBitmap, beautyUrl)) {
                    CustomToast.showToast(this, getString(R.string.save_sucess), 1000);
                    intent.putExtra("beautyUrl", beautyUrl);
                    intent.putExtra("isBeauty", true);
                    finish();
                } else {
                    CustomToast.showToast(this, getString(R.string.save_fail), 1000);
                }
                break;

            case R.id.btn_cut:
                if (oldBitmap == null) {
                    return;
                }
                intent.setClass(this, CutPictureActivity.class);
                // Request codes 200, 201 and 202 match the crop, effects and text screens, whose
                // replies onActivityResult tells apart by result code.
                startActivityForResult(intent, 200);
                break;

            case R.id.btn_effects:
                if (oldBitmap == null) {
                    return;
                }
                intent.setClass(this, SpecialEffectsActivity.class);
                startActivityForResult(intent, 201);
                break;

            case R.id.btn_font:
                intent.setClass(this, ScrawlActivity.class);
                startActivityForResult(intent, 202);
                break;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The hardware back key returns an empty intent, unlike the on-screen back button,
            // which returns the entity.
            setResult(200, new Intent());
            finish();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Crops to the entity's clip rectangle; a fresh entity's clip is the whole of oldBitmap.
     */
    public final Bitmap applyClip(Bitmap source) {
        if (beautyEntity == null) {
            initBeautyEntity();
        }

        return ImageFilters.crop(source, beautyEntity.getClip_x(),
                beautyEntity.getClip_y(), beautyEntity.getClip_width(),
                beautyEntity.getClip_height());
    }

    /**
     * Draws the entity's text with its position, size, colour, bold, shadow and scale; a fresh
     * entity has empty text.
     */
    public final Bitmap drawTextOverlay(Bitmap source) {
        if (beautyEntity == null) {
            initBeautyEntity();
        }

        return ImageFilters.drawFittedLabel(this, source, beautyEntity.getText(),
                beautyEntity.isBold(), beautyEntity.isShadow(), beautyEntity.getTextSize(),
                beautyEntity.getTextColor(), beautyEntity.getTextLeft(),
                beautyEntity.getTextTop(), beautyEntity.getTextWidth(),
                beautyEntity.getTextHeight(), beautyEntity.getMax());
    }

    /**
     * Applies the entity's filterState; a newly created entity is given the current filterState
     * first.
     */
    public final Bitmap applyFilter(Bitmap source) {
        if (beautyEntity == null) {
            initBeautyEntity();
            beautyEntity.setFilterState(filterState);
        }

        return ImageFilters.applyFilter(source, beautyEntity.getFilterState());
    }

    /**
     * When the file exists, this needs oldBitmap already loaded: it builds a full-image clip with
     * empty text, zero sizes and scale 1.0. Otherwise it builds a default entity that carries only
     * the filter state.
     */
    public void initBeautyEntity() {
        File file = new File(imageUrl);
        if (file.exists()) {
            beautyEntity = new BeautyEntity(imageUrl, filterState, 0, 0,
                    oldBitmap.getWidth(), oldBitmap.getHeight(), "", 0, 0, 0, 0,
                    0, 0, false, false, false, 1.0f);
        } else {
            beautyEntity = new BeautyEntity();
            beautyEntity.setFilterState(filterState);
        }
    }
}
