/*
 * Binds MainCircleFragment's tab layout and view pager by view id and releases them again. bind
 * returns an InnerUnbinder whose constructor does the lookups, so both fields are set as soon as
 * bind returns. unbind sets both fields back to null.
 */
package net.fenrezo.xuelets.ui.fragment;

import android.support.v4.view.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import net.fenrezo.commons.widget.custom.XLTabLayout;
import net.fenrezo.xuelets.R;

public class MainCircleFragment$$ViewBinder<T extends MainCircleFragment> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends MainCircleFragment> implements Unbinder {
        protected T target;

        protected InnerUnbinder(T target, Finder finder, Object source) {
            this.target = target;

            // findRequiredViewAsType is given the field name as text, so a missing view or one of
            // the wrong type can be reported by field.
            target.mTabLayout = finder.findRequiredViewAsType(source, R.id.xlab_main_circle, "field 'mTabLayout'", XLTabLayout.class);
            target.mViewPager = finder.findRequiredViewAsType(source, R.id.vp_main_circle, "field 'mViewPager'", ViewPager.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // Clearing target at the end makes a second unbind call fail here instead of passing
            // silently.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            target.mTabLayout = null;
            target.mViewPager = null;

            this.target = null;
        }
    }
}
