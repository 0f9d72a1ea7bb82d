/*
 * Binds ActOfficialListFragment's recycler view and loading indicator from a given root view. It
 * sets no click handling. unbind clears both fields and can run only once.
 */
package net.fenrezo.xuelets.ui.fragment;

import android.view.View;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.widget.custom.LoadingIndicatorView;

public class ActOfficialListFragment_ViewBinding implements Unbinder {
    private ActOfficialListFragment target;

    /**
     * The caller supplies the root view to search. Each lookup throws if its id is absent under
     * that root or if the view there has another type.
     */
    @UiThread
    public ActOfficialListFragment_ViewBinding(final ActOfficialListFragment target, View source) {
        this.target = target;

        target.mXRecyclerView = Utils.findRequiredViewAsType(source, R.id.xrc_act_offical, "field 'mXRecyclerView'", XRecyclerView.class);
        target.mLoadingIndicatorView = Utils.findRequiredViewAsType(source, R.id.liv_act_offica, "field 'mLoadingIndicatorView'", LoadingIndicatorView.class);

    }

    @Override
    @CallSuper
    public void unbind() {
        ActOfficialListFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mXRecyclerView = null;
        target.mLoadingIndicatorView = null;

        this.target = null;
    }
}
