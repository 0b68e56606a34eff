/*
 * Draws a crop frame over the view, dims everything outside it, and lets a touch either drag the
 * whole frame or pull one corner to resize it, with an optional fixed width-to-height ratio chosen
 * by scaleState. The frame is the static points array of four corners, so every instance shares
 * it, along with the drag flag, the active corner and the layout flag. onLayout builds the first
 * centred frame while layoutPending is set, and setScaleState rebuilds it for a ratio.
 * onTouchEvent sends each resize step through updateMoveMode, fitChangeOffsetsToRatio and
 * clampChangeOffsets, then through movePoints or moveCornerPoint. After each change, the frame's
 * origin and size go to the optional DetailsSizeListener and the view is redrawn.
 */
package com.calvavio.calvavio.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.calvavio.drive.camera.R;

/**
 * All geometry is in pixels, and every length set from a dp value is multiplied by the truncated
 * integer density.
 */
public class FloatChoiceView extends View {
    public final String logTag = "FloatChoiceView";
    public float viewHeight;
    public float viewWidth;
    /**
     * Truncated to int, so a display density of 2.75 becomes 2 and every dp-based size below uses
     * 2.
     */
    public int density; // 设备的屏幕密度
    public float frameWidth; // 矩形区域范围内的宽度
    public float frameHeight; // 矩形区域范围内的高度
    public int strokeWidth; // 矩形边框宽度
    public int lineWidth; // L线宽
    public int lineLength; // L长度
    public int scaleState; // 裁剪比例
    public float cornerInset; // L线宽的一半 - 边框宽度的一半
    public float cornerGap; // L线宽 - 边框宽度的一半
    /**
     * Static, so all instances share one frame; it stays null until onLayout or setScaleState
     * assigns it, and the drawing and touch methods read it directly, so it must be assigned
     * first.
     */
    public static float[][] points; // 选框四个角的坐标（左上、右上、左下、右下）
    public boolean showGuides; // 决定是否画网格
    /**
     * True between gestures; ACTION_DOWN clears it only when the touch lands near a corner, and
     * ACTION_UP or ACTION_CANCEL sets it again.
     */
    public static boolean dragWhole = true; // 控制当前模式是 移动 还是 缩放
    /**
     * Set only on an ACTION_DOWN near a corner and never reset, so it holds the last corner
     * grabbed; it is read only while dragWhole is false.
     */
    public static int activeIndex = -1; // 当前触摸角点的下标
    /**
     * When true, the next onLayout rebuilds the frame from the view size, and onLayout clears it
     * afterwards so later layout passes keep the user's frame.
     */
    public static boolean layoutPending = true;
    /**
     * Touch position of the previous event; each ACTION_MOVE measures offsetX/offsetY against it
     * and then overwrites it.
     */
    public int lastX;
    public int lastY;
    /**
     * Signed movement for one event; its sign gives the direction that updateMoveMode,
     * clampChangeOffsets and moveCornerPoint act on.
     */
    public int offsetX;
    public int offsetY;
    /**
     * Only updateMoveMode sets it, and clampChangeOffsets reads it only when scaleState is not 0.
     */
    public int moveMode; // 缩放模式（0 放大，1 缩小，-1 不固定比例）
    /**
     * Filled from the absolute offset, then reshaped and possibly zeroed before the corners move;
     * zero means that axis must not move on this event.
     */
    public float changeOffsetX; // X轴变化量，没有方向
    public float changeOffsetY; // Y轴变化量，没有方向

    public FloatChoiceView(Context context) {
        this(context, null);
    }

    /**
     * Only the display density is read here; the view size is not yet known, so the frame itself
     * is built later in onLayout.
     */
    public FloatChoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 宽高在 onLayout 中获取，layoutPending 标记是否需要重新初始化选框
        density = (int) getResources().getDisplayMetrics().density;
        // These sizes are overwritten by onLayout once the view has been measured.
        frameWidth = 200 * density;
        frameHeight = 200 * density;
        strokeWidth = 2 * density;
        lineWidth = 4 * density;
        lineLength = 20 * density;
        scaleState = 0;
        // With density 2, strokeWidth 4 and lineWidth 8 give cornerInset (8 - 4) / 2 = 2 and
        // cornerGap 8 - 4 / 2 = 6; both are integer expressions before being widened to float.
        cornerInset = (lineWidth - strokeWidth) / 2;
        cornerGap = lineWidth - strokeWidth / 2;
        showGuides = false;

        lastX = 0;
        lastY = 0;
        offsetX = 0;
        offsetY = 0;
        moveMode = -1;
        changeOffsetX = 0;
        changeOffsetY = 0;

        setFocusable(true);
        setFocusableInTouchMode(true);
        // The flag is static, so constructing any instance makes the next onLayout rebuild the
        // shared frame.
        markLayoutPending();
    }

    // 按裁剪比例调整X、Y变化量
    private void fitChangeOffsetsToRatio() {
        // Reshapes the unsigned step to the chosen ratio in float arithmetic, so no remainder is
        // dropped: with scaleState 2, a step of 5 on X gives 7.5 on Y. States 1, 3 and 4 let Y
        // drive X; states 2 and 5 let X drive Y. A step on the other axis alone drives through the
        // inverse ratio. State 0 and any other value leave both axes independent.
        switch (scaleState) {
            case 1:
                if (changeOffsetY == 0) changeOffsetY = changeOffsetX;
                changeOffsetX = changeOffsetY;
                break;
            case 2:
                if (changeOffsetX == 0) changeOffsetX = changeOffsetY * 2 / 3;
                changeOffsetY = changeOffsetX * 3 / 2;
                break;
            case 3:
                if (changeOffsetY == 0) changeOffsetY = changeOffsetX * 2 / 3;
                changeOffsetX = changeOffsetY * 3 / 2;
                break;
            // 3:4 example: an X step of 6 with no Y step gives Y 8, and X is then recomputed as 8
            // * 3 / 4 = 6.
            case 4:
                if (changeOffsetY == 0) changeOffsetY = changeOffsetX * 4 / 3;
                changeOffsetX = changeOffsetY * 3 / 4;
                break;
            case 5:
                if (changeOffsetX == 0) changeOffsetX = changeOffsetY * 4 / 3;
                changeOffsetY = changeOffsetX * 3 / 4;
                break;
        }
    }

    // 使角点不超出视图边界
    private void keepInsideView() {
        // Dragging tests the left and right edges through the top corners and the top and bottom
        // edges through corners 0 and 2, zeroing each axis whose move would reach or pass a view
        // edge while the other axis still moves. Example: a left edge at 3 with offsetX -5 gives
        // -2, so offsetX becomes 0.
        if (dragWhole) {  // 当前模式是拖拽
            if (points[0][0] + offsetX <= 0 || points[1][0] + offsetX >= viewWidth)
                offsetX = 0;
            if (points[0][1] + offsetY <= 0 || points[2][1] + offsetY >= viewHeight)
                offsetY = 0;
        } else {  // 当前模式是缩放
            // Resizing assumes the corner moves outward, because only clampChangeOffsets reaches
            // this branch and only in grow mode: left and top edges subtract the step, right and
            // bottom edges add it. With a fixed ratio, zeroing one axis zeroes the other too, so
            // the shape keeps its ratio; corner 0 at x 10 with a step of 12 gives -2, and both
            // steps become 0.
            switch (activeIndex) {
                case 0:
                    if (points[0][0] - changeOffsetX <= 0) {
                        changeOffsetX = 0;
                        if (scaleState != 0)
                            changeOffsetY = 0;
                    }
                    if (points[0][1] - changeOffsetY <= 0) {
                        changeOffsetY = 0;
                        if (scaleState != 0)
                            changeOffsetX = 0;
                    }
                    break;
                case 1:
                    if (points[1][0] + changeOffsetX >= viewWidth) {
                        changeOffsetX = 0;
                        if (scaleState != 0)
                            changeOffsetY = 0;
                    }
                    if (points[1][1] - changeOffsetY <= 0) {
                        changeOffsetY = 0;
                        if (scaleState != 0)
                            changeOffsetX = 0;
                    }
                    break;
                case 2:
                    if (points[2][0] - changeOffsetX <= 0) {
                        changeOffsetX = 0;
                        if (scaleState != 0)
                            changeOffsetY = 0;
                    }
                    if (points[2][1] + changeOffsetY >= viewHeight) {
                        changeOffsetY = 0;
                        if (scaleState != 0)
                            changeOffsetX = 0;
                    }
                    break;
                case 3:
                    if (points[3][0] + changeOffsetX >= viewWidth) {
                        changeOffsetX = 0;
                        if (scaleState != 0)
                            changeOffsetY = 0;
                    }
                    if (points[3][1] + changeOffsetY >= viewHeight) {
                        changeOffsetY = 0;
                        if (scaleState != 0)
                            changeOffsetX = 0;
                    }
                    break;
            }
        }
    }

    // 移动角点，判断方向
    public final void moveCornerPoint(int index, int moveX, int moveY) {
        // The sign of moveX decides whether the frame grows or shrinks; each Y sign leads to both
        // outcomes. For corner 0, moveX < 0 pulls the corner outward and moveX > 0 pushes it
        // inward, and corners 1 to 3 follow the mirrored rule. If moveX is zero, the sign of moveY
        // decides the same way; if both are zero, nothing moves. The distance always comes from
        // changeOffsetX/Y, which are unsigned and already fitted to the ratio.
        switch (index) {
            // Corner 0 shares its y with corner 1 and its x with corner 2, so those move with it
            // and the frame stays an axis-aligned rectangle, while corner 3 stays fixed.
            case 0:
                // Example with scaleState 1: moveX 4 and moveY -2 give unsigned steps 4 and 2,
                // which the ratio fits to 2 and 2; this branch then moves corner 0 right and down
                // by 2, shrinking the frame by 2 each way.
                if (moveX > 0 && moveY <= 0) {
                    points[0][0] += changeOffsetX;
                    points[0][1] += changeOffsetY;
                    points[1][1] += changeOffsetY;
                    points[2][0] += changeOffsetX;
                } else if (moveX < 0 && moveY >= 0) {
                    points[0][0] -= changeOffsetX;
                    points[0][1] -= changeOffsetY;
                    points[1][1] -= changeOffsetY;
                    points[2][0] -= changeOffsetX;
                } else if (moveX <= 0 && moveY < 0) {
                    points[0][0] -= changeOffsetX;
                    points[0][1] -= changeOffsetY;
                    points[1][1] -= changeOffsetY;
                    points[2][0] -= changeOffsetX;
                } else if (moveX >= 0 && moveY > 0) {
                    points[0][0] += changeOffsetX;
                    points[0][1] += changeOffsetY;
                    points[1][1] += changeOffsetY;
                    points[2][0] += changeOffsetX;
                }
                break;
            // Corner 1 carries corner 0's y and corner 3's x; corner 2 stays fixed.
            case 1:
                if (moveX >= 0 && moveY < 0) {
                    points[1][0] += changeOffsetX;
                    points[1][1] -= changeOffsetY;
                    points[0][1] -= changeOffsetY;
                    points[3][0] += changeOffsetX;
                } else if (moveX <= 0 && moveY > 0) {
                    points[1][0] -= changeOffsetX;
                    points[1][1] += changeOffsetY;
                    points[0][1] += changeOffsetY;
                    points[3][0] -= changeOffsetX;
                } else if (moveX < 0 && moveY <= 0) {
                    points[1][0] -= changeOffsetX;
                    points[1][1] += changeOffsetY;
                    points[0][1] += changeOffsetY;
                    points[3][0] -= changeOffsetX;
                } else if (moveX > 0 && moveY >= 0) {
                    points[1][0] += changeOffsetX;
                    points[1][1] -= changeOffsetY;
                    points[0][1] -= changeOffsetY;
                    points[3][0] += changeOffsetX;
                }
                break;
            // Corner 2 carries corner 3's y and corner 0's x; corner 1 stays fixed.
            case 2:
                if (moveX >= 0 && moveY < 0) {
                    points[2][0] += changeOffsetX;
                    points[2][1] -= changeOffsetY;
                    points[3][1] -= changeOffsetY;
                    points[0][0] += changeOffsetX;
                } else if (moveX <= 0 && moveY > 0) {
                    points[2][0] -= changeOffsetX;
                    points[2][1] += changeOffsetY;
                    points[3][1] += changeOffsetY;
                    points[0][0] -= changeOffsetX;
                } else if (moveX < 0 && moveY <= 0) {
                    points[2][0] -= changeOffsetX;
                    points[2][1] += changeOffsetY;
                    points[3][1] += changeOffsetY;
                    points[0][0] -= changeOffsetX;
                } else if (moveX > 0 && moveY >= 0) {
                    points[2][0] += changeOffsetX;
                    points[2][1] -= changeOffsetY;
                    points[3][1] -= changeOffsetY;
                    points[0][0] += changeOffsetX;
                }
                break;
            // Corner 3 carries corner 2's y and corner 1's x; corner 0 stays fixed.
            case 3:
                if (moveX > 0 && moveY <= 0) {
                    points[3][0] += changeOffsetX;
                    points[3][1] += changeOffsetY;
                    points[2][1] += changeOffsetY;
                    points[1][0] += changeOffsetX;
                } else if (moveX < 0 && moveY >= 0) {
                    points[3][0] -= changeOffsetX;
                    points[3][1] -= changeOffsetY;
                    points[2][1] -= changeOffsetY;
                    points[1][0] -= changeOffsetX;
                } else if (moveX <= 0 && moveY < 0) {
                    Log.i(logTag, "changeOffsetX: " + changeOffsetX + ",changeOffsetY:" + changeOffsetY);
                    points[3][0] -= changeOffsetX;
                    points[3][1] -= changeOffsetY;
                    points[2][1] -= changeOffsetY;
                    points[1][0] -= changeOffsetX;
                } else if (moveX >= 0 && moveY > 0) {
                    points[3][0] += changeOffsetX;
                    points[3][1] += changeOffsetY;
                    points[2][1] += changeOffsetY;
                    points[1][0] += changeOffsetX;
                }
                break;
        }

    }

    // 移动四个角点
    public final void movePoints(int index, int moveX, int moveY) {
        // In free-ratio resizing the signed touch offset moves the corner directly, and
        // changeOffsetX/Y serve only as gates, so an axis that clampChangeOffsets zeroed stays
        // put. Example: moveX -7 with changeOffsetX 7 moves the corner 7 px left, but if the clamp
        // set changeOffsetX to 0, x does not change.
        if (changeOffsetX == 0)
            moveX = 0;
        if (changeOffsetY == 0)
            moveY = 0;

        // Each corner drags the neighbour that shares its y and the one that shares its x, so the
        // opposite corner stays fixed.
        switch (index) {
            case 0:
                points[0][0] += moveX;
                points[0][1] += moveY;
                points[1][1] += moveY;
                points[2][0] += moveX;
                break;
            case 1:
                points[1][0] += moveX;
                points[1][1] += moveY;
                points[0][1] += moveY;
                points[3][0] += moveX;
                break;
            case 2:
                points[2][0] += moveX;
                points[2][1] += moveY;
                points[3][1] += moveY;
                points[0][0] += moveX;
                break;
            case 3:
                points[3][0] += moveX;
                points[3][1] += moveY;
                points[2][1] += moveY;
                points[1][0] += moveX;
                break;
        }
    }

    // 标记要更新布局
    public final void markLayoutPending() {
        // Only raises the flag; the frame is rebuilt on the next onLayout, so a layout pass must
        // follow for this to take effect.
        layoutPending = true;
    }

    // 找出触摸点附近的角点
    public final int findNearestPoint(float touchX, float touchY) {
        // The hit radius is lineLength, so at density 2 it is 40 px, and a touch at (30, 30) from
        // a corner at (0, 0) is about 42.4 away and misses. Corners are tested from 0 to 3, so
        // when a small frame makes two radii overlap the lower index wins; -1 means no corner was
        // hit.
        for (int i = 0; i < points.length; i++) {
            float px = points[i][0];
            float py = points[i][1];
            float dx = (float) Math.pow(touchX - px, 2);
            float dy = (float) Math.pow(touchY - py, 2);

            // 返回第一个在触摸范围内的角点下标
            if (lineLength >= Math.sqrt(dx + dy)) {
                return i;
            }
        }
        return -1;
    }

    // 更新移动模式
    public final void updateMoveMode() {
        // clampChangeOffsets ignores moveMode when scaleState is 0, so no grow or shrink mode is
        // needed then. An activeIndex outside 0 to 3 leaves moveMode unchanged.
        if (scaleState == 0){
            moveMode = -1;
            return;
        }
        // As in moveCornerPoint, offsetX picks the mode. It is 0 when the corner moves away from
        // the frame horizontally (grow) and 1 when it moves toward the centre (shrink). An offsetX
        // of zero leaves the choice to offsetY the same way.
        switch (activeIndex) {
            // For corner 0, any leftward offset grows the frame; offsetX 0 with offsetY -3 grows
            // it, offsetX 0 with offsetY 3 shrinks it, and no movement at all counts as grow.
            case 0:
                if (offsetX <= 0 && offsetY <= 0 || offsetX < 0 && offsetY >= 0) {
                    moveMode = 0;
                } else
                    moveMode = 1;
                break;
            case 1:
                if (offsetX >= 0 && offsetY <= 0 || offsetX > 0 && offsetY >= 0) {
                    moveMode = 0;
                } else
                    moveMode = 1;
                break;
            case 2:
                if (offsetX <= 0 && offsetY >= 0 || offsetX < 0 && offsetY <= 0) {
                    moveMode = 0;
                } else
                    moveMode = 1;
                break;
            case 3:
                if (offsetX >= 0 && offsetY >= 0 || offsetX > 0 && offsetY <= 0) {
                    moveMode = 0;
                } else
                    moveMode = 1;
                break;
        }
    }

    // 更新当前框的宽高
    public final void updateBorderLengths() {
        // Width is the distance from corner 0 to corner 1 and height the distance from corner 0 to
        // corner 2; because each pair shares a y or an x, each reduces to an absolute difference,
        // so corners at (10, 20) and (110, 20) give 100. The guide lines and the minimum-size
        // checks read these fields, so this runs after every resize.
        float dx1 = (float) Math.pow(points[0][0] - points[1][0], 2);
        float dy1 = (float) Math.pow(points[0][1] - points[1][1], 2);
        float dx2 = (float) Math.pow(points[0][0] - points[2][0], 2);
        float dy2 = (float) Math.pow(points[0][1] - points[2][1], 2);

        frameWidth = (float) Math.sqrt(dx1 + dy1);
        frameHeight = (float) Math.sqrt(dx2 + dy2);
    }

    /*移动和缩放时进行范围约束*/
    public final void clampChangeOffsets() {
        Log.i(logTag, "borderLength_X: " + frameWidth + ",changeOffsetX:" + changeOffsetX);

        // With a free ratio each axis is clamped on its own. A step toward the opposite corner is
        // refused once the side would be at or below 2 * lineLength - cornerGap, and a step away
        // is refused when the corner would reach a view edge. At density 2 the minimum is 2 * 40 -
        // 6 = 74, so a width of 80 with a step of 10 leaves 70 and the X step becomes 0.
        if (scaleState == 0) {
            switch (activeIndex) {
                case 0:
                    // For corner 0 a positive offsetX pushes the left edge inward, so it is the
                    // shrink side; offsetX 0 lands in the edge check, where zeroing changes
                    // nothing because the step is already 0.
                    if (offsetX > 0) {
                        if (frameWidth - changeOffsetX <= (2 * lineLength - cornerGap))
                            changeOffsetX = 0;
                    } else {
                        if (points[0][0] + offsetX <= 0) {
                            changeOffsetX = 0;
                        }
                    }
                    if (offsetY > 0) {
                        if (frameHeight - changeOffsetY <= (2 * lineLength - cornerGap)) {
                            changeOffsetY = 0;
                        }
                    } else {
                        if (points[0][1] + offsetY <= 0) {
                            changeOffsetY = 0;
                        }
                    }
                    break;
                // Corner 1 mirrors corner 0 on X: a positive offsetX moves the right edge outward,
                // so that side is tested against viewWidth.
                case 1:
                    if (offsetX > 0) {
                        if (points[1][0] + offsetX >= viewWidth)
                            changeOffsetX = 0;
                    } else {
                        if (frameWidth - changeOffsetX <= (2 * lineLength - cornerGap)) {
                            changeOffsetX = 0;
                        }
                    }
                    if (offsetY > 0) {
                        if (frameHeight - changeOffsetY <= (2 * lineLength - cornerGap)) {
                            changeOffsetY = 0;
                        }
                    } else {
                        if (points[1][1] + offsetY <= 0)
                            changeOffsetY = 0;
                    }
                    break;
                // Corner 2 is inward on positive X like corner 0, and outward on positive Y, so
                // that side is tested against viewHeight.
                case 2:
                    if (offsetX > 0) {
                        if (frameWidth - changeOffsetX <= (2 * lineLength - cornerGap)) {
                            changeOffsetX = 0;
                        }
                    } else {
                        if (points[2][0] + offsetX <= 0)
                            changeOffsetX = 0;
                    }
                    if (offsetY > 0) {
                        if (points[2][1] + offsetY >= viewHeight)
                            changeOffsetY = 0;
                    } else {
                        if (frameHeight - changeOffsetY <= (2 * lineLength - cornerGap)) {
                            changeOffsetY = 0;
                        }
                    }
                    break;
                // Corner 3 grows on positive offsets along both axes, so those sides are tested
                // against the view's right and bottom edges.
                case 3:
                    if (offsetX > 0) {
                        if (points[3][0] + offsetX >= viewWidth)
                            changeOffsetX = 0;
                    } else {
                        if (frameWidth - changeOffsetX <= (2 * lineLength - cornerGap)) {
                            changeOffsetX = 0;
                        }
                    }
                    if (offsetY > 0) {
                        if (points[3][1] + offsetY >= viewHeight)
                            changeOffsetY = 0;
                    } else {
                        if (frameHeight - changeOffsetY <= (2 * lineLength - cornerGap)) {
                            changeOffsetY = 0;
                        }
                    }
                    break;
            }
        } else {
            // With a fixed ratio, grow mode reuses keepInsideView's per-corner edge tests, and
            // shrink mode zeroes both steps once either side would reach the floor, so the two
            // axes stop together. Any other moveMode leaves the steps as they are.
            switch (moveMode) {
                case 0:
                    keepInsideView();
                    break;
                case 1:
                    if (frameWidth - changeOffsetX <= (2 * lineLength - cornerGap) || frameHeight - changeOffsetY <= (2 * lineLength - cornerGap)) {
                        changeOffsetX = 0;
                        changeOffsetY = 0;
                    }
                    break;
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Log.i(logTag, "onDraw: ");

        // 截取框外区域 (半透明黑色)
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#aa000000"));
        paint.setStyle(Paint.Style.FILL);

        // 遮住保留矩形之外的范围
        canvas.drawRect(0, 0, points[0][0], viewHeight, paint);
        canvas.drawRect(points[1][0], 0, viewWidth, viewHeight, paint);
        canvas.drawRect(points[0][0],
                0,
                points[1][0],
                points[0][1], paint);
        canvas.drawRect(points[2][0],
                points[2][1],
                points[3][0],
                viewHeight, paint);

        // 选中矩形边框
        paint.setColor(getResources().getColor(R.color.useless_dvr_text));
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        // A stroked rectangle is centred on its edge, so half of strokeWidth lies outside the
        // frame.
        canvas.drawRect(points[0][0],
                points[0][1],
                points[3][0],
                points[3][1],
                paint);

        // 四角L线
        paint.setColor(Color.WHITE);
        // Each corner mark is two lines lineWidth thick, centred cornerInset outside the frame
        // edge. At density 2 they cover -6 to +2 around the edge, which meets the border's inner
        // edge at +2. At least one line of each mark reaches cornerGap (6) out along the edge,
        // which fills the outer corner square.
        paint.setStrokeWidth(lineWidth);
        paint.setAntiAlias(true);

        // 左上角
        canvas.drawLine(points[0][0] - cornerGap,
                points[0][1] - cornerInset,
                points[0][0] - cornerInset + lineLength,
                points[0][1] - cornerInset, paint);
        canvas.drawLine(points[0][0] - cornerInset,
                points[0][1] - cornerGap,
                points[0][0] - cornerInset,
                points[0][1] - cornerInset + lineLength, paint);

        // 左下角
        canvas.drawLine(points[2][0] - cornerGap,
                points[2][1] + cornerInset,
                points[2][0] - cornerInset + lineLength,
                points[2][1] + cornerInset, paint);
        canvas.drawLine(points[2][0] - cornerInset,
                points[2][1] + cornerInset,
                points[2][0] - cornerInset,
                points[2][1] + cornerInset - lineLength, paint);

        // 右上角
        canvas.drawLine(points[1][0] + cornerInset,
                points[1][1] - cornerInset,
                points[1][0] + cornerInset - lineLength,
                points[1][1] - cornerInset, paint);
        canvas.drawLine(points[1][0] + cornerInset,
                points[1][1] - cornerGap,
                points[1][0] + cornerInset,
                points[1][1] - cornerInset + lineLength, paint);

        // 右下角
        canvas.drawLine(points[3][0] + cornerGap,
                points[3][1] + cornerInset,
                points[3][0] + cornerInset - lineLength,
                points[3][1] + cornerInset, paint);
        canvas.drawLine(points[3][0] + cornerInset,
                points[3][1] + cornerInset,
                points[3][0] + cornerInset,
                points[3][1] + cornerInset - lineLength, paint);

        // 网格线
        if (showGuides) {
            // The thirds come from frameWidth and frameHeight rather than from the corners, so
            // these fields must match the corner spacing. A frame 300 wide starting at x 50 puts
            // the vertical lines at 150 and 250.
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(1);
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);

            // 左、右两条竖线
            canvas.drawLine(points[0][0] + frameWidth / 3,
                    points[0][1] + cornerInset,
                    points[2][0] + frameWidth / 3,
                    points[2][1] - cornerInset, paint);
            canvas.drawLine(points[1][0] - frameWidth / 3,
                    points[1][1] + cornerInset,
                    points[3][0] - frameWidth / 3,
                    points[3][1] - cornerInset, paint);

            // 上、下两条横线
            canvas.drawLine(points[0][0] + cornerInset,
                    points[0][1] + frameHeight / 3,
                    points[1][0] - cornerInset,
                    points[1][1] + frameHeight / 3, paint);
            canvas.drawLine(points[2][0] + cornerInset,
                    points[2][1] - frameHeight / 3,
                    points[3][0] - cornerInset,
                    points[3][1] - frameHeight / 3, paint);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // 布局完成后获取宽高并初始化选框
        if (layoutPending) {
            // Runs only while layoutPending is set. The frame is the view less 50 dp of width and
            // 20 dp of height, centred, whatever scaleState is; a 1000 x 600 view at density 2
            // gives 900 x 560 with corner 0 at (50, 20).
            viewHeight = getHeight();
            viewWidth = getWidth();
            frameWidth = viewWidth - density * 50;
            frameHeight = viewHeight - density * 20;
            points = new float[][]{
                    {(viewWidth - frameWidth) / 2, (viewHeight - frameHeight) / 2},
                    {(viewWidth + frameWidth) / 2, (viewHeight - frameHeight) / 2},
                    {(viewWidth - frameWidth) / 2, (viewHeight + frameHeight) / 2},
                    {(viewWidth + frameWidth) / 2, (viewHeight + frameHeight) / 2},
            };

            /*通知监听器*/
            if (sizeListener != null) {
                sizeListener.onDetailsChanged((int) points[0][0], (int) points[0][1], (int) frameWidth, (int) frameHeight);
            }
            // Cleared after the listener call so that later layout passes keep the frame the user
            // has moved.
            layoutPending = false;

        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Coordinates are truncated to int for the offset arithmetic, while the corner hit test
        // below uses the exact floats.
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                showGuides = true;
                // 选择矩形框时，先根据点击坐标与矩形4个角的四个点求距离，用于后续的缩放或移动
                if (findNearestPoint(event.getX(), event.getY()) != -1) {
                    dragWhole = false;
                    activeIndex = findNearestPoint(event.getX(), event.getY());
                }
                lastX = x;
                lastY = y;
                invalidate();// 触发重绘
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                showGuides = false;
                dragWhole = true;
                invalidate();// 触发重绘
                break;
            case MotionEvent.ACTION_MOVE:
                // These are deltas for one event, not totals since ACTION_DOWN, because
                // lastX/lastY advance after every move.
                offsetX = x - lastX;
                offsetY = y - lastY;
                // keepInsideView may zero offsetX or offsetY before the shift, so the frame slides
                // along an edge instead of stopping.
                if (dragWhole) {
                    //当为拖拽状态时，先判断平移后是否出界，再将四个点都平移
                    keepInsideView();
                    for (int i = 0; i < points.length; i++) {
                        points[i][0] += offsetX;
                        points[i][1] += offsetY;
                        // The listener and invalidate run inside the loop, once per corner; corner
                        // 0 has already moved on the first pass, so all four calls report the same
                        // values.
                        if (sizeListener != null) {
                            sizeListener.onDetailsChanged((int) points[0][0], (int) points[0][1], (int) frameWidth, (int) frameHeight);
                        }
                        invalidate();// 触发重绘
                    }
                } else {
                    //当为缩放时，通过当前移动模式，更新移动点，之后就是要判断宽高是否符合规定
                    updateMoveMode();
                    changeOffsetX = Math.abs(offsetX);
                    changeOffsetY = Math.abs(offsetY);
                    fitChangeOffsetsToRatio();
                    Log.i(logTag, "offsetX: " + offsetX + ",offsetY:" + offsetY);
                    clampChangeOffsets();
                    if (scaleState == 0)
                        movePoints(activeIndex, offsetX, offsetY);
                    else
                        moveCornerPoint(activeIndex, offsetX, offsetY);
                    // Refreshes the frame size so the listener, the guide lines and the next clamp
                    // all see the new size.
                    updateBorderLengths();
                    if (sizeListener != null) {
                        sizeListener.onDetailsChanged((int) points[0][0], (int) points[0][1], (int) frameWidth, (int) frameHeight);
                    }
                    invalidate();// 触发重绘
                }
                // Advanced even when the move was clamped, so a refused step is dropped rather
                // than added to the next one.
                lastX = x;
                lastY = y;
                break;
        }
        // Consuming every event keeps ACTION_MOVE and ACTION_UP coming to this view.
        return true;
    }

    /*设置剪切比例*/
    public void setScaleState(int state) {
        // Choosing the current state again does nothing, so a frame the user has resized is not
        // reset.
        if (scaleState == state)
            return;
        scaleState = state;
        // Each fixed ratio fits the largest frame of that shape. The view's own proportions decide
        // whether height or width is the limit, and the limiting side takes the view size minus
        // its margin: 20 dp for height, 50 dp for width. This relies on viewWidth and viewHeight
        // from onLayout, which are 0 before it runs.
        switch (state) {
            case 0: // 不固定比例
                frameWidth = viewWidth - 50 * density;
                frameHeight = viewHeight - 20 * density;
                break;
            case 1: // 1:1
                // Takes the smaller margined side, so a 1000 x 600 view at density 2 gives
                // min(900, 560) = 560.
                frameWidth = frameHeight = Math.min(viewWidth - 50 * density, viewHeight - 20 * density);
                break;
            case 2: // 2:3
                // Example with a 1000 x 600 view at density 2: 500 > 200, so the height is 560 and
                // the width 560 * 2 / 3, about 373.3.
                if (viewWidth / 2 > viewHeight / 3) {
                    frameHeight = frameWidth = viewHeight - 20 * density;
                    frameWidth = frameWidth * 2 / 3;
                } else {
                    frameWidth = viewWidth - 50 * density;
                    frameHeight = frameWidth * 3 / 2;
                }
                break;
            case 3: // 3:2
                if (viewWidth / 3 > viewHeight / 2) {
                    frameHeight = frameWidth = viewHeight - 20 * density;
                    frameWidth = frameWidth * 3 / 2;
                } else {
                    frameWidth = viewWidth - 50 * density;
                    frameHeight = frameWidth * 2 / 3;
                }
                break;
            case 4: // 3:4
                if (viewWidth / 3 > viewHeight / 4) {
                    frameHeight = frameWidth = viewHeight - 20 * density;
                    frameWidth = frameWidth * 3 / 4;
                } else {
                    frameWidth = viewWidth - 50 * density;
                    frameHeight = frameWidth * 4 / 3;
                }
                break;
            case 5: // 4:3
                if (viewWidth / 4 > viewHeight / 3) {
                    frameHeight = frameWidth = viewHeight - 20 * density;
                    frameWidth = frameWidth * 4 / 3;
                } else {
                    frameWidth = viewWidth - 50 * density;
                    frameHeight = frameWidth * 3 / 4;
                }
                break;
        }
        // Any state other than 0 to 5 keeps the previous size but still re-centres the frame, and
        // the new array replaces the shared points.
        points = new float[][]{
                {(viewWidth - frameWidth) / 2, (viewHeight - frameHeight) / 2},
                {(viewWidth + frameWidth) / 2, (viewHeight - frameHeight) / 2},
                {(viewWidth - frameWidth) / 2, (viewHeight + frameHeight) / 2},
                {(viewWidth + frameWidth) / 2, (viewHeight + frameHeight) / 2},
        };
        if (sizeListener != null) {
            sizeListener.onDetailsChanged((int) points[0][0], (int) points[0][1], (int) frameWidth, (int) frameHeight);
        }
        invalidate();// 触发重绘
    }

    /**
     * Receives the frame's top-left corner and size, each truncated to int, after the first
     * layout, a ratio change, a drag step or a resize step.
     */
    public interface DetailsSizeListener {
        void onDetailsChanged(int x, int y, int w, int h);
    }

    /**
     * Holds at most one listener; null means no callbacks, and setDetailsSizeListener replaces any
     * earlier one.
     */
    public DetailsSizeListener sizeListener;

    public void setDetailsSizeListener(DetailsSizeListener listener) {
        this.sizeListener = listener;
    }
}
