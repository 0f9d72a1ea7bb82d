/*
 * Binds the fragment's recycler list and loading indicator from a source view through
 * ButterKnife's finder, and returns an unbinder that later clears both fields. Binding must happen
 * before the fragment touches either field. Unbind may run only once, because the first call drops
 * its target reference.
 */
package net.fenrezo.xuelets.ui.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import net.fenrezo.commons.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.widget.custom.LoadingIndicatorView;

public class CircleActStatusFragment$$ViewBinder<T extends CircleActStatusFragment> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends CircleActStatusFragment> implements Unbinder {
        protected T target;

        protected InnerUnbinder(final T target, Finder finder, Object source) {
            this.target = target;

            // findRequiredViewAsType fails when the id is absent or the view is of another type;
            // the quoted field name is only used in that failure message.
            target.mRecyclerView = finder.findRequiredViewAsType(source, R.id.rc_circle_act_status, "field 'mRecyclerView'", XRecyclerView.class);
            target.mLoadingIndicator = finder.findRequiredViewAsType(source, R.id.loading_indicator_circle_act_status, "field 'mLoadingIndicator'", LoadingIndicatorView.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // A second unbind finds the target already cleared and throws instead of silently
            // doing nothing.
            if (target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }

            target.mRecyclerView = null;
            target.mLoadingIndicator = null;

            this.target = null;
        }
    }
}
