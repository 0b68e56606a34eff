// Stand-in for androidx.recyclerview.widget.RecyclerView (AndroidX is served only as AARs here): only the members this app calls.
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Keeps one bound ViewHolder per adapter item (no recycling). Adapter changes are applied on the
 * next measure pass, as in the real view; the layout manager places the items in lanes, and a drag
 * scrolls the content along the layout manager's orientation.
 */
public class RecyclerView extends ViewGroup {

    public static final int NO_POSITION = -1;
    static final int HORIZONTAL = 0;
    static final int VERTICAL = 1;

    Adapter mAdapter;
    LayoutManager mLayout;
    ItemAnimator mItemAnimator = new DefaultItemAnimator();
    final ArrayList<ItemDecoration> mItemDecorations = new ArrayList<>();
    final ArrayList<ViewHolder> mHolders = new ArrayList<>();
    final State mState = new State();
    boolean mDataSetChanged;
    int mContentExtent;
    int mContentCross;
    private final Rect mTempRect = new Rect();
    private final int mTouchSlop;
    private float mLastTouch;
    private boolean mDragging;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setLayoutManager(LayoutManager layout) {
        mLayout = layout;
        requestLayout();
    }

    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.mRecyclerViews.remove(this);
        }
        for (ViewHolder holder : mHolders) {
            holder.mOwner = null;
        }
        mHolders.clear();
        removeAllViews();
        scrollTo(0, 0);
        mAdapter = adapter;
        if (adapter != null) {
            adapter.mRecyclerViews.add(this);
        }
        mDataSetChanged = true;
        requestLayout();
    }

    public void setItemAnimator(ItemAnimator animator) {
        mItemAnimator = animator;
    }

    public void addItemDecoration(ItemDecoration decor) {
        if (mItemDecorations.isEmpty()) {
            setWillNotDraw(false);
        }
        mItemDecorations.add(decor);
        requestLayout();
    }

    void dataSetChanged() {
        mDataSetChanged = true;
        for (ViewHolder holder : mHolders) {
            holder.mInvalid = true;
        }
        requestLayout();
    }

    void itemChanged(int position) {
        if (position >= 0 && position < mHolders.size()) {
            mHolders.get(position).mNeedsUpdate = true;
            requestLayout();
        }
    }

    void itemRemoved(int position) {
        if (position >= 0 && position < mHolders.size()) {
            // The removal takes effect at once here rather than on the next layout pass, as in the
            // real view, and a position out of range is silently ignored.
            ViewHolder holder = mHolders.remove(position);
            holder.mOwner = null;
            if (mItemAnimator != null) {
                mItemAnimator.animateRemove(this, holder);
            } else {
                removeView(holder.itemView);
            }
            requestLayout();
        }
    }

    private void applyUpdates() {
        if (mAdapter == null) {
            return;
        }
        if (mDataSetChanged) {
            mDataSetChanged = false;
            int count = mAdapter.getItemCount();
            for (int i = 0; i < count; i++) {
                int type = mAdapter.getItemViewType(i);
                ViewHolder holder = i < mHolders.size() ? mHolders.get(i) : null;
                if (holder == null || holder.mItemViewType != type) {
                    if (holder != null) {
                        holder.mOwner = null;
                        removeViewInLayout(holder.itemView);
                    }
                    holder = mAdapter.onCreateViewHolder(this, type);
                    holder.mItemViewType = type;
                    holder.mOwner = this;
                    if (i < mHolders.size()) {
                        mHolders.set(i, holder);
                    } else {
                        mHolders.add(holder);
                    }
                    LayoutParams lp = holder.itemView.getLayoutParams();
                    if (lp == null) {
                        lp = generateDefaultLayoutParams();
                    } else if (!checkLayoutParams(lp)) {
                        lp = generateLayoutParams(lp);
                    }
                    addViewInLayout(holder.itemView, -1, lp);
                }
                bind(holder, i);
            }
            while (mHolders.size() > count) {
                ViewHolder holder = mHolders.remove(mHolders.size() - 1);
                holder.mOwner = null;
                removeViewInLayout(holder.itemView);
            }
        } else {
            for (int i = 0; i < mHolders.size(); i++) {
                ViewHolder holder = mHolders.get(i);
                if (holder.mNeedsUpdate) {
                    bind(holder, i);
                    if (mItemAnimator != null) {
                        mItemAnimator.animateChange(holder);
                    }
                }
            }
        }
    }

    private void bind(ViewHolder holder, int position) {
        holder.mInvalid = false;
        holder.mNeedsUpdate = false;
        mAdapter.onBindViewHolder(holder, position);
    }

    /** Decoration offsets plus the item's margins. */
    void getItemInsets(View child, Rect out) {
        out.set(0, 0, 0, 0);
        for (ItemDecoration decor : mItemDecorations) {
            mTempRect.set(0, 0, 0, 0);
            decor.getItemOffsets(mTempRect, child, this, mState);
            out.left += mTempRect.left;
            out.top += mTempRect.top;
            out.right += mTempRect.right;
            out.bottom += mTempRect.bottom;
        }
        if (child.getLayoutParams() instanceof MarginLayoutParams) {
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            out.left += lp.leftMargin;
            out.top += lp.topMargin;
            out.right += lp.rightMargin;
            out.bottom += lp.bottomMargin;
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (mLayout == null) {
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec),
                    getDefaultSize(getSuggestedMinimumHeight(), heightSpec));
            return;
        }
        applyUpdates();
        boolean vertical = mLayout.mOrientation == VERTICAL;
        int crossSpec = vertical ? widthSpec : heightSpec;
        int mainSpec = vertical ? heightSpec : widthSpec;
        int crossPadding = vertical ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();
        int mainPadding = vertical ? getPaddingTop() + getPaddingBottom() : getPaddingLeft() + getPaddingRight();
        int crossSize = Math.max(0, MeasureSpec.getSize(crossSpec) - crossPadding);
        mLayout.layoutLanes(this, crossSize, MeasureSpec.getMode(crossSpec));
        int cross = resolveSize(mContentCross + crossPadding, crossSpec);
        int main = resolveSize(mContentExtent + mainPadding, mainSpec);
        setMeasuredDimension(vertical ? cross : main, vertical ? main : cross);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mLayout == null) {
            return;
        }
        for (ViewHolder holder : mHolders) {
            View child = holder.itemView;
            int left = getPaddingLeft() + holder.mLeft;
            int top = getPaddingTop() + holder.mTop;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
        scrollByClamped(0);
    }

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);
        for (ItemDecoration decor : mItemDecorations) {
            decor.onDraw(c, this, mState);
        }
    }

    private boolean isVertical() {
        return mLayout == null || mLayout.mOrientation == VERTICAL;
    }

    private int maxScroll() {
        return isVertical()
                ? Math.max(0, mContentExtent + getPaddingTop() + getPaddingBottom() - getHeight())
                : Math.max(0, mContentExtent + getPaddingLeft() + getPaddingRight() - getWidth());
    }

    private void scrollByClamped(int delta) {
        int current = isVertical() ? getScrollY() : getScrollX();
        int next = Math.max(0, Math.min(maxScroll(), current + delta));
        if (isVertical()) {
            // This stub scrolls by moving the view's own scroll offset, whereas the real view
            // ignores scrollTo and offsets its children instead, so its getScrollY stays 0.
            scrollTo(0, next);
        } else {
            scrollTo(next, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        float p = isVertical() ? e.getY() : e.getX();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastTouch = p;
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (maxScroll() > 0 && Math.abs(p - mLastTouch) > mTouchSlop) {
                    mDragging = true;
                    mLastTouch = p;
                }
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        float p = isVertical() ? e.getY() : e.getX();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastTouch = p;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && maxScroll() > 0 && Math.abs(p - mLastTouch) > mTouchSlop) {
                    mDragging = true;
                    mLastTouch = p;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (mDragging) {
                    scrollByClamped((int) (mLastTouch - p));
                    mLastTouch = p;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting the finger stops the scroll at once, with no fling, unlike the real
                // view, which keeps scrolling with the release velocity.
                mDragging = false;
                break;
        }
        return true;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // This stub returns plain MarginLayoutParams, whereas the real view asks its layout
        // manager for RecyclerView.LayoutParams and throws when no layout manager is set.
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    public abstract static class Adapter<VH extends ViewHolder> {

        final ArrayList<RecyclerView> mRecyclerViews = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public int getItemViewType(int position) {
            return 0;
        }

        public abstract int getItemCount();

        public final void notifyDataSetChanged() {
            for (RecyclerView rv : mRecyclerViews) {
                rv.dataSetChanged();
            }
        }

        public final void notifyItemChanged(int position) {
            for (RecyclerView rv : mRecyclerViews) {
                rv.itemChanged(position);
            }
        }

        public final void notifyItemRemoved(int position) {
            for (RecyclerView rv : mRecyclerViews) {
                rv.itemRemoved(position);
            }
        }
    }

    public abstract static class ViewHolder {

        public final View itemView;
        RecyclerView mOwner;
        int mItemViewType;
        boolean mInvalid;
        boolean mNeedsUpdate;
        int mLeft;
        int mTop;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }

        /** The item's position in the adapter, or NO_POSITION once notifyDataSetChanged has made it unknown (until the next layout) or the item was removed. */
        @Deprecated
        public final int getAdapterPosition() {
            if (mOwner == null || mInvalid) {
                return NO_POSITION;
            }
            return mOwner.mHolders.indexOf(this);
        }

        /** The item's position as of the latest layout; still known after notifyDataSetChanged. */
        public final int getLayoutPosition() {
            return mOwner == null ? NO_POSITION : mOwner.mHolders.indexOf(this);
        }
    }

    public abstract static class LayoutManager {

        int mOrientation = VERTICAL;
        int mSpanCount = 1;
        // Grid rows line up (each row starts below the tallest item of the previous one);
        // staggered lanes fill independently, each item going to the shortest lane.
        boolean mAlignRows;

        void layoutLanes(RecyclerView rv, int crossSize, int crossMode) {
            boolean vertical = mOrientation == VERTICAL;
            // Integer division drops the remainder here: 1000 px over 3 spans gives three 333 px
            // lanes and leaves 1 px unused, whereas the real grid spreads leftover pixels across
            // the spans.
            int laneSize = crossSize / mSpanCount;
            int[] laneEnds = new int[mSpanCount];
            int rowStart = 0;
            int rowEnd = 0;
            int maxCross = 0;
            Rect insets = new Rect();
            for (int i = 0; i < rv.mHolders.size(); i++) {
                ViewHolder holder = rv.mHolders.get(i);
                View child = holder.itemView;
                rv.getItemInsets(child, insets);
                int lane;
                int start;
                if (mAlignRows) {
                    lane = i % mSpanCount;
                    if (lane == 0) {
                        rowStart = rowEnd;
                    }
                    start = rowStart;
                } else {
                    lane = 0;
                    for (int k = 1; k < mSpanCount; k++) {
                        if (laneEnds[k] < laneEnds[lane]) {
                            lane = k;
                        }
                    }
                    start = laneEnds[lane];
                }
                LayoutParams lp = child.getLayoutParams();
                int crossInsets = vertical ? insets.left + insets.right : insets.top + insets.bottom;
                int mainInsets = vertical ? insets.top + insets.bottom : insets.left + insets.right;
                int crossChildSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(laneSize, crossMode), crossInsets,
                        vertical ? lp.width : lp.height);
                int mainDim = vertical ? lp.height : lp.width;
                int mainChildSpec = mainDim >= 0 ? MeasureSpec.makeMeasureSpec(mainDim, MeasureSpec.EXACTLY)
                        : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                if (vertical) {
                    child.measure(crossChildSpec, mainChildSpec);
                } else {
                    child.measure(mainChildSpec, crossChildSpec);
                }
                int mainSize = (vertical ? child.getMeasuredHeight() : child.getMeasuredWidth()) + mainInsets;
                int crossOffset = lane * laneSize + (vertical ? insets.left : insets.top);
                int mainOffset = start + (vertical ? insets.top : insets.left);
                holder.mLeft = vertical ? crossOffset : mainOffset;
                holder.mTop = vertical ? mainOffset : crossOffset;
                maxCross = Math.max(maxCross, (vertical ? child.getMeasuredWidth() : child.getMeasuredHeight()) + crossInsets);
                if (mAlignRows) {
                    rowEnd = Math.max(rowEnd, start + mainSize);
                } else {
                    laneEnds[lane] = start + mainSize;
                }
            }
            int extent = rowEnd;
            for (int end : laneEnds) {
                extent = Math.max(extent, end);
            }
            rv.mContentExtent = extent;
            rv.mContentCross = maxCross * Math.min(mSpanCount, Math.max(1, rv.mHolders.size()));
        }
    }

    public abstract static class ItemAnimator {

        public long getRemoveDuration() {
            return 120;
        }

        public long getChangeDuration() {
            return 250;
        }

        // Stand-in hooks called by RecyclerView when it applies adapter changes.
        void animateRemove(RecyclerView parent, ViewHolder holder) {
            parent.removeView(holder.itemView);
        }

        void animateChange(ViewHolder holder) {
        }
    }

    public abstract static class ItemDecoration {

        public void onDraw(Canvas c, RecyclerView parent, State state) {
        }

        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.set(0, 0, 0, 0);
        }
    }

    public static class State {
    }
}
