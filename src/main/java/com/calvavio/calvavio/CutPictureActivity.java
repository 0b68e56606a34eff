/*
 * Crop screen that shows the image from the BeautyEntity passed in the intent, or from an empty
 * entity when none is passed, inside a ClipImageLayout. After the layout pass, the entity's label
 * and filter are drawn onto the bitmap in an order chosen by isLastText. The aspect buttons keep
 * exactly one selected and set a scale state from 0 to 5. On confirm, the clip window is moved
 * from layout coordinates into bitmap pixels and returned with result code 200. The decoded bitmap
 * belongs to this activity and is recycled in onDestroy.
 */
package com.calvavio.calvavio;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.base.BaseActivity;
import app.media.ImageFilters;

import com.calvavio.drive.camera.R;
import com.calvavio.calvavio.entity.BeautyEntity;
import com.calvavio.calvavio.widget.ClipImageLayout;

import java.io.File;

/**
 * 图片裁剪界面
 */
public class CutPictureActivity extends BaseActivity implements View.OnClickListener {
    public final String TAG = "CutPictureActivity";
    public LinearLayout btnCutOk, btnCutCancel, btnFree, btn1To1, btn2To3, btn3To2, btn3To4, btn4To3;
    public TextView tvCutOk;
    public TextView tvCutReset;
    public ClipImageLayout clipImageLayout;
    /**
     * Decoded from bmpPath in initViews, then replaced by the labelled and filtered copy. A null
     * value means no file was found, and confirm then does nothing.
     */
    public Bitmap bitmap;
    public String bmpPath = "";
    public BeautyEntity beautyEntity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentPage = "cut_picture_page";// 当前页面
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); //设置全屏
        setContentView(R.layout.activity_cut_picture);
        beautyEntity = (BeautyEntity) getIntent().getSerializableExtra("beautyEntity");
        if (beautyEntity == null) {
            beautyEntity = new BeautyEntity();
        }
        bmpPath = beautyEntity.getBmpPath();
        initViews();
        bindClickListeners();
        // Free mode is marked selected at start, so one aspect button is always shown as active.
        btnFree.setSelected(true);
    }

    @Override
    public void registerEvents() {
    }

    private void initViews() {
        btnCutOk = findViewById(R.id.btn_cut_ok);
        btnCutCancel = findViewById(R.id.btn_cut_cancel);
        tvCutReset = findViewById(R.id.tv_cut_reset);
        tvCutOk = findViewById(R.id.tv_cut_ok);
        btnFree = findViewById(R.id.btn_free);
        btn1To1 = findViewById(R.id.btn_1_1);
        btn2To3 = findViewById(R.id.btn_2_3);
        btn3To2 = findViewById(R.id.btn_3_2);
        btn3To4 = findViewById(R.id.btn_3_4);
        btn4To3 = findViewById(R.id.btn_4_3);

        clipImageLayout = findViewById(R.id.fl_cut);
        // If no file exists at bmpPath, the bitmap stays null and the clip view gets no image.
        File file = new File(bmpPath);
        if (file.exists()) {
            bitmap = BitmapFactory.decodeFile(bmpPath);
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            // The layout has no size until its first layout pass, so the scale and the label
            // are worked out once it has run.
            clipImageLayout.post(() -> {
                float widthScale = (float) clipImageLayout.getWidth() / bitmapWidth;
                float heightScale = (float) clipImageLayout.getHeight() / bitmapHeight;
                // Takes the smaller of the two ratios so the whole bitmap fits. For a 1080×1920
                // layout and a 4000×3000 bitmap, 0.27 wins over 0.64.
                float scale = widthScale > heightScale ? heightScale : widthScale;
                // With isLastText true, the filter runs before the label is drawn, so the label is
                // not filtered; otherwise the label is drawn first and the filter then covers it
                // too.
                if (beautyEntity.isLastText()) {
                    bitmap = ImageFilters.applyFilter(bitmap, beautyEntity.getFilterState());
                    // The label's position is the stored clip offset plus the text offset, and its
                    // scale is the fit scale divided by the entity's getMax() value.
                    bitmap = ImageFilters.drawFittedLabel(this, bitmap, beautyEntity.getText(), beautyEntity.isBold()
                            , beautyEntity.isShadow(), beautyEntity.getTextSize(), beautyEntity.getTextColor()
                            , beautyEntity.getClip_x() + beautyEntity.getTextLeft()
                            , beautyEntity.getClip_y() + beautyEntity.getTextTop()
                            , beautyEntity.getTextWidth()
                            , beautyEntity.getTextHeight()
                            , scale / beautyEntity.getMax());
                } else {
                    bitmap = ImageFilters.drawFittedLabel(this, bitmap, beautyEntity.getText(), beautyEntity.isBold()
                            , beautyEntity.isShadow(), beautyEntity.getTextSize(), beautyEntity.getTextColor()
                            , beautyEntity.getClip_x() + beautyEntity.getTextLeft()
                            , beautyEntity.getClip_y() + beautyEntity.getTextTop()
                            , beautyEntity.getTextWidth()
                            , beautyEntity.getTextHeight()
                            , scale / beautyEntity.getMax());
                    bitmap = ImageFilters.applyFilter(bitmap, beautyEntity.getFilterState());
                }
                clipImageLayout.getClipImageView().setImageBitmap(bitmap);
            });
        }
    }

    private void bindClickListeners() {
        btnCutOk.setOnClickListener(this);
        btnCutCancel.setOnClickListener(this);
        tvCutReset.setOnClickListener(this);
        tvCutOk.setOnClickListener(this);
        btnFree.setOnClickListener(this);
        btn1To1.setOnClickListener(this);
        btn2To3.setOnClickListener(this);
        btn3To2.setOnClickListener(this);
        btn3To4.setOnClickListener(this);
        btn4To3.setOnClickListener(this);
    }

    /**
     * Clears all six aspect buttons so that each case in onClick can then select just its own.
     */
    public final void resetSelection() {
        btnFree.setSelected(false);
        btn1To1.setSelected(false);
        btn2To3.setSelected(false);
        btn3To2.setSelected(false);
        btn3To4.setSelected(false);
        btn4To3.setSelected(false);
    }

    @Override
    public void onClick(View v) {
        // Each aspect button maps to a fixed scale state: free 0, 1:1 1, 2:3 2, 3:2 3, 3:4 4, 4:3
        // 5.
        switch (v.getId()) {
            case R.id.btn_free:
                resetSelection();
                btnFree.setSelected(true);
                clipImageLayout.setScaleState(0);
                break;
            case R.id.btn_1_1:
                resetSelection();
                btn1To1.setSelected(true);
                clipImageLayout.setScaleState(1);
                break;
            case R.id.btn_2_3:
                resetSelection();
                btn2To3.setSelected(true);
                clipImageLayout.setScaleState(2);
                break;
            case R.id.btn_3_2:
                resetSelection();
                btn3To2.setSelected(true);
                clipImageLayout.setScaleState(3);
                break;
            case R.id.btn_3_4:
                resetSelection();
                btn3To4.setSelected(true);
                clipImageLayout.setScaleState(4);
                break;
            case R.id.btn_4_3:
                resetSelection();
                btn4To3.setSelected(true);
                clipImageLayout.setScaleState(5);
                break;
            // Cancel, and reset further down, both close the screen without calling setResult.
            case R.id.btn_cut_cancel:
                finish();
                break;
            case R.id.btn_cut_ok:
            case R.id.tv_cut_ok:
                if (bitmap == null) {
                    break;
                }
                int clip_x = clipImageLayout.getClip_x();
                int clip_y = clipImageLayout.getClip_y();
                int clip_width = clipImageLayout.getClip_width();
                int clip_height = clipImageLayout.getClip_height();
                int bitmapWidth = bitmap.getWidth();
                int bitmapHeight = bitmap.getHeight();
                // The fit scale is worked out again from the current bitmap and layout sizes, the
                // same way as in initViews.
                float widthScale = (float) clipImageLayout.getWidth() / bitmapWidth;
                float heightScale = (float) clipImageLayout.getHeight() / bitmapHeight;
                float scale = widthScale > heightScale ? heightScale : widthScale;
                // If the width ratio is larger, the image fits by height and has empty bands on
                // the left and right, so only x and width are trimmed; otherwise the bands are
                // above and below, and y and height are trimmed.
                if (widthScale > heightScale) {
                    int w = (int) (bitmapWidth * scale);
                    int left = (clipImageLayout.getWidth() - w) / 2;
                    int right = (clipImageLayout.getWidth() - w) / 2 + w;
                    // The window is kept if it starts inside the image, ends inside it, or spans
                    // it entirely.
                    if ((clip_x >= left && clip_x < right)
                            || (clip_x + clip_width > left && clip_x + clip_width <= right)
                            || (clip_x < left && clip_x + clip_width > right)) {
                        if (clip_x + clip_width > right) {
                            clip_width = right - clip_x;
                        }
                        // A window that starts left of the image loses the overhang. For left 100,
                        // clip_x 60 and width 300, the width becomes 260 and x becomes 0.
                        if (clip_x - left < 0) {
                            clip_width = clip_width + (clip_x - left);
                            clip_x = 0;
                        } else {
                            clip_x = clip_x - left;
                        }
                    } else {
                        // clip window lies outside the image
                        clip_width = 0;
                        clip_height = 0;
                    }
                } else {
                    int h = (int) (bitmapHeight * scale);
                    int top = (clipImageLayout.getHeight() - h) / 2;
                    int bottom = (clipImageLayout.getHeight() - h) / 2 + h;
                    Log.i(TAG, "top: " + top + ", bottom:" + bottom);
                    // Worked case from the 0.27 scale: h is 810, top 555, bottom 1365. A window at
                    // y 600 with height 900 ends at 1500, so its height is cut to 765, and y
                    // becomes 600 − 555 = 45.
                    if ((clip_y >= top && clip_y < bottom)
                            || (clip_y + clip_height > top && clip_y + clip_height <= bottom)
                            || (clip_y < top && clip_y + clip_height > bottom)) {

                        if (clip_y + clip_height > bottom) {
                            clip_height = bottom - clip_y;
                        }
                        if (clip_y - top < 0) {
                            clip_height = clip_height + (clip_y - top);
                            clip_y = 0;
                        } else {
                            clip_y = clip_y - top;
                        }
                    } else {
                        // clip window lies outside the image
                        clip_width = 0;
                        clip_height = 0;
                    }
                }
                // Trimming to the image shortens one side, so a 1:1 crop keeps the shorter one.
                if (btn1To1.isSelected()) {
                    clip_width = clip_height = Math.min(clip_width, clip_height);
                }
                Intent intent = new Intent();
                intent.putExtra("control", 0);
                // Dividing by the scale turns layout pixels into bitmap pixels. In the case above,
                // y 45 becomes 166 and height 765 becomes 2833.
                intent.putExtra("clip_x", (int) (clip_x / scale));
                intent.putExtra("clip_y", (int) (clip_y / scale));
                intent.putExtra("clip_width", (int) (clip_width / scale));
                intent.putExtra("clip_height", (int) (clip_height / scale));
                // The undivided fit scale goes back as clip_max next to the converted rectangle.
                intent.putExtra("clip_max", scale);
                setResult(200, intent);
                finish();
                break;
            case R.id.tv_cut_reset:
                finish();
                break;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Recycling frees the pixel memory at once; the field is nulled so nothing uses the
        // recycled bitmap.
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
