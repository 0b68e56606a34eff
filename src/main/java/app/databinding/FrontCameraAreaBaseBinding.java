package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * Holds a nine-area picker screen's views as public final fields, set once by the constructor.
 * Each area has a button layout, an icon and a recommend text, alongside a back button, title
 * layout, title text and loading view. Buttons and icons are numbered 1 to 9 while recommend texts
 * are numbered 0 to 8, so recommendNText belongs with areaN+1Button and iconN+1; recommend0Text
 * goes with area1Button.
 */
public abstract class FrontCameraAreaBaseBinding extends ViewDataBinding {

    /**
     * Numbered from 1, while the recommend texts below start at 0.
     */
    public final android.widget.LinearLayout area1Button;
    public final android.widget.LinearLayout area2Button;
    public final android.widget.LinearLayout area3Button;
    public final android.widget.LinearLayout area4Button;
    public final android.widget.LinearLayout area5Button;
    public final android.widget.LinearLayout area6Button;
    public final android.widget.LinearLayout area7Button;
    public final android.widget.LinearLayout area8Button;
    public final android.widget.LinearLayout area9Button;
    public final android.widget.LinearLayout backButton;
    public final ImageView icon1;
    public final ImageView icon2;
    public final ImageView icon3;
    public final ImageView icon4;
    public final ImageView icon5;
    public final ImageView icon6;
    public final ImageView icon7;
    public final ImageView icon8;
    public final ImageView icon9;
    public final android.widget.LinearLayout titleLayout;
    /**
     * Numbered from 0: recommend0Text pairs with area1Button and icon1, recommend8Text with
     * area9Button and icon9.
     */
    public final TextView recommend0Text;
    public final TextView recommend1Text;
    public final TextView recommend2Text;
    public final TextView recommend3Text;
    public final TextView recommend4Text;
    public final TextView recommend5Text;
    public final TextView recommend6Text;
    public final TextView recommend7Text;
    public final TextView recommend8Text;
    public final TextView titleText;
    /**
     * Plain View, so any view class under this id fits.
     */
    public final android.view.View loadingView;

    /**
     * Takes 31 views in a fixed order: nine area buttons, back button, nine icons, title layout,
     * nine recommend texts, title text, then loading view. Runs of one type are long, so a swap
     * within a run compiles and silently mismatches areas.
     */
    public FrontCameraAreaBaseBinding(Object bindingComponent, View root, int localFieldCount
        , android.widget.LinearLayout area1Button, android.widget.LinearLayout area2Button, android.widget.LinearLayout area3Button, android.widget.LinearLayout area4Button,
            android.widget.LinearLayout area5Button, android.widget.LinearLayout area6Button, android.widget.LinearLayout area7Button, android.widget.LinearLayout area8Button,
            android.widget.LinearLayout area9Button, android.widget.LinearLayout backButton, ImageView icon1, ImageView icon2, ImageView icon3, ImageView icon4,
            ImageView icon5, ImageView icon6, ImageView icon7, ImageView icon8, ImageView icon9, android.widget.LinearLayout titleLayout,
            TextView recommend0Text, TextView recommend1Text, TextView recommend2Text, TextView recommend3Text, TextView recommend4Text, TextView recommend5Text,
            TextView recommend6Text, TextView recommend7Text, TextView recommend8Text, TextView titleText, android.view.View loadingView) {
        super(bindingComponent, root, localFieldCount);
        this.area1Button = area1Button;
        this.area2Button = area2Button;
        this.area3Button = area3Button;
        this.area4Button = area4Button;
        this.area5Button = area5Button;
        this.area6Button = area6Button;
        this.area7Button = area7Button;
        this.area8Button = area8Button;
        this.area9Button = area9Button;
        this.backButton = backButton;
        this.icon1 = icon1;
        this.icon2 = icon2;
        this.icon3 = icon3;
        this.icon4 = icon4;
        this.icon5 = icon5;
        this.icon6 = icon6;
        this.icon7 = icon7;
        this.icon8 = icon8;
        this.icon9 = icon9;
        this.titleLayout = titleLayout;
        this.recommend0Text = recommend0Text;
        this.recommend1Text = recommend1Text;
        this.recommend2Text = recommend2Text;
        this.recommend3Text = recommend3Text;
        this.recommend4Text = recommend4Text;
        this.recommend5Text = recommend5Text;
        this.recommend6Text = recommend6Text;
        this.recommend7Text = recommend7Text;
        this.recommend8Text = recommend8Text;
        this.titleText = titleText;
        this.loadingView = loadingView;
    }

}
