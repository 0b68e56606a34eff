/*
 * Shows a cropped photo with a text label and lets the user pick one of twelve filters from a
 * horizontal strip, then hands the chosen filter code back to the caller. onCreate reads a
 * BeautyEntity from the "beautyEntity" extra and calls initViews, which decodes, crops, labels and
 * filters the first preview. FilterAdapter reports taps to onItemClick, which rebuilds
 * filteredBitmap from originalBitmap. OK returns the current filterState, and onDestroy recycles
 * both bitmaps. Adapter position i maps to filterStates[i], effectIcons[i] and effectNames[i].
 */
package com.calvavio.calvavio;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import base.BaseActivity;
import com.calvavio.drive.camera.R;
import com.calvavio.calvavio.entity.BeautyEntity;
import listener.ItemClickListener;
import app.media.ImageFilters;

import java.io.File;

public class SpecialEffectsActivity extends BaseActivity implements View.OnClickListener ,ItemClickListener {


    public LinearLayout cancelButton, okButton;

    public ImageView filterImage;
    public RecyclerView filterList;
    public FilterAdapter filterAdapter;

    public BeautyEntity beautyEntity;

    public Bitmap originalBitmap; // 原图（经过裁剪后的）
    public Bitmap filteredBitmap; // 应用滤镜后的图片

    /**
     * Current filter code, overwritten in onCreate from the entity before initViews reads it, and
     * sent back when OK is tapped.
     */
    public int filterState = 13; // 滤镜效果（13 为原图）
    /**
     * Set true only in initViews when the starting code is 13, where the label is drawn straight
     * into originalBitmap; onItemClick checks it so the label is not drawn a second time.
     */
    public boolean textDrawn = false;
    /**
     * Filter code per adapter position, in the same order as effectIcons and effectNames (12
     * entries each). Example: tapping position 2 applies code 16.
     */
    public int[] filterStates = {13, 0, 16, 2, 20, 12, 3, 4, 8, 10, 11, 1};

    /**
     * Must run after beautyEntity and filterState are set, because both the highlighted item and
     * the first preview depend on them.
     */
    private void initViews() {

        cancelButton = findViewById(R.id.btn_special_effects_cancel);
        okButton = findViewById(R.id.btn_special_effects_ok);

        // Stays 0, the code-13 entry, when filterState is not found in filterStates, so an unknown
        // code highlights the first item.
        int lastSelectedIndex = 0;
        filterList = findViewById(R.id.rv_filter);
        // One span laid out horizontally gives a single scrolling row of filter items.
        filterList.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        for (int i = 0; i < filterStates.length; ++i) {
            if (filterState == filterStates[i]) {
                lastSelectedIndex = i;
                break;
            }
        }
        filterAdapter = new FilterAdapter(this, lastSelectedIndex);
        // The listener is set before setAdapter so the first binds already attach click handlers.
        filterAdapter.setListener(this);
        filterList.setAdapter(filterAdapter);
        filterList.setItemAnimator(new DefaultItemAnimator());

        filterImage = findViewById(R.id.iv_filter);
        File file = new File(beautyEntity.getBmpPath());
        // When the file is missing, nothing is decoded: both bitmaps stay null, the preview stays
        // empty and onItemClick ignores every tap.
        if(file.exists()){
            originalBitmap = BitmapFactory.decodeFile(beautyEntity.getBmpPath());
            // The decoded bitmap is replaced by the clip rectangle stored in the entity.
            originalBitmap = ImageFilters.crop(originalBitmap, beautyEntity.getClip_x(), beautyEntity.getClip_y(), beautyEntity.getClip_width(), beautyEntity.getClip_height());
            // Three cases: code 13 draws the label into originalBitmap itself; isLastText applies
            // the filter first and draws the label on top, leaving originalBitmap unlabelled;
            // otherwise the label goes into originalBitmap before filtering, so the filter also
            // changes the label.
            if (filterState == 13) {
                textDrawn = true;
                originalBitmap = ImageFilters.drawFittedLabel(this, originalBitmap,
                        beautyEntity.getText(),
                        beautyEntity.isBold(), beautyEntity.isShadow(),
                        beautyEntity.getTextSize(), beautyEntity.getTextColor(),
                        beautyEntity.getTextLeft(), beautyEntity.getTextTop(),
                        beautyEntity.getTextWidth(), beautyEntity.getTextHeight(),
                        beautyEntity.getMax());
                // Both fields now refer to the same bitmap object.
                filteredBitmap = originalBitmap;
            } else {
                if (beautyEntity.isLastText()) {
                    filteredBitmap = ImageFilters.applyFilter(originalBitmap, filterState);
                    filteredBitmap = ImageFilters.drawFittedLabel(this, filteredBitmap,
                            beautyEntity.getText(),
                            beautyEntity.isBold(), beautyEntity.isShadow(),
                            beautyEntity.getTextSize(), beautyEntity.getTextColor(),
                            beautyEntity.getTextLeft(), beautyEntity.getTextTop(),
                            beautyEntity.getTextWidth(), beautyEntity.getTextHeight(),
                            beautyEntity.getMax());
                } else {
                    originalBitmap = ImageFilters.drawFittedLabel(this, originalBitmap,
                            beautyEntity.getText(),
                            beautyEntity.isBold(), beautyEntity.isShadow(),
                            beautyEntity.getTextSize(), beautyEntity.getTextColor(),
                            beautyEntity.getTextLeft(), beautyEntity.getTextTop(),
                            beautyEntity.getTextWidth(), beautyEntity.getTextHeight(),
                            beautyEntity.getMax());

                    filteredBitmap = ImageFilters.applyFilter(originalBitmap, filterState);
                }
            }
            filterImage.setImageBitmap(filteredBitmap);
        }
    }

    /**
     * Relies on initViews having found the buttons, so onCreate calls it afterwards.
     */
    private void bindClickListeners() {
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }


    public void initData() {

    }

    /**
     * Cancel closes without setting a result. OK returns both extras, so the caller has to check
     * for result code 201.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_special_effects_cancel:
                SpecialEffectsActivity.this.finish();
                break;
            case R.id.btn_special_effects_ok:

                Intent intent = new Intent();
                intent.putExtra("yuantu", true);
                intent.putExtra("filterState", filterState);
                setResult(201, intent);
                SpecialEffectsActivity.this.finish();
                break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageName = "special_effrcts_page";
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_special_effects);

        // Without the extra, a default BeautyEntity is used, so every later getter returns that
        // object's defaults.
        beautyEntity = (BeautyEntity) getIntent().getSerializableExtra("beautyEntity");
        if (beautyEntity == null) {
            beautyEntity = new BeautyEntity();
        }
        // Read before initViews, which uses it for the highlight and the first render.
        filterState = beautyEntity.getFilterState();

        initViews();
        bindClickListeners();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Each field is set to null after recycling so later code in this instance cannot draw a
        // recycled bitmap.
        if (originalBitmap != null) {
            originalBitmap.recycle();
            originalBitmap = null;
        }
        if (filteredBitmap != null) {
            filteredBitmap.recycle();
            filteredBitmap = null;
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // A tap does nothing unless the index is in range, both bitmaps exist and the code differs
        // from the one shown, so tapping the current item again does not re-render. The adapter
        // has already moved its highlight before this call.
        if (position >= 0 && position < filterStates.length && filteredBitmap != null && originalBitmap != null && filterState != filterStates[position]) {
            filterState = filterStates[position];
            if (filterState == 13) {
                // Code 13 shows originalBitmap itself. The label is added only when isLastText is
                // set and initViews has not already drawn it into originalBitmap.
                filteredBitmap = originalBitmap;
                if (beautyEntity.isLastText() && !textDrawn) {
                    filteredBitmap = ImageFilters.drawFittedLabel(this, filteredBitmap,
                            beautyEntity.getText(),
                            beautyEntity.isBold(), beautyEntity.isShadow(),
                            beautyEntity.getTextSize(), beautyEntity.getTextColor(),
                            beautyEntity.getTextLeft(), beautyEntity.getTextTop(),
                            beautyEntity.getTextWidth(), beautyEntity.getTextHeight(),
                            beautyEntity.getMax());
                }
            } else {
                // With isLastText set, the label is drawn after filtering so it keeps its colours.
                // Otherwise originalBitmap is filtered as it is, and it may already carry the
                // label drawn in initViews.
                if (beautyEntity.isLastText() && !textDrawn) {
                    filteredBitmap = ImageFilters.applyFilter(originalBitmap, filterStates[position]);
                    filteredBitmap = ImageFilters.drawFittedLabel(this, filteredBitmap,
                            beautyEntity.getText(),
                            beautyEntity.isBold(), beautyEntity.isShadow(),
                            beautyEntity.getTextSize(), beautyEntity.getTextColor(),
                            beautyEntity.getTextLeft(), beautyEntity.getTextTop(),
                            beautyEntity.getTextWidth(), beautyEntity.getTextHeight(),
                            beautyEntity.getMax());
                } else {
                    filteredBitmap = ImageFilters.applyFilter(originalBitmap, filterStates[position]);
                }
            }

            // The image view is updated only on the path that passed the guard above.
            filterImage.setImageBitmap(filteredBitmap);
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {

    }

    /**
     * Its field initializers call the enclosing activity's getString, so the adapter can only be
     * built from an activity instance whose resources are ready, as in initViews.
     */
    public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {
        /**
         * The highlighted row. A click updates it and rebinds every row.
         */
        public int selectedPosition;
        public Context context;
        public ItemClickListener listener;

        /**
         * Order must match effectNames and filterStates, because position is the only key shared
         * by the three arrays.
         */
        public int[] effectIcons = {R.drawable.yuantu, R.drawable.lomo, R.drawable.dipian,
                R.drawable.huaijiu, R.drawable.fugu, R.drawable.yese, R.drawable.gete, R.drawable.ruihua,
                R.drawable.lanman, R.drawable.effects_10, R.drawable.effects_11, R.drawable.effects_12};
        public String[] effectNames = {
                getString(R.string.original),
                getString(R.string.lomo),
                getString(R.string.anti_color),
                getString(R.string.nstalgia),
                getString(R.string.retro),
                getString(R.string.night),
                getString(R.string.gothic),
                getString(R.string.sharpen),
                getString(R.string.romantic),
                getString(R.string.spring),
                getString(R.string.dream),
                getString(R.string.monochrome)
        };

        public FilterAdapter(Context context, int selectedPosition) {
            this.context = context;
            this.selectedPosition = selectedPosition;
        }

        @Override
        public FilterViewHolder onCreateViewHolder(ViewGroup container, int viewType) {
            // attachToRoot is false because RecyclerView attaches the row view itself.
            return new FilterViewHolder(LayoutInflater.from(context).inflate(R.layout.item_filter, container, false));
        }

        @Override
        public void onBindViewHolder(FilterViewHolder holder, int position) {
            holder.filterIcon.setBackgroundResource(effectIcons[position]);

            holder.filterName.setText(effectNames[position]);

            // Cleared first because holders are reused; otherwise a recycled view could keep
            // another row's highlight.
            holder.layoutFilterItem.setSelected(false);
            // With no listener, rows get no click handler and cannot be selected.
            if (listener != null) {

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read when the click happens, not taken from the bind,
                        // because the bound position can be out of date by then.
                        selectedPosition = holder.getLayoutPosition();
                        // Rebinding every row clears the old highlight and sets the new one in a
                        // single pass.
                        notifyDataSetChanged();

                        listener.onItemClick(holder.itemView, holder.getLayoutPosition());
                    }
                });
            }
            if (selectedPosition == position) {
                holder.layoutFilterItem.setSelected(true);
            }
        }

        @Override
        public int getItemCount() {
            // The count comes from effectNames, so effectIcons and filterStates must be at least
            // as long or binding and clicks go out of range.
            return effectNames.length;
        }

        public class FilterViewHolder extends RecyclerView.ViewHolder {

            public LinearLayout layoutFilterItem;
            public TextView filterName;
            public ImageView filterIcon;

            public FilterViewHolder(View view) {
                super(view);

                layoutFilterItem = view.findViewById(R.id.layout_filter_item);
                filterName = view.findViewById(R.id.tv_filter_item);
                filterIcon = view.findViewById(R.id.iv_filter_item);
            }
        }

        public void setListener(ItemClickListener listener) {
            this.listener = listener;
        }
    }

}
