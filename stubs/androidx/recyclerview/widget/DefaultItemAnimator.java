// Stand-in for androidx.recyclerview.widget.DefaultItemAnimator (AndroidX is served only as AARs here): only the members this app calls.
package androidx.recyclerview.widget;

import android.view.View;

/** Fades removed items out before they leave, and fades a changed item's new content in. */
public class DefaultItemAnimator extends RecyclerView.ItemAnimator {

    public DefaultItemAnimator() {
    }

    @Override
    void animateRemove(final RecyclerView parent, RecyclerView.ViewHolder holder) {
        final View view = holder.itemView;
        // The fade starts at once here, whereas the real animator queues removals and runs them in
        // runPendingAnimations.
        view.animate().alpha(0f).setDuration(getRemoveDuration()).withEndAction(new Runnable() {
            @Override
            public void run() {
                view.setAlpha(1f);
                parent.removeView(view);
            }
        }).start();
    }

    @Override
    void animateChange(RecyclerView.ViewHolder holder) {
        holder.itemView.setAlpha(0f);
        holder.itemView.animate().alpha(1f).setDuration(getChangeDuration()).start();
    }
}
