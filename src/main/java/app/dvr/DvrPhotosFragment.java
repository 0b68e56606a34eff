/*
 * Shows the camera's photo files in a two-column grid, one card per photo with a thumbnail, a
 * formatted name and a size. convertToEntities turns each file record into a PhotoEntity whose
 * URLs are built from the client's IP address and the file path, sorts the entities and stores the
 * list on the application object. A tap opens PhotoActivity at the tapped position, or toggles
 * selection while selection mode is on. PhotoAdapter keeps each entity's selected flag in step
 * with the inherited selected list.
 */
package app.dvr;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.calvavio.drive.camera.R;
import com.calvavio.calvavio.DvrPhotosActivity;
import com.calvavio.calvavio.PhotoActivity;
import com.calvavio.calvavio.entity.PhotoEntity;
import com.calvavio.calvavio.xml.ListInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.adapter.BaseViewHolder;
import app.media.FormatUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class DvrPhotosFragment extends BaseListFragment<PhotoEntity, DvrPhotosActivity> {

    public final String photoTag = "DvrPhotosFragment";

    @Override
    public void openItem(int position) {
        // Only a page key and the position are passed on; the empty Bundle adds no extras.
        Intent intent = new Intent(this.context, PhotoActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtra("page", "dvr_photo_browser");
        intent.putExtra("position", position);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_dvr_photo, container, false);
        this.recyclerView = view.findViewById(R.id.recy_dvr_photos);
        this.recyclerView.setLayoutManager(new GridLayoutManager(this.context, 2));
        this.adapter = new PhotoAdapter();
        this.recyclerView.setAdapter(this.adapter);
        // Registers the fragment for item clicks, which BaseListFragment routes either to
        // selection or to openItem.
        this.adapter.setOnItemClickListener(this);
        Log.i(this.photoTag, "initUI: ");
        return view;
    }

    @Override
    public List convertToEntities(List files) {
        List list = new ArrayList();
        // Needs httpClient to be set, which loadData does before it calls this method.
        String ipAddress = this.httpClient.getIpAddress();
        if (files == null) {
            return list;
        }
        for (int i = 0; i < files.size(); i++) {
            ListInfo file = (ListInfo) files.get(i);
            String path = file.getPath();
            // The "A:" prefix is dropped and backslashes become slashes, so a path such as
            // A:\DCIM\P1.JPG becomes /DCIM/P1.JPG after the IP address.
            String url = "http://" + ipAddress + path.replace("A:", "").replace("\\", "/");
            // Thumbnail URL of the file on the camera
            String thumbUrl = url + "?custom=1&cmd=4001";
            // The title is the name up to its last dot, e.g. P1.JPG gives P1. Names need a dot,
            // because lastIndexOf returns -1 without one and substring(0, -1) throws.
            String title = file.getName().substring(0, file.getName().lastIndexOf('.'));
            long size = 0;
            String size_str = file.getSize();
            try {
                // A size that is not a number is logged and left at 0.
                size = Long.parseLong(size_str);
            } catch (Exception e) {
                e.printStackTrace();
            }
            list.add(new PhotoEntity(title, false, thumbUrl, url, path, size));
        }
        // Sorted by PhotoEntity's natural order. The same sorted list is returned to loadData for
        // the adapter and passed to setFileUrlInfos.
        Collections.sort(list);
        this.app.setFileUrlInfos(list);
        return list;
    }

    public void refreshItem(int position) {
        // The full refresh rebinds every row, so the positions after the removed row are shown
        // correctly.
        this.adapter.removeItem(position);
        this.adapter.notifyDataSetChanged();
    }

    public class PhotoAdapter extends SelectableAdapter {

        @Override
        public void deselectAll() {
            // Clears every entity's flag as well as the selected list, so rebinding shows no check
            // marks.
            for (PhotoEntity entity : (List<PhotoEntity>) data) {
                entity.setSelected(false);
            }
            clearSelected();
        }

        @Override
        public void toggleSelection(int position) {
            // The entity's flag decides the direction: a selected item is unflagged and removed
            // from the list, and an unselected one is flagged and added, so repeated taps
            // alternate.
            PhotoEntity entity = (PhotoEntity) data.get(position);
            boolean isSelected = entity.isSelected();
            entity.setSelected(!isSelected);
            if (isSelected) {
                removeSelected(entity);
            } else {
                addSelected(entity);
            }
        }

        @Override
        public void selectAll() {
            // Cleared first so that each entity appears only once, even if some were already
            // selected.
            this.selected.clear();
            for (PhotoEntity entity : (List<PhotoEntity>) data) {
                entity.setSelected(true);
                this.selected.add(entity);
            }
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Reuses the video item layout; the holder hides the play icon.
            return new PhotoViewHolder(LayoutInflater.from(DvrPhotosFragment.this.context).inflate(R.layout.item_video, parent, false));
        }

        public class PhotoViewHolder extends BaseViewHolder {

            public ImageView playIcon;
            public ImageView selectedIcon;
            public ImageView thumbView;
            public TextView timeView;
            public TextView sizeView;

            public PhotoViewHolder(View view) {
                super(view);
                this.timeView = view.findViewById(R.id.tv_video_time);
                this.sizeView = view.findViewById(R.id.tv_video_size);
                this.playIcon = view.findViewById(R.id.iv_video_play);
                this.selectedIcon = view.findViewById(R.id.iv_video_selected);
                this.thumbView = view.findViewById(R.id.img);
                this.playIcon.setVisibility(View.GONE);
            }

            @Override
            public void bind(Object item, int position) {
                bindPhoto((PhotoEntity) item, position);
            }

            public void bindPhoto(final PhotoEntity entity, int position) {
                this.timeView.setText(FormatUtils.formatRecordName(entity.getTitle()));
                this.sizeView.setText(FormatUtils.formatSize(entity.getSize()));
                // The thumbnail is fetched from the camera, with a placeholder shown until it
                // loads. Both outcomes are only passed to app.ignoreMessage.
                Picasso.with(DvrPhotosFragment.this.context).load(entity.getThunbPath()).placeholder(R.drawable.type_all).into(this.thumbView, new Callback() {
                    @Override
                    public void onSuccess() {
                        DvrPhotosFragment.this.app.ignoreMessage(entity.getThunbPath() + "   -- Success");
                    }

                    @Override
                    public void onError() {
                        DvrPhotosFragment.this.app.ignoreMessage(entity.getThunbPath() + "   -- Error");
                    }
                });
                // The check icon's image follows the entity flag, while its visibility follows the
                // fragment's selectionMode, so setSelectionMode needs a notify to show or hide the
                // icons.
                if (entity.isSelected()) {
                    this.selectedIcon.setBackgroundResource(R.mipmap.gou_d);
                } else {
                    this.selectedIcon.setBackgroundResource(R.mipmap.gou_u);
                }
                if (DvrPhotosFragment.this.selectionMode) {
                    this.selectedIcon.setVisibility(View.VISIBLE);
                } else {
                    this.selectedIcon.setVisibility(View.GONE);
                }
            }
        }
    }
}
