/*
 * Wires ActMyListFragment's views and clicks from a view source. bind builds an InnerUnbinder,
 * whose constructor looks up three required views and stores them in the fragment's fields. It
 * then attaches debounced click listeners to two views, which call goActStart and goActIoin. The
 * unbinder keeps the target and both clickable views so that unbind can null the fields and detach
 * the listeners, and it may run only once.
 */
package net.fenrezo.xuelets.ui.fragment;

import android.support.design.widget.AppBarLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import net.fenrezo.commons.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.widget.custom.LoadingIndicatorView;

public class ActMyListFragment$$ViewBinder<T extends ActMyListFragment> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // All binding happens in the constructor, so the returned object is already live.
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends ActMyListFragment> implements Unbinder {
        protected T target;

        private View viewActStart;
        private View viewActJoin;

        protected InnerUnbinder(final T target, Finder finder, Object source) {
            this.target = target;

            // The quoted descriptions name the field or method in the lookup failure raised when a
            // required view is missing from the source.
            target.mXRecyclerView = finder.findRequiredViewAsType(source, R.id.xrc_act_my, "field 'mXRecyclerView'", XRecyclerView.class);
            target.mLoadingIndicatorView = finder.findRequiredViewAsType(source, R.id.liv_act_my, "field 'mLoadingIndicatorView'", LoadingIndicatorView.class);
            target.mAppBarLayout = finder.findRequiredViewAsType(source, R.id.appbarlayout, "field 'mAppBarLayout'", AppBarLayout.class);
            viewActStart = finder.findRequiredView(source, R.id.iv_act_start, "method 'goActStart'");
            ((View) viewActStart).setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    target.goActStart();
                }
            });

            viewActJoin = finder.findRequiredView(source, R.id.iv_act_join, "method 'goActIoin'");
            ((View) viewActJoin).setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    target.goActIoin();
                }
            });
        }

        @Override
        public void unbind() {
            T target = this.target;
            // A null target means unbind already ran; a second call throws instead of being
            // ignored.
            if (target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }

            target.mXRecyclerView = null;
            target.mLoadingIndicatorView = null;
            target.mAppBarLayout = null;

            // Listeners are removed before the references are dropped, so the views stop holding
            // callbacks into the fragment.
            viewActStart.setOnClickListener(null);
            viewActStart = null;
            viewActJoin.setOnClickListener(null);
            viewActJoin = null;

            this.target = null;
        }
    }
}
