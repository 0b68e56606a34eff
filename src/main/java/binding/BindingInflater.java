/*
 * Sets an activity's content to a data-bound layout and returns the generated binding, typed by
 * the caller's assignment.
 */
package binding;

import android.app.Activity;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public class BindingInflater {

    public static <T extends ViewDataBinding> T setContent(Activity activity, int layoutId) {
        return DataBindingUtil.setContentView(activity, layoutId);
    }
}
