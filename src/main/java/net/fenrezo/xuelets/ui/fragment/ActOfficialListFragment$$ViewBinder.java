package net.fenrezo.xuelets.ui.fragment;

import butterknife.Unbinder;
import butterknife.internal.b;
import butterknife.internal.c;

import net.fenrezo.commons.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.widget.custom.LoadingIndicatorView;

/**
 * Binds the two list views of ActOfficialListFragment. This fragment has no click bindings.
 */
public class ActOfficialListFragment$$ViewBinder<T extends ActOfficialListFragment> implements c<T> {
    @Override
    public Unbinder bind(b finder, T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends ActOfficialListFragment> implements Unbinder {
        protected T target;

        protected InnerUnbinder(T target, b finder, Object source) {
            this.target = target;

            target.mXRecyclerView = finder.a(source, R.id.xrc_act_offical, "field 'mXRecyclerView'", XRecyclerView.class);
            target.mLoadingIndicatorView = finder.a(source, R.id.liv_act_offica, "field 'mLoadingIndicatorView'", LoadingIndicatorView.class);

        }

        @Override
        public void unbind() {
            T target = this.target;
            // unbind may run only once; a second call throws.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            // Clearing the fields stops the fragment from holding the views after unbinding.
            target.mXRecyclerView = null;
            target.mLoadingIndicatorView = null;

            this.target = null;
        }
    }
}
