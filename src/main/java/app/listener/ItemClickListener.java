/*
 * BaseRecyclerAdapter calls these with the row view and the position from the row's last bind.
 */
package app.listener;

import android.view.View;

/** Click and long click on a list row, by position. */
public interface ItemClickListener {
    void onItemClick(View view, int position);

    void onItemLongClick(View view, int position);
}
