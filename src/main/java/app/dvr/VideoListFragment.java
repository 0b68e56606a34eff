/*
 * Lists local videos in a two-column grid and keeps their selection in step with the host through
 * setEditMode, clearSelection, selectAll and deleteSelected. The list comes from the application
 * object each time the view is created. Every VideoEntity holds its own selected flag, and
 * selectedVideos holds the entities with that flag set. Outside edit mode, a tap starts the player
 * at the tapped position and a long press hands control to the SelectionListener before marking
 * the entry; inside edit mode a tap toggles it. The inner adapter reads the same videos list and
 * editMode field, so any change to either needs a matching notify.
 */
package app.dvr;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.FormatUtils;
import app.media.MediaStoreUtil;

import com.calvavio.drive.camera.R;
import com.calvavio.calvavio.VideoPlayerActivity;
import com.calvavio.calvavio.WificamApplication;
import com.calvavio.calvavio.entity.VideoEntity;

import listener.ItemClickListener;
import listener.SelectionListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoListFragment extends Fragment implements ItemClickListener {

    public VideoAdapter adapter;
    public Context context;
    public WificamApplication app;
    public RecyclerView recyclerView;
    /**
     * Replaced in onCreateView by the list from app.getVideoEntities(). Its items are VideoEntity.
     */
    public List videos = new ArrayList();
    /**
     * Entities picked for deletion. The contains checks before each add keep duplicates out.
     */
    public List selectedVideos = new ArrayList();
    /**
     * Shows or hides the selection markers in the adapter and decides whether a tap plays or
     * toggles.
     */
    public boolean editMode;

    public SelectionListener selectionListener;
    @Override
    public void onResume() {

        super.onResume();
        // Rebinds every row on each resume. The null check covers the case where no view has been
        // created yet.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void deleteSelected() {

        // Each index is read just before removal, so notifyItemRemoved always gets the entity's
        // current row. Example: videos [A, B, C], picked [B, C]: B is at 1 and removed, leaving
        // [A, C]; C is then at 1 too, and row 1 is removed again.
        for (VideoEntity entity : (List<VideoEntity>) selectedVideos) {
            int i = videos.indexOf(entity);
            // Skips picked entries that are no longer listed.
            if (i < 0) continue;
            File file = new File(entity.getFilepath_M());
            // The entry is removed from the list and from the media store only when the file
            // exists and is actually deleted. true is passed to deleteFromMediaStore here, where
            // the photo list passes false.
            if (file.exists()) {
                if (file.delete()) {
                    videos.remove(entity);
                    adapter.notifyItemRemoved(i);
                    MediaStoreUtil.deleteFromMediaStore(context, true, entity.getFilepath_M());
                }
            }
        }
        // Emptied even when some files stayed; their flags are reset by the clearSelection that
        // the host runs afterwards.
        selectedVideos.clear();
    }

    public void clearSelection() {

        // Resets both the list and each entity's flag without a redraw. The host follows with
        // setEditMode, which notifies the adapter.
        selectedVideos.clear();
        for (VideoEntity entity : (List<VideoEntity>) videos) {
            entity.setSelected(false);
        }
    }

    public void selectAll() {

        // Emptied first so a second select-all does not add duplicates.
        selectedVideos.clear();
        for (VideoEntity entity : (List<VideoEntity>) videos) {

            entity.setSelected(true);
            selectedVideos.add(entity);
        }

        adapter.notifyDataSetChanged();
    }

    public void setSelectionListener(SelectionListener listener) {

        this.selectionListener = listener;
    }

    /**
     * Needs the adapter that onCreateView creates. Called before onCreateView it throws NullPointerException.
     */
    public void setEditMode(boolean editable) {

        editMode = editable;
        adapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.local_video, container, false);
        // A fresh view always starts outside edit mode with nothing picked.
        editMode = false;
        selectedVideos.clear();

        context = view.getContext();
        app = (WificamApplication) context.getApplicationContext();
        // The position sent to VideoPlayerActivity is an index into this list.
        videos = app.getVideoEntities();
        recyclerView = view.findViewById(R.id.recy_local_video);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        adapter = new VideoAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);
        recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());

        return view;
    }

    @Override
    public void onItemClick(View view, int position) {


        // Guards against -1 from getAdapterPosition and against indexes past the end after
        // removals.
        if ((position < 0) || (position >= videos.size())) return;

        if (!editMode) {
            // Open player activity to play video.
            Intent intent = new Intent(context, VideoPlayerActivity.class);
            intent.putExtra("page", "local_video_player");
            intent.putExtra("position", position);
            startActivity(intent);
        } else {
            // In edit mode the flag is flipped and selectedVideos is kept in step, then only the
            // tapped row is redrawn.
            VideoEntity entity = (VideoEntity) videos.get(position);
            boolean selected = entity.isSelected();
            entity.setSelected(!selected);
            if (entity.isSelected()) {
                if (!selectedVideos.contains(entity)) selectedVideos.add(entity);
            } else {
                if (selectedVideos.contains(entity)) selectedVideos.remove(entity);
            }

            adapter.notifyItemChanged(position);
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {

        if ((position < 0) || (position >= videos.size())) return;
        // Starts selection only outside edit mode and only when a listener is set.
        if (!editMode) {
            if (selectionListener != null) {
                // Must run before the entry is marked: the host's onSelectionStart clears the
                // current picks and enables edit mode, which would otherwise undo the mark.
                selectionListener.onSelectionStart();
                VideoEntity entity = (VideoEntity) videos.get(position);
                entity.setSelected(true);
                if (!selectedVideos.contains(entity)) selectedVideos.add(entity);
                adapter.notifyItemChanged(position);
            }
        }
    }

    public class VideoAdapter extends RecyclerView.Adapter {

        public ItemClickListener listener;

        @Override
        public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_video, parent, false);
            return new VideoViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindVideo((VideoViewHolder) holder, position);
        }

        public void bindVideo(VideoViewHolder holder, int position) {

            holder.titleView.setText(FormatUtils.formatRecordName(((VideoEntity) videos.get(position)).getTitle()));
            holder.sizeView.setText(FormatUtils.formatSize(((VideoEntity) videos.get(position)).getSize()));
            // getThunbPath must not be null, or the File constructor throws.
            File thumbFile = new File(((VideoEntity) videos.get(position)).getThunbPath());
            // The thumbnail loads only when its file exists; otherwise the view is cleared.
            if (thumbFile.exists()) {
                holder.thumbView.setImageBitmap(((VideoEntity) videos.get(position)).getBitmap()); // frame taken when listed
            } else {
                // Clearing the bitmap keeps a recycled row from showing another video's frame.
                holder.thumbView.setImageBitmap(null);
            }

            holder.selectedIcon.setSelected(((VideoEntity) videos.get(position)).isSelected());

            if (editMode) {
                holder.selectedIcon.setVisibility(View.VISIBLE);
            } else {
                holder.selectedIcon.setVisibility(View.GONE);
            }

            // Event videos get an extra marker; the visibility is set both ways because rows are
            // recycled.
            if (((VideoEntity) videos.get(position)).isEventVideo()) {
                holder.eventIcon.setVisibility(View.VISIBLE);
            } else {
                holder.eventIcon.setVisibility(View.GONE);
            }

            // Listeners are set again on each bind and read the position when clicked, so a row
            // moved by deletions reports its current index.
            if (listener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = holder.getAdapterPosition();
                        listener.onItemClick(holder.itemView, position);
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        int position = holder.getAdapterPosition();
                        listener.onItemLongClick(holder.itemView, position);
                        // Returning true consumes the long press, so no click follows it.
                        return true;
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // Counts the same list the fragment edits, so the fragment's notify calls stay
            // consistent with it.
            return videos.size();
        }

        public void setListener(ItemClickListener listener) {

            this.listener = listener;
        }

        public class VideoViewHolder extends RecyclerView.ViewHolder {

            public TextView titleView;
            public TextView sizeView;
            public ImageView selectedIcon;
            public ImageView eventIcon;
            public ImageView thumbView;

            public VideoViewHolder(View view) {
                super(view);

                titleView = view.findViewById(R.id.tv_video_time);
                sizeView = view.findViewById(R.id.tv_video_size);
                selectedIcon = view.findViewById(R.id.iv_video_selected);
                eventIcon = view.findViewById(R.id.iv_event);
                thumbView = view.findViewById(R.id.img);
            }
        }
    }
}
