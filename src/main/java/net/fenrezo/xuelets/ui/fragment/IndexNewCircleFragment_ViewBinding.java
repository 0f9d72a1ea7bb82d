/*
 * Binds IndexNewCircleFragment's recycler view, loading indicator and action button from its root
 * view, and wires a button tap to target.turnToPostMediaActivity. unbind nulls the three fields,
 * removes the tap listener and clears the target, in that order, and may run only once.
 */
package net.fenrezo.xuelets.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.widget.custom.LoadingIndicatorView;

public class IndexNewCircleFragment_ViewBinding implements Unbinder {
    private IndexNewCircleFragment target;
    private View actionSelectView;

    @UiThread
    public IndexNewCircleFragment_ViewBinding(final IndexNewCircleFragment target, View source) {
        this.target = target;

        target.mXRecyclerView = (XRecyclerView) Utils.findRequiredViewAsType(source, R.id.xrc_circle, "field 'mXRecyclerView'", XRecyclerView.class);
        target.mLoadingIndicatorView = (LoadingIndicatorView) Utils.findRequiredViewAsType(source, R.id.liv_circle_list, "field 'mLoadingIndicatorView'", LoadingIndicatorView.class);
        // The button is kept in a field so unbind can remove its click listener.
        View actionSelectView_2 = Utils.findRequiredView(source, R.id.bt_action_select, "field 'mImageView' and method 'turnToPostMediaActivity'");
        // Looking the id up on the button itself works because findViewById matches the view's own
        // id first, so this step only checks that it is an ImageView.
        target.mImageView = Utils.findRequiredViewAsType(actionSelectView_2, R.id.bt_action_select, "field 'mImageView'", ImageView.class);
        this.actionSelectView = actionSelectView_2;
        // The debouncing listener drops repeat taps that arrive before it is re-enabled on the
        // main thread, so a quick double tap calls turnToPostMediaActivity once.
        actionSelectView_2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // Calls the final target parameter, not this.target, so it is the listener removal
                // in unbind that stops taps after unbinding.
                target.turnToPostMediaActivity();
            }
        });
    }


    @Override
    @CallSuper
    public void unbind() {
        IndexNewCircleFragment target = this.target;
        // Unbinding twice throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // After this, the fragment's view fields are null, which is why delayed work checks
        // mXRecyclerView.
        target.mXRecyclerView = null;
        target.mLoadingIndicatorView = null;
        target.mImageView = null;

        this.actionSelectView.setOnClickListener(null);
        this.actionSelectView = null;

        this.target = null;
    }
}
