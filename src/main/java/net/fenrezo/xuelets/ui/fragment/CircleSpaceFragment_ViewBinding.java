/*
 * Binds CircleSpaceFragment's recycler view, loading indicator and fast scroller from the root
 * view passed in, without any click handling. unbind nulls all three fields and then the target,
 * so the fragment no longer holds the views.
 */
package net.fenrezo.xuelets.ui.fragment;

import android.view.View;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.android.ui.widget.custom.RecyclerViewFastScroller;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.widget.custom.LoadingIndicatorView;

public class CircleSpaceFragment_ViewBinding implements Unbinder {
    private CircleSpaceFragment target;

    @UiThread
    public CircleSpaceFragment_ViewBinding(final CircleSpaceFragment target, View source) {
        this.target = target;

        // The lookups run in order and each throws on a missing id or a wrong type, so a failure
        // here leaves the later fields unset.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_circle_class, "field 'mRecyclerView'", XRecyclerView.class);
        target.mLoadingIndicator = Utils.findRequiredViewAsType(source, R.id.loading_indicator_circle_class_list, "field 'mLoadingIndicator'", LoadingIndicatorView.class);
        target.fastScroller = Utils.findRequiredViewAsType(source, R.id.fs_scrollbar, "field 'fastScroller'", RecyclerViewFastScroller.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CircleSpaceFragment target = this.target;
        // Because unbind nulls the target, any further call throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mRecyclerView = null;
        target.mLoadingIndicator = null;
        target.fastScroller = null;

        this.target = null;
    }
}
