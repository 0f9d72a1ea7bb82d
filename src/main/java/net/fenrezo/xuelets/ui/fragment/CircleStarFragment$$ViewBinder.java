/*
 * Wires the views of a CircleStarFragment. bind looks up each required view in the source, stores
 * it in the fragment's fields, and attaches debounced click listeners that call the fragment's
 * showDatePicker and showHint. The returned InnerUnbinder keeps the target and both clicked views
 * so that unbind can null the fragment's fields and detach the listeners. Unbind may run at most
 * once.
 */
package net.fenrezo.xuelets.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import net.fenrezo.commons.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.widget.custom.LoadingIndicatorView;

public class CircleStarFragment$$ViewBinder<T extends CircleStarFragment> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    /**
     * Holds the two clicked views only so unbind can remove their listeners later; the other bound
     * views need no listener cleanup.
     */
    protected static class InnerUnbinder<T extends CircleStarFragment> implements Unbinder {
        protected T target;

        private View view2131691275;

        private View view2131691276;

        protected InnerUnbinder(final T target, Finder finder, Object source) {
            this.target = target;

            View view;
            // The date picker view is both a field and a click target, so it is fetched once as a
            // plain View, cast for the field, and kept for unbinding.
            view = finder.findRequiredView(source, R.id.tv_date_picker_circle_star, "field 'mTvDatePicker' and method 'showDatePicker'");
            target.mTvDatePicker = (TextView) finder.castView(view, R.id.tv_date_picker_circle_star, "field 'mTvDatePicker'");
            view2131691275 = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    target.showDatePicker();
                }
            });
            // findRequiredViewAsType throws with the given description if the view is absent or
            // has another type.
            target.mTvActiveHeader = finder.findRequiredViewAsType(source, R.id.tv_heat_header_circle_star, "field 'mTvActiveHeader'", TextView.class);
            target.mRecyclerView = finder.findRequiredViewAsType(source, R.id.xrv_circle_star, "field 'mRecyclerView'", XRecyclerView.class);
            target.mLoadingIndicator = finder.findRequiredViewAsType(source, R.id.liv_xrv_circle_star, "field 'mLoadingIndicator'", LoadingIndicatorView.class);
            // The hint icon is bound only for its click, so no field on the target receives it.
            view = finder.findRequiredView(source, R.id.iv_question_circle_star, "method 'showHint'");
            view2131691276 = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    target.showHint();
                }
            });
        }

        @Override
        public void unbind() {
            T target = this.target;
            // A null target marks an instance that was already unbound, so a second call throws
            // instead of touching cleared fields.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.mTvDatePicker = null;
            target.mTvActiveHeader = null;
            target.mRecyclerView = null;
            target.mLoadingIndicator = null;

            view2131691275.setOnClickListener(null);
            view2131691275 = null;
            view2131691276.setOnClickListener(null);
            view2131691276 = null;

            this.target = null;
        }
    }
}
