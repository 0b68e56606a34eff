// Stand-in for androidx.fragment.app.FragmentManager (AndroidX is served only as AARs here): only the members this app calls.
package androidx.fragment.app;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class FragmentManager {

    final FragmentActivity mHost;
    final ArrayList<Fragment> mAdded = new ArrayList<>();
    final ArrayList<FragmentTransaction> mPendingActions = new ArrayList<>();
    int mCurState = Fragment.INITIALIZING;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mExecCommit = new Runnable() {
        @Override
        public void run() {
            execPendingActions();
        }
    };

    FragmentManager(FragmentActivity host) {
        mHost = host;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    void enqueueAction(FragmentTransaction transaction) {
        mPendingActions.add(transaction);
        mHandler.removeCallbacks(mExecCommit);
        mHandler.post(mExecCommit);
    }

    void execPendingActions() {
        mHandler.removeCallbacks(mExecCommit);
        while (!mPendingActions.isEmpty()) {
            executeOps(mPendingActions.remove(0));
        }
    }

    void executeOps(FragmentTransaction transaction) {
        ArrayList<Fragment> touched = new ArrayList<>();
        for (FragmentTransaction.Op op : transaction.mOps) {
            Fragment f = op.fragment;
            switch (op.cmd) {
                case FragmentTransaction.OP_ADD:
                    if (mAdded.contains(f)) {
                        throw new IllegalStateException("Fragment already added: " + f);
                    }
                    mAdded.add(f);
                    f.mAdded = true;
                    f.mFragmentManager = this;
                    break;
                case FragmentTransaction.OP_HIDE:
                    if (!f.mHidden) {
                        f.mHidden = true;
                        f.mHiddenChanged = !f.mHiddenChanged;
                    }
                    break;
                case FragmentTransaction.OP_SHOW:
                    if (f.mHidden) {
                        f.mHidden = false;
                        f.mHiddenChanged = !f.mHiddenChanged;
                    }
                    break;
                case FragmentTransaction.OP_DETACH:
                    f.mDetached = true;
                    break;
                case FragmentTransaction.OP_ATTACH:
                    f.mDetached = false;
                    break;
            }
            if (!touched.contains(f)) {
                touched.add(f);
            }
        }
        for (Fragment f : touched) {
            moveToState(f);
        }
        for (Fragment f : touched) {
            if (f.mHiddenChanged) {
                if (f.mView != null) {
                    f.mView.setVisibility(f.mHidden ? View.GONE : View.VISIBLE);
                }
                f.mHiddenChanged = false;
                f.onHiddenChanged(f.mHidden);
            }
        }
    }

    void dispatchStateChange(int state) {
        mCurState = state;
        for (Fragment f : new ArrayList<>(mAdded)) {
            moveToState(f);
        }
    }

    void moveToState(Fragment f) {
        int target = Math.min(mCurState, f.mDetached ? Fragment.CREATED : Fragment.RESUMED);
        while (f.mState < target) {
            switch (f.mState) {
                case Fragment.INITIALIZING:
                    f.mHost = mHost;
                    f.mFragmentManager = this;
                    f.onAttach((Context) mHost);
                    // Saved state is never passed, so onCreate here and onActivityCreated below
                    // always get null, unlike the real manager, which hands over the fragment's
                    // restored state.
                    f.onCreate(null);
                    break;
                case Fragment.CREATED:
                    createView(f);
                    f.onActivityCreated(null);
                    break;
                case Fragment.ACTIVITY_CREATED:
                    f.onStart();
                    break;
                case Fragment.STARTED:
                    f.onResume();
                    break;
            }
            f.mState++;
        }
        while (f.mState > target) {
            switch (f.mState) {
                case Fragment.RESUMED:
                    f.onPause();
                    break;
                case Fragment.STARTED:
                    f.onStop();
                    break;
                case Fragment.ACTIVITY_CREATED:
                    f.onDestroyView();
                    if (f.mView != null && f.mView.getParent() instanceof ViewGroup) {
                        ((ViewGroup) f.mView.getParent()).removeView(f.mView);
                    }
                    f.mView = null;
                    break;
                case Fragment.CREATED:
                    // Teardown ends at onDestroy in this stub; the real manager goes on to call
                    // onDetach when a fragment leaves the created state.
                    f.onDestroy();
                    f.mHost = null;
                    break;
            }
            f.mState--;
        }
    }

    private void createView(Fragment f) {
        ViewGroup container = f.mContainer;
        if (container == null && f.mContainerId != 0) {
            container = (ViewGroup) mHost.findViewById(f.mContainerId);
            if (container == null) {
                throw new IllegalArgumentException("No view found for id 0x" + Integer.toHexString(f.mContainerId)
                        + " for fragment " + f);
            }
        }
        // This stub never calls onViewCreated after onCreateView, though the real manager does.
        f.mView = f.onCreateView(mHost.getLayoutInflater(), container, null);
        if (f.mView != null) {
            if (f.mHidden) {
                f.mView.setVisibility(View.GONE);
            }
            if (container != null) {
                container.addView(f.mView);
            }
        }
    }
}
