// Stand-in for androidx.recyclerview.widget.StaggeredGridLayoutManager (AndroidX is served only as AARs here): only the members this app calls.
package androidx.recyclerview.widget;

/** spanCount lanes (columns when VERTICAL, rows when HORIZONTAL); each item goes to the shortest lane. */
public class StaggeredGridLayoutManager extends RecyclerView.LayoutManager {

    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int VERTICAL = RecyclerView.VERTICAL;

    public StaggeredGridLayoutManager(int spanCount, int orientation) {
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw new IllegalArgumentException("invalid orientation.");
        }
        // Only stored here; the library's constructor also builds one span object per lane.
        mSpanCount = spanCount;
        mOrientation = orientation;
        mAlignRows = false;
    }
}
