package net.fenrezo.xuelets.ui.fragment;

import butterknife.Unbinder;
import butterknife.internal.b;
import butterknife.internal.c;

import net.fenrezo.commons.widget.custom.RecyclerViewFastScroller;
import net.fenrezo.commons.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.widget.custom.LoadingIndicatorView;

/**
 * Sets CircleSpaceFragment's recycler view, loading indicator and fast scroller fields by view id.
 */
public class CircleSpaceFragment$$ViewBinder<T extends CircleSpaceFragment> implements c<T> {

    @Override
    public Unbinder bind(b finder, T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends CircleSpaceFragment> implements Unbinder {
        protected T target;

        protected InnerUnbinder(T target, b finder, Object source) {
            this.target = target;

            target.mRecyclerView = finder.a(source, R.id.rv_circle_class, "field 'mRecyclerView'", XRecyclerView.class);
            target.mLoadingIndicator = finder.a(source, R.id.loading_indicator_circle_class_list, "field 'mLoadingIndicator'", LoadingIndicatorView.class);
            target.fastScroller = finder.a(source, R.id.fs_scrollbar, "field 'fastScroller'", RecyclerViewFastScroller.class);
        }

        /**
         * Nulls every bound field and then the target. The fragment keeps no view references after
         * this, and a second call throws IllegalStateException.
         */
        @Override
        public void unbind() {
            T target = this.target;
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.mRecyclerView = null;
            target.mLoadingIndicator = null;
            target.fastScroller = null;

            this.target = null;
        }
    }
}
