/*
 * Wires three clicks on a PayPasswordManageActivity to its methods: the change-password row calls
 * changePassword, the find-password row calls findPassword, and the left title image calls
 * finishActivity. bind creates an InnerUnbinder whose constructor looks up each view, keeps a
 * reference to it and sets a debouncing listener on it; unbind can be called once and undoes all
 * three.
 */
package net.fenrezo.xuelets.ui.activity.pickmoney;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import net.fenrezo.xuelets.R;

@SuppressWarnings("unchecked")
public class PayPasswordManageActivity$$ViewBinder<T extends PayPasswordManageActivity> implements ViewBinder<T> {

    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {
        // All lookup and listener work happens in the InnerUnbinder constructor, so the returned
        // object is the only handle for undoing it.
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends PayPasswordManageActivity> implements Unbinder {
        protected T target;
        /**
         * Each view field is kept only so unbind can detach the listener that was set on it.
         */
        private View view2131559078;
        private View view2131559075;
        private View view2131558611;

        protected InnerUnbinder(final T target, Finder finder, Object source) {
            this.target = target;

            View view;

            // findRequiredView fails with this description if the layout lacks the id, so the
            // layout must contain all three views.
            view = finder.findRequiredView(source, R.id.rl_change_pay_password, "method 'changePassword'");
            view2131559078 = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                public void doClick(View p0) {
                    target.changePassword();
                }
            });

            view = finder.findRequiredView(source, R.id.rl_find_pay_password, "method 'findPassword'");
            view2131559075 = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                public void doClick(View p0) {
                    target.findPassword();
                }
            });

            view = finder.findRequiredView(source, R.id.title_left_image, "method 'finishActivity'");
            view2131558611 = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                public void doClick(View p0) {
                    target.finishActivity();
                }
            });

        }

        public void unbind() {
            // A second unbind throws, because the first one set target to null.
            if (this.target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }
            this.view2131559078.setOnClickListener(null);
            this.view2131559078 = null;
            this.view2131559075.setOnClickListener(null);
            this.view2131559075 = null;
            this.view2131558611.setOnClickListener(null);
            this.view2131558611 = null;

            this.target = null;
        }
    }
}
