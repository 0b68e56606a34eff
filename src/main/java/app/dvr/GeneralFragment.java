/*
 * Builds the general settings screen: a back button, entries that each open an information
 * activity, and an update notice. onCreateView inflates the layout, looks up the views and then
 * attaches this fragment as their click listener, in that order because the listeners need the
 * looked-up views. onClick routes by view id to the matching activity. The back entry either asks
 * MainActivity to switch fragments or closes the host activity. The notice's visibility is
 * recomputed on each resume from the application's debug-mode flag.
 */
package app.dvr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calvavio.drive.camera.R;
import com.calvavio.calvavio.AppInfoActivity;
import com.calvavio.calvavio.DisclaimerActivity;
import com.calvavio.calvavio.HelpActivity;
import com.calvavio.calvavio.MainActivity;
import com.calvavio.calvavio.UserAgreementActivity;
import com.calvavio.calvavio.WificamApplication;

import app.media.MediaStoreUtil;

public class GeneralFragment extends Fragment implements View.OnClickListener {

    public final String tag = "GeneralFragment";
    /**
     * Set in onAttach; onClick ignores every click while it is still null.
     */
    public Context context;
    public LinearLayout backButton;
    public LinearLayout disclaimerButton;
    public LinearLayout helpButton;
    public LinearLayout appInfoButton;
    public LinearLayout userAgreementButton;
    /**
     * Cast from the application context, so the app must run with WificamApplication as its
     * Application class or the cast in onAttach throws ClassCastException.
     */
    public WificamApplication app;
    public TextView updateNoticeView;

    private void bindViews(View view) {
        this.backButton = view.findViewById(R.id.btn_general_setting_back);
        this.helpButton = view.findViewById(R.id.btn_general_help);
        this.userAgreementButton = view.findViewById(R.id.btn_user_agreement);
        this.disclaimerButton = view.findViewById(R.id.btn_disclaimer);
        this.appInfoButton = view.findViewById(R.id.btn_app_info);
        this.updateNoticeView = view.findViewById(R.id.tx_app_neet_updata);
        // When the system language is "en", the user agreement and disclaimer entries are hidden.
        // They keep their click listeners but cannot be tapped while gone.
        if ("en".equals(MediaStoreUtil.getSystemLanguage())) {
            this.userAgreementButton.setVisibility(View.GONE);
            this.disclaimerButton.setVisibility(View.GONE);
        }
    }

    private void bindListeners() {
        // Must run after bindViews, which fills the fields used here.
        this.backButton.setOnClickListener(this);
        this.helpButton.setOnClickListener(this);
        this.userAgreementButton.setOnClickListener(this);
        this.disclaimerButton.setOnClickListener(this);
        this.appInfoButton.setOnClickListener(this);
    }

    public void refreshUpdateNotice() {
        // The notice is shown only while app.isDebugMode() is true and is re-evaluated each time
        // onResume runs.
        if (this.app.isDebugMode()) {
            this.updateNoticeView.setVisibility(View.VISIBLE);
        } else {
            this.updateNoticeView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Because this runs on resume, the notice updates whenever the user returns from another
        // screen.
        refreshUpdateNotice();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.i(this.tag, "onAttach: activity");
        // Below API 23 only the Activity variant of onAttach is called
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            this.context = activity;
            this.app = (WificamApplication) activity.getApplicationContext();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.i(this.tag, "onAttach: context");
        this.context = context;
        this.app = (WificamApplication) context.getApplicationContext();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        if (this.context != null) {
            Intent intent = new Intent();
            // FLAG_ACTIVITY_CLEAR_TOP brings an existing instance of the target activity to the
            // front and closes the activities above it, instead of stacking a second copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Each matched id starts its activity with the shared flagged intent; any other id
            // does nothing.
            switch (v.getId()) {
                case R.id.btn_app_info:
                    intent.setClass(this.context, AppInfoActivity.class);
                    startActivity(intent);
                    return;
                case R.id.btn_disclaimer:
                    intent.setClass(this.context, DisclaimerActivity.class);
                    startActivity(intent);
                    return;
                case R.id.btn_general_help:
                    intent.setClass(this.context, HelpActivity.class);
                    startActivity(intent);
                    return;
                case R.id.btn_general_setting_back:
                    // When isDvrConnected is true, the page name is set before switchFragment
                    // runs, and the host must be a MainActivity or the cast throws. Otherwise
                    // finish() is called on getActivity().
                    if (this.app.isDvrConnected()) {
                        this.app.setDvrPage("my_dvr_page");
                        ((MainActivity) this.context).switchFragment();
                        return;
                    }
                    getActivity().finish();
                    return;
                case R.id.btn_user_agreement:
                    intent.setClass(this.context, UserAgreementActivity.class);
                    startActivity(intent);
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_general, container, false);
        bindViews(v);
        bindListeners();
        return v;
    }
}
