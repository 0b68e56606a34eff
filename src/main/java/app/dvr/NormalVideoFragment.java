/*
 * Lists videos in a two-column grid, building each item from a file listing whose paths are turned
 * into HTTP URLs on the host that httpClient reports. convertToEntities makes and sorts the
 * VideoEntity list and stores it on app. createView wires the grid to a VideoAdapter and registers
 * this fragment as its item click listener. openItem either starts VideoPlayerActivity with the
 * position or, for an entity flagged bad, hands its device path to DvrPhotosActivity for repair.
 * The adapter keeps each entity's selected flag in step with the inherited selection collection,
 * and its view holder sets the bad flag from the thumbnail load result.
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
import com.calvavio.calvavio.VideoPlayerActivity;
import com.calvavio.calvavio.entity.VideoEntity;
import com.calvavio.calvavio.xml.ListInfo;

import app.adapter.BaseViewHolder;
import app.dialog.CustomToast;
import app.media.FormatUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class NormalVideoFragment extends BaseListFragment<VideoEntity, DvrPhotosActivity> {
    public final String videoTag ="NormalVideoFragment";

    @Override
    public void openItem(int position) {
       // a video whose thumbnail failed to load is handed to the activity for repair instead of being played
       if (((VideoEntity) adapter.getData().get(position)).isBad()) {
            // The device path has "A:" removed and backslashes turned into forward slashes but
            // gets no host prefix, so "A:\DIR\clip.mp4" becomes "/DIR/clip.mp4".
            String repairvideo_path = ((VideoEntity) adapter.getData().get(position)).getFilepath_Dvr().replace("A:","").replace("\\","/");
            Log.e(videoTag, "is Bad Video: " + repairvideo_path);
            // The cast to DvrPhotosActivity only happens after this check; in any other host the
            // tap does nothing.
            if(context instanceof DvrPhotosActivity) {
                ((DvrPhotosActivity) context).repairBadVideo(repairvideo_path,position);
            }
        } else {
            Log.e(videoTag, "enterNewPage: ");
            Intent intent = new Intent(context, VideoPlayerActivity.class);
            Bundle bundle = new Bundle();
            // The player receives the grid position, not the entity itself.
            intent.putExtra("type", 0);
            intent.putExtra("page", "dvr_video_player");
            intent.putExtra("position", position);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_normal_video, container, false);
        recyclerView = view.findViewById(R.id.recy_normal_video);
        // The span count of 2 gives two thumbnails per row.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        adapter = new VideoAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        Log.i("NormalVideoFragment", "initUI: ");
        return view;
    }

    @Override
    public List convertToEntities(List entityListInfo) {
        List<VideoEntity> videoList = new ArrayList<>();
        String ip = httpClient.getIpAddress();
        // A null listing gives an empty list and leaves app's stored list untouched.
        if (entityListInfo == null) {
            return videoList;
        }
        for(Object item : entityListInfo){
            ListInfo listInfo = (ListInfo) item;
            String filepath = "http://" + ip + listInfo.getPath().replace("A:", "").replace("\\", "/");
            // The thumbnail URL is the file URL with a fixed command query appended.
            String thumbUrl = filepath + "?custom=1&cmd=4001";
            String file_name = listInfo.getName();
            int lastIndex = file_name.lastIndexOf('.');
            // The title is everything before the last '.', so "clip.01.mp4" gives "clip.01"; each
            // name is expected to contain a dot.
            String title = file_name.substring(0, lastIndex);
            long size = 0;
            // A size that fails to parse is logged and left at 0 rather than dropping the item.
            try {
                size = Long.parseLong(listInfo.getSize());
            } catch (Exception e) {
                e.printStackTrace();
            }
            videoList.add(new VideoEntity(title, false, false, null, thumbUrl, filepath, listInfo.getPath(), size, false));
        }
        // Sorting uses VideoEntity's natural ordering, and the same sorted list is both stored on
        // app and returned.
        Collections.sort(videoList);
        app.setVideoList(videoList);
        return videoList;
    }

    public void removeVideo(int position) {
        adapter.removeItem(position);
    }

    public class VideoAdapter extends SelectableAdapter {

        @Override
        public void deselectAll() {
            // Each entity's flag is cleared before the shared selection collection is emptied, so
            // bound rows and the collection agree.
            for (VideoEntity entity : (List<VideoEntity>) data) {
                entity.setSelected(false);
            }
            clearSelected();
        }

        @Override
        public void toggleSelection(int position) {
            // The flag is read before it is flipped, so the old value decides whether the entity
            // leaves or joins the selection.
            VideoEntity entity = (VideoEntity) data.get(position);
            boolean isSelected = entity.isSelected();
            Log.i(videoTag, "seleteOrUnselect: position = " + position + " seleted = " + isSelected);
            entity.setSelected(!isSelected);
            if (isSelected) {
                removeSelected(entity);
            } else {
                addSelected(entity);
            }
        }

        @Override
        public void selectAll() {
            // Clearing first keeps entities that were already selected from being added twice.
            selected.clear();
            for (VideoEntity entity : (List<VideoEntity>) data) {
                entity.setSelected(true);
                selected.add(entity);
            }
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new VideoViewHolder(LayoutInflater.from(context).inflate(R.layout.item_video, parent, false));
        }

        /**
         * Holds the views of one grid cell, found once when the holder is created.
         */
        public class VideoViewHolder extends BaseViewHolder {
            public TextView timeText;
            public TextView sizeText;
            public ImageView selectedIcon;
            public ImageView thumbImage;

            public VideoViewHolder(View itemView) {
                super(itemView);
                timeText = itemView.findViewById(R.id.tv_video_time);
                sizeText = itemView.findViewById(R.id.tv_video_size);
                selectedIcon = itemView.findViewById(R.id.iv_video_selected);
                thumbImage = itemView.findViewById(R.id.img);
            }

            @Override
            public void bind(Object object, int position) {
                bindVideo((VideoEntity) object, position);
            }

            public void bindVideo(VideoEntity entity, int i) {
                // The displayed time is derived from the title, that is the file name without its
                // extension.
                timeText.setText(FormatUtils.formatRecordName(entity.getTitle()));
                sizeText.setText(FormatUtils.formatSize(entity.getSize()));
                // a failed thumbnail load marks the video as bad, a successful one clears the mark
                Picasso.with(context).load(entity.getThunbPath()).placeholder(R.drawable.type_all).into(thumbImage, new Callback() {
                    @Override
                    public void onSuccess() {
                        // These callbacks run after the load finishes and act on the captured
                        // entity; the toast shows only when a previously bad video now loads,
                        // after a repair.
                        app.ignoreMessage(entity.getThunbPath()+"   -- Success");
                        if (entity.isBad()) {
                            CustomToast.showToast(context, NormalVideoFragment.this.getString(R.string.repair_video_sucessed), 1000);
                        }
                        entity.setBad(false);
                    }

                    @Override
                    public void onError() {
                        app.ignoreMessage(entity.getThunbPath()+"   -- Error");
                        entity.setBad(true);
                    }
                });

                if (entity.isSelected()) {
                    selectedIcon.setBackgroundResource(R.mipmap.gou_d);
                } else {
                    selectedIcon.setBackgroundResource(R.mipmap.gou_u);
                }

                // The selection icon is shown only while the adapter is in selection mode;
                // otherwise it is GONE and takes no space.
                if (selectionMode) {
                    selectedIcon.setVisibility(View.VISIBLE);
                } else {
                    selectedIcon.setVisibility(View.GONE);
                }
            }
        }
    }

}
