// Stand-in for androidx.fragment.app.FragmentTransaction (AndroidX is served only as AARs here): only the members this app calls.
package androidx.fragment.app;

import android.view.ViewGroup;

import java.util.ArrayList;

public class FragmentTransaction {

    static final int OP_ADD = 1;
    static final int OP_HIDE = 4;
    static final int OP_SHOW = 5;
    static final int OP_DETACH = 6;
    static final int OP_ATTACH = 7;

    static final class Op {
        final int cmd;
        final Fragment fragment;

        Op(int cmd, Fragment fragment) {
            this.cmd = cmd;
            this.fragment = fragment;
        }
    }

    final FragmentManager mManager;
    final ArrayList<Op> mOps = new ArrayList<>();

    FragmentTransaction(FragmentManager manager) {
        mManager = manager;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment) {
        fragment.mContainerId = containerViewId;
        mOps.add(new Op(OP_ADD, fragment));
        return this;
    }

    // Used by FragmentPagerAdapter: the container is the pager itself, not looked up by id.
    FragmentTransaction add(ViewGroup container, Fragment fragment, String tag) {
        fragment.mContainer = container;
        return add(container.getId(), fragment);
    }

    public FragmentTransaction hide(Fragment fragment) {
        mOps.add(new Op(OP_HIDE, fragment));
        return this;
    }

    public FragmentTransaction show(Fragment fragment) {
        mOps.add(new Op(OP_SHOW, fragment));
        return this;
    }

    public FragmentTransaction detach(Fragment fragment) {
        mOps.add(new Op(OP_DETACH, fragment));
        return this;
    }

    public FragmentTransaction attach(Fragment fragment) {
        mOps.add(new Op(OP_ATTACH, fragment));
        return this;
    }

    /** Schedules the operations on the main thread, as the real commit does. No back stack: returns -1. */
    public int commit() {
        // A second commit of the same transaction just enqueues it again here, while the real
        // commit throws IllegalStateException when called twice.
        mManager.enqueueAction(this);
        return -1;
    }

    public void commitNowAllowingStateLoss() {
        mManager.executeOps(this);
    }
}
