// Stand-in for androidx.constraintlayout.widget.ConstraintLayout (AndroidX is served only as AARs here): a FrameLayout, constraints are not solved.
package androidx.constraintlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ConstraintLayout extends FrameLayout {

    public ConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
