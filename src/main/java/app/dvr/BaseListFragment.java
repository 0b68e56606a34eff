/*
 * Base for list screens that show camera files in a RecyclerView with a selectable adapter.
 * Subclasses build the view and adapter in createView, turn raw file records into entities in
 * convertToEntities, and open an item in openItem. loadData replaces the adapter contents. A tap
 * either toggles selection or opens the item, depending on selectionMode, and a long tap starts
 * selection through the listener. Selection state lives in the inner SelectableAdapter, whose
 * selected list mirrors per-item flags that subclasses keep.
 */
package app.dvr;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.calvavio.calvavio.http.HttpClient;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import app.adapter.BaseRecyclerAdapter;
import app.base.BaseActivity;
import app.data.DataStore;
import app.listener.ItemClickListener;
import app.listener.SelectionListener;

public abstract class BaseListFragment<T, D extends BaseActivity> extends BaseFragment implements ItemClickListener {

    public final String tag = "BaseListFragment";
    public HttpClient httpClient;
    /**
     * Assigned by the subclass in createView, so every method that uses it assumes onCreateView
     * has run.
     */
    public SelectableAdapter adapter;
    public List items;
    public RecyclerView recyclerView;
    public int currentPage = 0;
    public boolean selectionMode;
    public DataStore dataStore;
    public SelectionListener selectionListener;

    public BaseListFragment() {
        items = new LinkedList();
    }

    public abstract View createView(LayoutInflater inflater, ViewGroup container);

    public abstract List convertToEntities(List list);

    public abstract void openItem(int position);

    public void resetSelection() {
        this.adapter.deselectAll();
        this.adapter.notifyDataSetChanged();
    }

    public List getData() {
        return this.adapter.getData();
    }

    public List getSelectedItems() {
        // Returns the adapter's own selected list rather than a copy, so changes made by a caller
        // alter the selection.
        return this.adapter.getSelected();
    }

    public void selectAll() {
        this.adapter.selectAll();
        this.adapter.notifyDataSetChanged();
    }

    public void setSelectionListener(SelectionListener listener) {
        this.selectionListener = listener;
    }

    public void setSelectionMode(boolean isSelective) {
        this.selectionMode = isSelective;
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Creates the HTTP client before convertToEntities runs, because subclasses read its IP
     * address there. The adapter is cleared first so that a reload replaces the items instead of
     * appending to them.
     */
    public void loadData(List files) {
        if (this.httpClient == null) {
            this.httpClient = new HttpClient();
        }
        this.adapter.clearData();
        this.adapter.notifyDataSetChanged();
        this.adapter.addData(convertToEntities(files));
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View view, int position) {
        Log.i(this.tag, "onItemClick: " + position);
        if (position >= 0 && position <= this.adapter.getItemCount()) {
            if (this.selectionMode) {
                this.adapter.toggleSelection(position);
                this.adapter.notifyItemChanged(position);
                return;
            }
            openItem(position);
        }


    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.dataStore = DataStore.getInstance(getContext());
    }

    @Override
    public void onItemLongClick(View view, int position) {
        Log.i(this.tag, "onItemLongClick: " + position);
        // A long click enters selection mode with the pressed item selected
        if (!this.selectionMode) {
            if (this.selectionListener != null) {
                this.selectionListener.onSelectionStarted();
            }
            // Only the pressed item is toggled here. selectionMode stays false until
            // setSelectionMode(true) is called, so later taps still open items until then.
            this.adapter.toggleSelection(position);
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = createView(inflater, container);
        // Each new view starts outside selection mode on page 0, even when the fragment instance
        // survived from an earlier view.
        this.selectionMode = false;
        this.currentPage = 0;
        return view;
    }

    /**
     * Keeps the list of selected items. Subclasses flip each entity's own selected flag and call
     * addSelected or removeSelected, so the list and the flags agree.
     */
    public abstract class SelectableAdapter extends BaseRecyclerAdapter {

        public List selected = new ArrayList();

        public void addSelected(Object item) {
            // contains compares with equals, so an item that is already present is not added a
            // second time.
            if (!this.selected.contains(item)) {
                this.selected.add(item);
            }
        }

        public void clearSelected() {
            this.selected.clear();
        }

        public abstract void deselectAll();

        public List getSelected() {
            return this.selected;
        }

        public void removeSelected(Object item) {
            if (this.selected.contains(item)) {
                this.selected.remove(item);
            }
        }

        public abstract void selectAll();

        public abstract void toggleSelection(int position);
    }
}
