/*
 * Binds the action bar view of CircleStarActivity and makes the left title image close the screen,
 * then undoes both on unbind. bind hands back an InnerUnbinder whose constructor looks up the
 * views in source and keeps the clicked view, so unbind can detach its listener later.
 */
package net.fenrezo.xuelets.ui.activity.momentscircle;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import net.fenrezo.commons.widget.custom.XLActionbarLayout;
import net.fenrezo.xuelets.R;

public class CircleStarActivity$$ViewBinder<T extends CircleStarActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends CircleStarActivity> implements Unbinder {
        protected T target;

        private View view2131690541;

        /**
         * Both lookups use the required variants, so a layout lacking either id fails here during
         * binding rather than later on a click.
         */
        protected InnerUnbinder(final T target, Finder finder, Object source) {
            this.target = target;

            target.mXLActionbar = finder.findRequiredViewAsType(source, R.id.xlab_circle_star, "field 'mXLActionbar'", XLActionbarLayout.class);
            View view;
            view = finder.findRequiredView(source, R.id.title_left_image, "method 'finishActivity'");
            view2131690541 = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.finishActivity();
                }
            });
        }

        @Override
        public void unbind() {
            // The target is cleared as the last step of unbind, so calling unbind a second time
            // reaches the exception below.
            T target = this.target;
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.mXLActionbar = null;

            // The listener is removed before the reference is dropped so the view no longer calls
            // back into the unbound activity.
            view2131690541.setOnClickListener(null);
            view2131690541 = null;

            this.target = null;
        }
    }
}
