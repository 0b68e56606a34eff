/*
 * Lets the user place a text overlay on an image and returns the overlay's placement in image
 * pixels. The image is decoded from the entity's bitmap path, cropped with the entity's clip
 * rectangle and then filtered before display. Tapping the text opens AddTextActivity, whose result
 * sets the text. Bold and shadow switches restyle the text and write through to the entity. OK
 * converts the text's view position and size into bitmap coordinates and returns them with result
 * code 202.
 */
package com.calvavio.calvavio;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;

import com.calvavio.drive.camera.R;
import com.calvavio.calvavio.entity.BeautyEntity;
import com.calvavio.calvavio.widget.AddTextLayout;

import java.io.File;

import app.media.ImageFilters;

import base.BaseActivity;

public class ScrawlActivity extends BaseActivity implements View.OnClickListener{
    public LinearLayout cancelButton;
    public LinearLayout okButton;
    public AddTextLayout textView;
    public ImageView imageView;
    public SwitchCompat boldSwitch;
    public SwitchCompat shadowSwitch;
    public BeautyEntity beautyEntity;
    public Bitmap bitmap;
    /**
     * Starts empty and is replaced by each text that AddTextActivity returns; it is both sent to
     * that screen and returned on OK.
     */
    public String text="";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.pageName = "scrawl_page";
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_scrawl);
        // A missing extra falls back to a new default entity, so later code can read beautyEntity
        // without a null check.
        beautyEntity = (BeautyEntity) getIntent().getSerializableExtra("beautyEntity");
        if (beautyEntity == null) {
            beautyEntity = new BeautyEntity();
        }
        initViews();
        initListeners();
    }

    private void initViews() {
        cancelButton = findViewById(R.id.btn_scrawl_cancel);
        okButton = findViewById(R.id.btn_scrawl_ok);
        textView = findViewById(R.id.tv_add_scrawl);
        imageView = findViewById(R.id.iv_scrawl);

        boldSwitch = findViewById(R.id.cuti_switchCompat);
        shadowSwitch = findViewById(R.id.yinying_switchCompat);

            File file = new File(beautyEntity.getBmpPath());
        // When the file is absent, bitmap stays null and the OK button does nothing.
        if (file.exists()) {
            bitmap = BitmapFactory.decodeFile(beautyEntity.getBmpPath());
            // The crop runs before the filter, so the filter works only on the clipped region.
            bitmap = ImageFilters.crop(bitmap, beautyEntity.getClip_x(), beautyEntity.getClip_y(), beautyEntity.getClip_width(), beautyEntity.getClip_height());
            bitmap = ImageFilters.applyFilter(bitmap, beautyEntity.getFilterState());
            imageView.setImageBitmap(bitmap);

        }
    }

    private void initListeners() {
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        textView.setOnTVClickListener(new AddTextLayout.TextClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ScrawlActivity.this,AddTextActivity.class);
                intent.putExtra("addText",text);
                // Request code 200; the reply is read in onActivityResult.
                startActivityForResult(intent,200);

            }
        });

        boldSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                textView.setBold(isChecked);
                // The current text is set again so that the new bold style is applied to it.
                textView.setScrawlText(textView.getText().toString());
                beautyEntity.setBold(isChecked);
            }
        });

        shadowSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                textView.setShadow(isChecked);
                // As with bold, the text is set again so the shadow change takes effect.
                textView.setScrawlText(textView.getText().toString());
                beautyEntity.setShadow(isChecked);
            }
        });
        // The switches, and through them the text view, start from the entity's style.
        boldSwitch.setChecked(beautyEntity.isBold());
        shadowSwitch.setChecked(beautyEntity.isShadow());
    }

    @Override
    public void registerEvents() {

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result code of 200 is handled; the returned text is kept in the field and shown
        // in the text view.
        switch (resultCode) {
            case 200:
                String text = data.getStringExtra("addText");
                Log.i("ScrawlActivity", "onActivityResult: str");
                this.text = text;
                textView.setScrawlText(text);

                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_scrawl_cancel:
                finish();
                break;
            case R.id.btn_scrawl_ok:
                // With no decoded image there is nothing to place the text on, so OK does nothing.
                if (bitmap == null) {
                    break;
                }
                int w = bitmap.getWidth();
                int h = bitmap.getHeight();
                int x = textView.getScrawlLeft();
                int y = textView.getScrawlTop();
                // Both view-to-bitmap ratios are computed and the smaller one is used as the
                // scale. The text position is then shifted by half the spare space on the other
                // axis. Example: a 1000x500 bitmap in an 800x600 view gives widthScale 0.8 and
                // heightScale 1.2, so scale is 0.8. With a text layout 600 high, y drops by
                // (600 - 400) / 2 = 100.
                float widthScale = imageView.getWidth() / (float) w;
                float heightScale = imageView.getHeight() / (float) h;
                float scale = 0;

                // A larger width ratio means the image fills the height and leaves spare width, so
                // x is shifted instead of y. Example: a 500x1000 bitmap in an 800x600 view gives
                // widthScale 1.6 and heightScale 0.6, so scale is 0.6 and the image is 300 wide;
                // with a text layout 800 wide, x drops by (800 - 300) / 2 = 250.
                if (widthScale > heightScale) {
                    scale = heightScale;
                    x = x - (textView.getWidth() - (int) (scale * w)) / 2;
                } else {
                    scale = widthScale;
                    y = y - (textView.getHeight() - (int) (scale * h)) / 2;
                }

                Intent intent = new Intent();
                intent.putExtra("addText", text);
                // Dividing by scale converts view pixels to bitmap pixels. Example: with scale 0.8, a
                // 40 px text size becomes 50 and a left of 400 becomes 500.
                intent.putExtra("addTextSize", (int) (textView.getTextSize() / scale));
                intent.putExtra("addTextColor", textView.getCurrentTextColor());
                intent.putExtra("addTextViewLeft", (int) (x / scale));
                intent.putExtra("addTextViewTop", (int) (y / scale));
                intent.putExtra("addTextViewWidth", (int) (textView.getScrawlWidth() / scale));
                intent.putExtra("addTextViewHeight", (int) (textView.getScrawlHeight() / scale));
                // Bold, shadow and max come from the entity, which the switches keep in step with
                // the text view.
                intent.putExtra("addTextViewBold", beautyEntity.isBold());
                intent.putExtra("addTextViewShadow", beautyEntity.isShadow());
                intent.putExtra("addTextViewMax", beautyEntity.getMax());
                // The caller receives result code 202, not RESULT_OK.
                setResult(202, intent);
                finish();
                break;

        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(bitmap != null) {
            // The bitmap is recycled and cleared so its pixel memory is released when the page
            // closes.
            bitmap.recycle();
            bitmap = null;
        }
    }
}
