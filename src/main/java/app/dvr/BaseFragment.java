/*
 * Holds the attached context, the application object and one shared pool of Rx subscriptions for
 * the fragments that extend it. Both onAttach variants fill context and app, and onDestroyView
 * disposes every subscription that was added through addDisposable.
 */
package app.dvr;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import androidx.fragment.app.Fragment;

import com.calvavio.calvavio.WificamApplication;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract class BaseFragment extends Fragment {

    public Context context;
    public WificamApplication app;
    /**
     * Created once per fragment instance and never replaced. After disposeAll, a
     * CompositeDisposable disposes anything added to it later at once, so subscriptions added
     * after the first onDestroyView do not run.
     */
    public CompositeDisposable disposables = new CompositeDisposable();

    public void addDisposable(Disposable disposable) {
        if (this.disposables != null) {
            this.disposables.add(disposable);
        }
    }

    public void disposeAll() {
        if (this.disposables != null) {
            this.disposables.dispose();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Below API 23 only the Activity variant of onAttach is called
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            this.context = activity;
            this.app = (WificamApplication) activity.getApplicationContext();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        this.app = (WificamApplication) context.getApplicationContext();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        disposeAll();
    }
}
