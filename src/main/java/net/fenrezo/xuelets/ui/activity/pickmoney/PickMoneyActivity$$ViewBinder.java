/*
 * Binds the tab strip and the view pager of a PickMoneyActivity into its mXLTabLayout and
 * mViewPager fields, and clears both on unbind. Both views are required, so a layout missing
 * either id makes binding fail.
 */
package net.fenrezo.xuelets.ui.activity.pickmoney;

import android.support.v4.view.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import net.fenrezo.commons.widget.custom.XLTabLayout;
import net.fenrezo.xuelets.R;

@SuppressWarnings("unchecked")
public class PickMoneyActivity$$ViewBinder<T extends PickMoneyActivity> implements ViewBinder<T> {

    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends PickMoneyActivity> implements Unbinder {
        protected T target;

        protected InnerUnbinder(T target, Finder finder, Object source) {
            this.target = target;

            target.mXLTabLayout = finder.findRequiredViewAsType(source, R.id.ll_pickMoney_tab, "field \'mXLTabLayout\'", XLTabLayout.class);
            // The class argument also makes binding fail if the view found under the id is not of
            // the field's type.
            target.mViewPager = finder.findRequiredViewAsType(source, R.id.vp_pickMoney_content, "field \'mViewPager\'", ViewPager.class);

        }

        public void unbind() {
            T target = this.target;
            // Unbinding twice throws, because the first call set target to null.
            if (target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }
            target.mXLTabLayout = null;
            target.mViewPager = null;

            this.target = null;
        }
    }
}
