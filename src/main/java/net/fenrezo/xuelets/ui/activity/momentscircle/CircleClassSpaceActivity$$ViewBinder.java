package net.fenrezo.xuelets.ui.activity.momentscircle;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.a_2;
import butterknife.internal.b;
import butterknife.internal.c;

import net.fenrezo.commons.widget.custom.FragmentTabHost;
import net.fenrezo.commons.widget.custom.XLActionbarLayout;
import net.fenrezo.xuelets.R;

/**
 * This binds the action bar and tab host fields, and the click handlers for the left and right
 * title images.
 */
public class CircleClassSpaceActivity$$ViewBinder<T extends CircleClassSpaceActivity> implements c<T> {
    public Unbinder bind(b finder, T target, Object source) {
        return new InnerUnbinder(target, finder, source);
    }

    protected static class InnerUnbinder<T extends CircleClassSpaceActivity> implements Unbinder {
        protected T target;
        private View titleLeftImageView;
        private View titleRightImageView;

        protected InnerUnbinder(final T target, b finder, Object source) {
            this.target = target;

            target.mXLActionbarLayout = finder.a(source, R.id.xlab_circle_star, "field 'mXLActionbarLayout'", XLActionbarLayout.class);
            // The tab host uses the platform id android.R.id.tabhost, not an app resource id.
            target.mFragmentTabHost = finder.a(source, android.R.id.tabhost, "field 'mFragmentTabHost'", FragmentTabHost.class);
            View view = finder.a(source, R.id.title_left_image, "method 'finishActivity'");
            this.titleLeftImageView = view;
            view.setOnClickListener(new a_2() {
                public void doClick(View p0) {
                    target.finishActivity();
                }
            });
            // This listener stays attached on both tabs. The activity only hides the view on the
            // member tab.
            view = finder.a(source, R.id.title_right_image, "method 'showClassStar'");
            this.titleRightImageView = view;
            view.setOnClickListener(new a_2() {
                public void doClick(View p0) {
                    target.showClassStar();
                }
            });
        }

        /**
         * This may run only once; a second call throws. It nulls both fields and detaches both
         * listeners.
         */
        public void unbind() {
            T t = this.target;
            if (t == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }
            t.mXLActionbarLayout = null;
            t.mFragmentTabHost = null;

            this.titleLeftImageView.setOnClickListener(null);
            this.titleLeftImageView = null;
            this.titleRightImageView.setOnClickListener(null);
            this.titleRightImageView = null;

            this.target = null;
        }
    }
}
