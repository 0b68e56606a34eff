/*
 * A TextView that, after its first layout, pins itself to bounds it stores, so later layout passes
 * from its parent cannot move it. setBounds is how a new position gets in: it updates the stored
 * edges and then lays the view out at them.
 */
package com.calvavio.calvavio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class DragTextView extends TextView {

    int left,top,right,bottom;
    private boolean firstLayout=true;

    public DragTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBounds(int left, int top, int right, int bottom) {
        this.left=left;
        this.top=top;
        this.right=right;
        this.bottom=bottom;
        layout(left,top,right,bottom);
    }

    // After the first layout the stored bounds win over what the parent requests.
    @Override
    public void layout(int l, int t, int r, int b) {
        if(firstLayout)
            super.layout(l,t,r,b);
        else
            super.layout(left,top,right,bottom);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The first layout records the parent's bounds as the stored edges and ends the
        // first-layout phase.
        if(firstLayout) {
            this.left = l;
            this.top = t;
            this.right = r;
            this.bottom = b;
            firstLayout = false;
            super.onLayout(changed, l, t, r, b);
        }
        else
            super.onLayout(changed, left,top,right,bottom);
    }
}
