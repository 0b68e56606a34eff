/*
 * Holds direct references to a photo list screen's views: select-all, selected, delete and
 * download buttons, a back button and icon, a ViewPager, title and list layouts, two text views
 * and a loading view. Each field is public and final and is assigned once from the constructor
 * arguments, so the subclass must pass them in parameter order.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

public abstract class DvrPhotosBaseBinding extends ViewDataBinding {

    public final android.widget.LinearLayout selectAllButton;
    public final android.widget.LinearLayout backButton;
    public final android.widget.LinearLayout selectedButton;
    public final android.widget.RelativeLayout videoControlLayout;
    public final android.widget.LinearLayout deleteButton;
    public final android.widget.LinearLayout downloadButton;
    public final ViewPager pager;
    public final ImageView backIcon;
    public final android.widget.LinearLayout titleLayout;
    public final android.widget.LinearLayout listLayout;
    public final TextView selectAllText;
    public final TextView selectedCountText;
    /**
     * Typed as plain View, so whatever view class the layout uses under that id is accepted
     * without a cast failure.
     */
    public final android.view.View loadingView;

    /**
     * Seven LinearLayout parameters share one type, so a subclass that passes two of them in
     * swapped order still compiles and fills the wrong fields; listLayout, for one, must arrive
     * tenth, between titleLayout and selectAllText.
     */
    public DvrPhotosBaseBinding(Object bindingComponent, View root, int localFieldCount
        , android.widget.LinearLayout selectAllButton, android.widget.LinearLayout backButton, android.widget.LinearLayout selectedButton, android.widget.RelativeLayout videoControlLayout,
            android.widget.LinearLayout deleteButton, android.widget.LinearLayout downloadButton, ViewPager pager, ImageView backIcon, android.widget.LinearLayout titleLayout,
            android.widget.LinearLayout listLayout, TextView selectAllText, TextView selectedCountText, android.view.View loadingView) {
        super(bindingComponent, root, localFieldCount);
        this.selectAllButton = selectAllButton;
        this.backButton = backButton;
        this.selectedButton = selectedButton;
        this.videoControlLayout = videoControlLayout;
        this.deleteButton = deleteButton;
        this.downloadButton = downloadButton;
        this.pager = pager;
        this.backIcon = backIcon;
        this.titleLayout = titleLayout;
        this.listLayout = listLayout;
        this.selectAllText = selectAllText;
        this.selectedCountText = selectedCountText;
        this.loadingView = loadingView;
    }

}
