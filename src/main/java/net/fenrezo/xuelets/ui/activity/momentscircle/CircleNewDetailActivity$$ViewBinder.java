/*
 * Binds four view fields of CircleNewDetailActivity and a click handler on the title's right
 * image, and clears them again on unbind. bind hands the work to an InnerUnbinder, whose
 * constructor finds each view through the Finder and stores it on the target. unbind nulls those
 * fields, removes the click listener and drops the target, so only one unbind per binding is
 * allowed.
 */
package net.fenrezo.xuelets.ui.activity.momentscircle;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import net.fenrezo.commons.widget.custom.XLActionbarLayout;
import net.fenrezo.commons.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.widget.custom.LoadingIndicatorView;
import net.fenrezo.xuelets.ui.widget.custom.SingleCommentWindowView;

public class CircleNewDetailActivity$$ViewBinder<T extends CircleNewDetailActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {
        // All lookups run in the constructor, so the activity's fields are set once this returns;
        // a missing required view makes the Finder throw with the quoted field or method
        // description.
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends CircleNewDetailActivity> implements Unbinder {
        protected T target;

        /**
         * Kept only so unbind can detach the click listener it set on this view.
         */
        private View view2131692412;

        protected InnerUnbinder(final T target, Finder finder, Object source) {
            this.target = target;

            target.mXRecyclerView = finder.findRequiredViewAsType(source, R.id.xrc_circle_detail, "field 'mXRecyclerView'", XRecyclerView.class);
            target.mLoadingIndicatorView = finder.findRequiredViewAsType(source, R.id.liv_circle_detail, "field 'mLoadingIndicatorView'", LoadingIndicatorView.class);
            target.mSingleCommentWindowView = finder.findRequiredViewAsType(source, R.id.rl_circle_comment, "field 'mSingleCommentWindowView'", SingleCommentWindowView.class);
            target.actionBar = finder.findRequiredViewAsType(source, R.id.xl_circle_bar, "field 'actionBar'", XLActionbarLayout.class);
            view2131692412 = finder.findRequiredView(source, R.id.title_right_image, "method 'showDeletePop'");
            // The debouncing listener filters rapid repeat clicks before it reaches doClick, which
            // forwards to showDeletePop.
            view2131692412.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    target.showDeletePop();
                }
            });
        }

        @Override
        public void unbind() {
            T target = this.target;
            // A null target means unbind already ran, so a second call fails here instead of
            // touching cleared fields.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.mXRecyclerView = null;
            target.mLoadingIndicatorView = null;
            target.mSingleCommentWindowView = null;
            target.actionBar = null;

            // The listener is removed before the reference is dropped, because the reference is
            // the only way left to reach that view.
            view2131692412.setOnClickListener(null);
            view2131692412 = null;

            this.target = null;
        }
    }
}
