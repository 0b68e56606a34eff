/*
 * Shows the camera's event videos in a two-column grid with a thumbnail, a formatted name and a
 * size. convertToEntities builds a VideoEntity for each file record with the same URL scheme as
 * the photo list, sorts the entities and hands them to app.setAppMenus. Each thumbnail load marks
 * its entity bad on failure and good on success. openItem uses that flag: a bad video is sent to
 * the hosting DvrPhotosActivity for repair instead of being played in VideoPlayerActivity.
 * refreshItem rebinds one row, which reloads its thumbnail and so checks the flag again.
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.adapter.BaseViewHolder;
import app.dialog.CustomToast;
import app.media.FormatUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class EventVideoFragment extends BaseListFragment<VideoEntity, DvrPhotosActivity> {

    public final String videoTag = "EventVideoFragment";

    @Override
    public void openItem(int position) {
        // isBad is set only by the thumbnail callbacks in bindVideo, so a video counts as bad once
        // its thumbnail has failed to load.
        if (((VideoEntity) this.adapter.getData().get(position)).isBad()) {
            // Same conversion as for the URLs: the "A:" prefix is removed and backslashes become
            // slashes, giving a camera-relative path for the repair request.
            String badVideo = ((VideoEntity) this.adapter.getData().get(position)).getFilepath_Dvr().replace("A:", "").replace("\\", "/");
            Log.e(this.videoTag, "is Bad Video: " + badVideo);
            // When the host is not a DvrPhotosActivity, tapping a bad video does nothing.
            if (this.context instanceof DvrPhotosActivity) {
                ((DvrPhotosActivity) this.context).repairBadVideo(badVideo, position);
                return;
            }
            return;
        }
        Intent intent = new Intent(this.context, VideoPlayerActivity.class);
        Bundle bundle = new Bundle();
        // The player receives only the type, a page key and the position, not the file itself.
        intent.putExtra("type", 1);
        intent.putExtra("page", "dvr_video_player");
        intent.putExtra("position", position);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_event_video, container, false);
        this.recyclerView = view.findViewById(R.id.recy_event_video);
        this.recyclerView.setLayoutManager(new GridLayoutManager(this.context, 2));
        this.adapter = new VideoAdapter();
        this.recyclerView.setAdapter(this.adapter);
        this.adapter.setOnItemClickListener(this);
        Log.i(this.videoTag, "initUI: ");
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
            String url = "http://" + ipAddress + path.replace("A:", "").replace("\\", "/");
            // Thumbnail URL of the file on the camera
            String thumbUrl = url + "?custom=1&cmd=4001";
            // The title is the file name without its last extension, e.g. EV1.MP4 gives EV1. The
            // name must contain a dot for substring to succeed.
            String title = file.getName().substring(0, file.getName().lastIndexOf('.'));
            long size = 0;
            String size_str = file.getSize();
            try {
                size = Long.parseLong(size_str);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // All three boolean arguments start false and the fourth is null. Whether a video is
            // bad is settled later by its thumbnail load.
            list.add(new VideoEntity(title, false, false, null, thumbUrl, url, path, size, false));
        }
        Collections.sort(list);
        // Sorted by VideoEntity's natural order. The returned list goes to the adapter, and the
        // same list goes to app.setAppMenus.
        this.app.setAppMenus(list);
        return list;
    }

    public void refreshItem(int position) {
        // Rebinding the row reloads its thumbnail. After a repair, the success callback then
        // clears the bad flag and shows the repaired toast.
        this.adapter.notifyItemChanged(position);
    }

    public class VideoAdapter extends SelectableAdapter {

        @Override
        public void deselectAll() {
            for (VideoEntity entity : (List<VideoEntity>) data) {
                entity.setSelected(false);
            }
            clearSelected();
        }

        @Override
        public void toggleSelection(int position) {
            // Flips the entity's flag and moves the entity into or out of the selected list to
            // match, e.g. a selected item is unflagged and removed.
            VideoEntity entity = (VideoEntity) data.get(position);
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
            // Cleared first so that no entity is listed twice.
            this.selected.clear();
            for (VideoEntity entity : (List<VideoEntity>) data) {
                entity.setSelected(true);
                this.selected.add(entity);
            }
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Shares the item layout with the photo list, but this holder does not touch the play
            // icon.
            return new VideoViewHolder(LayoutInflater.from(EventVideoFragment.this.context).inflate(R.layout.item_video, parent, false));
        }

        public class VideoViewHolder extends BaseViewHolder {

            public ImageView selectedIcon;
            public ImageView thumbView;
            public TextView timeView;
            public TextView sizeView;

            public VideoViewHolder(View view) {
                super(view);
                this.timeView = view.findViewById(R.id.tv_video_time);
                this.sizeView = view.findViewById(R.id.tv_video_size);
                this.selectedIcon = view.findViewById(R.id.iv_video_selected);
                this.thumbView = view.findViewById(R.id.img);
            }

            @Override
            public void bind(Object item, int position) {
                bindVideo((VideoEntity) item, position);
            }

            public void bindVideo(final VideoEntity entity, int position) {
                this.timeView.setText(FormatUtils.formatRecordName(entity.getTitle()));
                this.sizeView.setText(FormatUtils.formatSize(entity.getSize()));
                // Picasso calls back on the main thread. The callbacks change the entity, not the
                // view, so a failure only takes effect at the next tap on that item.
                Picasso.with(EventVideoFragment.this.context).load(entity.getThunbPath()).placeholder(R.drawable.type_all).into(this.thumbView, new Callback() {
                    @Override
                    public void onSuccess() {
                        EventVideoFragment.this.app.ignoreMessage(entity.getThunbPath() + "   -- Success");
                        // A thumbnail that loads again means the video was repaired
                        if (entity.isBad()) {
                            // The toast appears only when the entity was bad before this load,
                            // that is, when a failed load was followed by a successful one.
                            CustomToast.showToast(EventVideoFragment.this.context, EventVideoFragment.this.getString(R.string.repair_video_sucessed), 1000);
                        }
                        entity.setBad(false);
                    }

                    @Override
                    public void onError() {
                        Log.e(EventVideoFragment.this.videoTag, "Picasso onError: " + entity.getThunbPath());
                        EventVideoFragment.this.app.ignoreMessage(entity.getThunbPath() + "   -- Error");
                        // Marks the entity so that the next tap asks for a repair instead of
                        // playing the video.
                        entity.setBad(true);
                    }
                });
                if (entity.isSelected()) {
                    this.selectedIcon.setBackgroundResource(R.mipmap.gou_d);
                } else {
                    this.selectedIcon.setBackgroundResource(R.mipmap.gou_u);
                }
                if (EventVideoFragment.this.selectionMode) {
                    this.selectedIcon.setVisibility(View.VISIBLE);
                } else {
                    this.selectedIcon.setVisibility(View.GONE);
                }
            }
        }
    }
}
