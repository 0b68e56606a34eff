/*
 * Hosts one draggable text label inside a relative layout and lets the user move it with a finger
 * while keeping it within the layout. A press takes a snapshot of the label's edges and the layout
 * size. Moves that come more than 100 ms after the press shift those stored edges and pass them to
 * the label through setBounds. onLayout reads the label's real edges back after every layout pass.
 * A press that never becomes a drag falls through to the click listener, which forwards taps to a
 * registered TextClickListener.
 */
package com.calvavio.calvavio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.calvavio.drive.camera.R;

public class AddTextLayout extends RelativeLayout implements View.OnClickListener {
    private static final String TAG = AddTextLayout.class.getSimpleName();
    DragTextView textView;
    /**
     * Screen density truncated to a whole number, so 2.75 becomes 2; setShadow scales its radius
     * and offsets by this value.
     */
    private int density;
    private long downTime=0;
    private long moveTime=0;
    int downX=0;
    int downY=0;
    int offsetX=0;
    int offsetY=0;
    int viewWidth,viewHeight;
    /**
     * Stored edges of the label in this layout's coordinates. clampAndLayout adds offsets to them,
     * while the press snapshot, the setters and onLayout overwrite them.
     */
    int viewLeft,viewTop,viewRight,viewBottom;
    /**
     * Size of this layout, captured at each press and used as the right and bottom limits while
     * dragging.
     */
    int maxX,maxY;

    /**
     * Set once a move counts as a drag. The touch listener returns it, so a drag consumes the
     * gesture and no click fires.
     */
    private boolean isDragging;
    private TextClickListener clickListener;

    public AddTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = (int) getResources().getDisplayMetrics().density;
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.item_add_text, this);
        textView = findViewById(R.id.tv_scrawl);

        Log.i(TAG, "initView: " );

        textView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // getX/getY are relative to the label, not the screen. Once the label has followed
                // the finger, the same point reads back near downX/downY, so each offset is only
                // the motion since the last layout.
                int rawX = (int) event.getX();
                int rawY = (int) event.getY();
                switch (event.getAction()) {
                    // This snapshot has to come first, because the move branch and clampAndLayout
                    // work from these values, and maxX/maxY stay zero until a press has happened.
                    case MotionEvent.ACTION_DOWN: {
                        isDragging = false;
                        downTime = System.currentTimeMillis();
                        downX = rawX;
                        downY = rawY;
                        viewLeft = textView.getLeft();
                        viewTop = textView.getTop();
                        viewRight = textView.getRight();
                        viewBottom = textView.getBottom();
                        viewWidth = textView.getWidth();
                        viewHeight = textView.getHeight();
                        maxX = getWidth();
                        maxY = getHeight();
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        moveTime=System.currentTimeMillis();
                        // only treat it as a drag once the press has lasted a little while
                        if(moveTime-downTime > 100){
                            isDragging = true;
                            // Example: pressed at x=40 and the finger now reads x=55 after the
                            // label followed earlier moves, so offsetX=15 moves the label 15 px
                            // right.
                            offsetX = rawX - downX;
                            offsetY = rawY - downY;
                            clampAndLayout();
                        }
                        break;
                    }
                }
                // False for a plain press or for moves within 100 ms, so the label still handles
                // those events and can turn a short tap into onClick.
                return isDragging;
            }
        });

        textView.setOnClickListener(this);

    }

    // Moves the text by the drag offset while keeping it inside this layout.
    private void clampAndLayout(){
        // Offsets are added to the stored edges rather than to a fresh read of the label, so the
        // edges build up across moves until the next press takes a new snapshot.
        viewLeft+=offsetX;
        viewRight+=offsetX;
        viewTop+=offsetY;
        viewBottom+=offsetY;

        if(viewLeft<0) {
            viewLeft = 0;
            viewRight = viewWidth;
        }

        // Each clamp keeps the width or height. With maxX=500 and viewWidth=100, a left edge moved
        // to 430 gives right 530, which clamps to right 500 and left 400.
        if(viewRight>maxX) {
            viewRight=maxX;
            viewLeft= maxX-viewWidth;
        }

        if(viewTop<0) {
            viewTop=0;
            viewBottom=viewHeight;
        }

        if(viewBottom>maxY) {
            viewBottom=maxY;
            viewTop=maxY-viewHeight;
        }

        // setBounds also records these edges inside the label, so later layout passes keep the
        // label here instead of at its inflated position.
        textView.setBounds(viewLeft,viewTop,viewRight,viewBottom);

    }

    /**
     * The setters change one edge of the stored bounds and lay the text view out at them, so the
     * next press snapshot and onLayout read the new position back from the text view.
     */
    public void setScrawlTop(int top) {
        this.viewTop = top;
        textView.setBounds(viewLeft, viewTop, viewRight, viewBottom);
    }

    public void setScrawlBottom(int bottom) {
        this.viewBottom = bottom;
        textView.setBounds(viewLeft, viewTop, viewRight, viewBottom);
    }

    public void setScrawlLeft(int left) {
        this.viewLeft = left;
        textView.setBounds(viewLeft, viewTop, viewRight, viewBottom);
    }

    /**
     * The getters read the label's laid-out position, not the stored edges, so they reflect the
     * last real layout.
     */
    public int getScrawlLeft() {
        return textView.getLeft();
    }

    public int getScrawlTop() {
        return textView.getTop();
    }
    public int getScrawlWidth() {
        return textView.getWidth();
    }
    public int getScrawlHeight() {
        return textView.getHeight();
    }
    public void setScrawlText(String text) {
        textView.setText(text);
    }

    public CharSequence getText() {
        return textView.getText();
    }

    public int getCurrentTextColor() {
        return textView.getCurrentTextColor();
    }

    public void setBold(boolean bold) {
        // Sets the fake-bold flag directly on the label's TextPaint instead of changing its
        // typeface.
        textView.getPaint().setFakeBoldText(bold);
    }

    public void setScrawlRight(int right) {
        this.viewRight=right;
        textView.setBounds(viewLeft,viewTop,viewRight,viewBottom);
    }

    public void setShadow(boolean shadow) {
        if (shadow) {
            // With shadow on, the blur radius is 3×density and each offset is 2×density, for
            // example 6 and 4 px at density 2. A radius of 0 removes the shadow layer.
            textView.setShadowLayer(3 * density, 2 * density, 2 * density, getResources().getColor(R.color.yinying));
        } else {
            textView.setShadowLayer(0, 0, 0, getResources().getColor(R.color.yinying));
        }
    }

    public float getTextSize() {
        return textView.getTextSize();
    }

    public void onClick(View v) {
        // Only the label uses this class as its click listener. Its taps reach the
        // TextClickListener when one is set and are ignored otherwise.
        switch (v.getId()) {
            case R.id.tv_scrawl: {
                if (this.clickListener != null) {
                    this.clickListener.onClick(v);
                }
            }
            default: {
                break;
            }
        }
    }

    public void setOnTVClickListener(TextClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Log.i("11", "onFinishInflate left: " + textView.getLeft()+ ", top:" + textView.getTop()
                + ", right:" + textView.getRight()+ ", bottom:" + textView.getBottom());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Read after the superclass has laid out the children, so the stored edges that the
        // setters and the next drag build on match where the label really ended up.
        viewLeft=textView.getLeft();
        viewTop=textView.getTop();
        viewRight=textView.getRight();
        viewBottom=textView.getBottom();
        Log.i("11", "onLayout scrawlLeft: " + viewLeft + ", scrawlTop:" + viewTop
                + ", scrawlRight:" + viewRight+ ", scrawlBottom:" + viewBottom);
    }

    /**
     * Callback for taps on the label that did not turn into drags; register it with
     * setOnTVClickListener.
     */
    public interface TextClickListener {
        void onClick(View v);
    }
}
