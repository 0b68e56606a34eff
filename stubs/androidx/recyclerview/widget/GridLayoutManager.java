// Stand-in for androidx.recyclerview.widget.GridLayoutManager (AndroidX is served only as AARs here): only the members this app calls.
package androidx.recyclerview.widget;

import android.content.Context;

/** Vertical grid: spanCount equal columns, rows as tall as their tallest item. */
public class GridLayoutManager extends RecyclerView.LayoutManager {

    public GridLayoutManager(Context context, int spanCount) {
        if (spanCount < 1) {
            throw new IllegalArgumentException("Span count should be at least 1. Provided " + spanCount);
        }
        mSpanCount = spanCount;
        mOrientation = RecyclerView.VERTICAL;
        mAlignRows = true;
    }
}
