/*
 * Holds the rows in one raw List that subclasses and callers may edit directly. onBindViewHolder
 * hands each item to the holder's bind and sets fresh click and long-click handlers on every bind.
 * Those handlers forward to whatever listener is set at click time, so setOnItemClickListener can
 * be called before or after binding.
 */
package app.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.listener.ItemClickListener;

/**
 * List-backed adapter: binds data.get(position) into a BaseViewHolder and reports clicks and long
 * clicks on a row to the ItemClickListener.
 */
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    public List data = new ArrayList();
    public ItemClickListener listener;

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public List getData() {
        return data;
    }

    /**
     * Neither clearData nor addData tells RecyclerView of the change; the caller must call
     * notifyDataSetChanged or a ranged notify afterwards.
     */
    public void clearData() {
        data.clear();
    }

    public void addData(List list) {
        data.addAll(list);
    }

    public void removeItem(int position) {
        data.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        // The handlers below report the position this row had when it was last bound.
        holder.bind(data.get(position), position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, position);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onItemLongClick(v, position);
                }
                // Returning true consumes the long click, so no plain click follows it.
                return true;
            }
        });
    }
}
