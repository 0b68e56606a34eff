/*
 * Shows local photos in a two-column grid and manages their selection for the host, which drives
 * edit mode through setEditMode, clearSelection, selectAll and deleteSelected. The list comes from
 * the application object when the view is created. Each PhotoEntity carries its own selected flag,
 * and selectedPhotos holds the entities that have it set. A tap opens a photo viewer or, in edit
 * mode, toggles an entry; a long press outside edit mode asks the SelectionListener to start
 * selection and then marks the pressed entry. The inner adapter reads the same photos list and
 * editMode field, so every change to either is followed by an adapter notify.
 */
package app.dvr;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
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
import com.calvavio.calvavio.PhotoActivity;
import com.calvavio.calvavio.WificamApplication;
import com.calvavio.calvavio.entity.PhotoEntity;

import listener.ItemClickListener;
import listener.SelectionListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoListFragment extends Fragment implements ItemClickListener {

    public PhotoAdapter adapter;
    public Context context;
    public WificamApplication app;
    public RecyclerView recyclerView;
    /**
     * Replaced in onCreateView by the list from app.getPhotoEntities(). Its items are PhotoEntity.
     */
    public List photos = new ArrayList();
    /**
     * Entities picked for deletion. The contains checks before each add keep duplicates out.
     */
    public List selectedPhotos = new ArrayList();
    /**
     * Read by the adapter to show or hide the selection markers, and by onItemClick to choose
     * between opening and toggling.
     */
    public boolean editMode;

    public SelectionListener selectionListener;

    @Override
    public void onResume() {

        super.onResume();
        // Rebinds every row on each resume. The null check skips this when no view has been
        // created yet.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void deleteSelected() {

        Log.i("LocalPhotosFragment", "selectedPhotos: " + selectedPhotos.size());
        // Each entity's index is taken before it is removed, so notifyItemRemoved gets the row it
        // held at that moment. Example: photos [A, B, C], picked [A, C]: A is found at 0 and
        // removed, leaving [B, C]; C is then found at 1 and that row is removed.
        for (PhotoEntity entity : (List<PhotoEntity>) selectedPhotos) {
            int i = photos.indexOf(entity);
            // Skips picked entries that are no longer in the list.
            if (i < 0) continue;
            File file = new File(entity.getFilepath_M());
            // The entry leaves the list and the media store only when the file exists and its
            // delete succeeds; otherwise it stays listed. false is passed to deleteFromMediaStore
            // here, where the video list passes true.
            if (file.exists()) {
                if (file.delete()) {
                    photos.remove(entity);
                    adapter.notifyItemRemoved(i);
                    MediaStoreUtil.deleteFromMediaStore(context, false, entity.getFilepath_M());
                }
            }
        }
        // Cleared even for entries that stayed listed; their own flags are reset later by
        // clearSelection.
        selectedPhotos.clear();
    }

    public void clearSelection() {

        // Resets both the list and each entity's flag but does not notify the adapter.
        // setEditMode, which the host calls right after, does the redraw.
        selectedPhotos.clear();
        for (PhotoEntity entity : (List<PhotoEntity>) photos) {
            entity.setSelected(false);
        }
    }

    public void selectAll() {

        // Cleared first so entries already picked are not added twice.
        selectedPhotos.clear();
        for (PhotoEntity entity : (List<PhotoEntity>) photos) {

            entity.setSelected(true);
            selectedPhotos.add(entity);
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
        View view = inflater.inflate(R.layout.local_photos, container, false);
        // Each new view starts outside edit mode with an empty pick list.
        editMode = false;
        selectedPhotos.clear();

        context = view.getContext();
        app = (WificamApplication) context.getApplicationContext();
        // The adapter and the click handlers index this list, so the position sent to
        // PhotoActivity refers to it.
        photos = app.getPhotoEntities();
        recyclerView = view.findViewById(R.id.recy_local_photos);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        adapter = new PhotoAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);
        recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());

        return view;
    }

    @Override
    public void onItemClick(View view, int position) {


        // Rejects stale or invalid positions, such as -1 from getAdapterPosition when a row is no
        // longer in the adapter.
        if ((position < 0) || (position >= photos.size())) return;

        if (!editMode) {
            // Open the photo browser at the clicked position.
            Intent intent = new Intent(context, PhotoActivity.class);
            intent.putExtra("page", "local_photo_browser");
            intent.putExtra("position", position);
            startActivity(intent);
        } else {
            // In edit mode the entity's flag is flipped and selectedPhotos is updated to match,
            // then only that row is redrawn.
            PhotoEntity entity = (PhotoEntity) photos.get(position);
            boolean selected = entity.isSelected();
            entity.setSelected(!selected);
            if (entity.isSelected()) {
                if (!selectedPhotos.contains(entity)) selectedPhotos.add(entity);
            } else {
                if (selectedPhotos.contains(entity)) selectedPhotos.remove(entity);
            }

            adapter.notifyItemChanged(position);
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {

        if ((position < 0) || (position >= photos.size())) return;
        // Works only outside edit mode and with a listener set; inside edit mode a long press does
        // nothing.
        if (!editMode) {
            if (selectionListener != null) {
                // Called before the entry is marked, because the host's onSelectionStart clears
                // the current picks and switches on edit mode; marking first would be wiped out.
                selectionListener.onSelectionStart();
                PhotoEntity entity = (PhotoEntity) photos.get(position);
                entity.setSelected(true);
                if (!selectedPhotos.contains(entity)) selectedPhotos.add(entity);
                adapter.notifyItemChanged(position);
            }
        }
    }

    public class PhotoAdapter extends RecyclerView.Adapter {

        public ItemClickListener listener;

        @Override
        public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Reuses the video item layout; the holder hides its play icon.
            View view = LayoutInflater.from(context).inflate(R.layout.item_video, parent, false);
            return new PhotoViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindPhoto((PhotoViewHolder) holder, position);
        }

        public void bindPhoto(PhotoViewHolder holder, int position) {

            holder.titleView.setText(FormatUtils.formatRecordName(((PhotoEntity) photos.get(position)).getTitle()));
            holder.sizeView.setText(FormatUtils.formatSize(((PhotoEntity) photos.get(position)).getSize()));
            // getThunbPath must not return null, as the File constructor throws on a null path.
            File thumbFile = new File(((PhotoEntity) photos.get(position)).getThunbPath());
            // The thumbnail loads only when its file exists; otherwise the view is cleared.
            if (thumbFile.exists()) {
                com.squareup.picasso.Picasso.with(context).load(Uri.fromFile(thumbFile)).into(holder.thumbView);
            } else {
                // Clearing the view also keeps a recycled row from showing the previous photo's
                // thumbnail.
                com.squareup.picasso.Picasso.with(context).load((Uri) null).into(holder.thumbView);
            }

            holder.selectedIcon.setSelected(((PhotoEntity) photos.get(position)).isSelected());

            if (editMode) {
                holder.selectedIcon.setVisibility(View.VISIBLE);
            } else {
                holder.selectedIcon.setVisibility(View.GONE);
            }

            // Listeners are set again on every bind and read the row's position at click time, so
            // rows shifted by deletions report their current index.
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
                        // Returning true consumes the long press, so no plain click follows it.
                        return true;
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // Counts the same list the fragment edits, so the fragment's notify calls match what
            // the adapter sees.
            return photos.size();
        }

        public void setListener(ItemClickListener listener) {

            this.listener = listener;
        }

        public class PhotoViewHolder extends RecyclerView.ViewHolder {

            public TextView titleView;
            public TextView sizeView;
            public ImageView playIcon;
            public ImageView selectedIcon;
            public ImageView thumbView;

            public PhotoViewHolder(View view) {
                super(view);

                titleView = view.findViewById(R.id.tv_video_time);
                sizeView = view.findViewById(R.id.tv_video_size);
                playIcon = view.findViewById(R.id.iv_video_play);
                selectedIcon = view.findViewById(R.id.iv_video_selected);
                thumbView = view.findViewById(R.id.img);

                // The shared item layout has a play icon, which is hidden for photos.
                playIcon.setVisibility(View.GONE);
            }
        }
    }
}
