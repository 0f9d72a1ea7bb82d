/*
 * Butter Knife binding for ActStartOrJoinFragment. bind returns an InnerUnbinder whose constructor
 * finds the recycler view and the loading indicator in source and writes them into the fragment's
 * fields. It fails if either view is missing or has another type. unbind sets those fields back to
 * null and drops the held target.
 */
package net.fenrezo.xuelets.ui.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import net.fenrezo.commons.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.widget.custom.LoadingIndicatorView;

public class ActStartOrJoinFragment$$ViewBinder<T extends ActStartOrJoinFragment> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends ActStartOrJoinFragment> implements Unbinder {
        protected T target;

        protected InnerUnbinder(T target, Finder finder, Object source) {
            this.target = target;

            target.mXRecyclerView = finder.findRequiredViewAsType(source, R.id.xrc_act_my_join, "field 'mXRecyclerView'", XRecyclerView.class);
            target.mLoadingIndicatorView = finder.findRequiredViewAsType(source, R.id.liv_act_my_join, "field 'mLoadingIndicatorView'", LoadingIndicatorView.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // Because target is cleared at the end of the first unbind, a second call throws
            // instead of silently doing nothing.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.mXRecyclerView = null;
            target.mLoadingIndicatorView = null;

            this.target = null;
        }
    }
}
