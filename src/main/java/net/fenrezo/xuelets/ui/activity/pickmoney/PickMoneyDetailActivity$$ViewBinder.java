/*
 * Binds the action bar, the detail layout and the loading indicator of a PickMoneyDetailActivity
 * into its fields, and sets all three back to null on unbind. Each view is required and must be of
 * the field's type, otherwise binding fails with that field's description.
 */
package net.fenrezo.xuelets.ui.activity.pickmoney;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import net.fenrezo.commons.widget.custom.XLActionbarLayout;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.widget.custom.LoadingIndicatorView;
import net.fenrezo.xuelets.ui.widget.custom.PickMoneyDetailLayout;

@SuppressWarnings("unchecked")
public class PickMoneyDetailActivity$$ViewBinder<T extends PickMoneyDetailActivity> implements ViewBinder<T> {

    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends PickMoneyDetailActivity> implements Unbinder {
        protected T target;

        protected InnerUnbinder(T target, Finder finder, Object source) {
            this.target = target;

            target.mXlActionbarLayout = finder.findRequiredViewAsType(source, R.id.actionbar_pickmoney, "field \'mXlActionbarLayout\'", XLActionbarLayout.class);
            target.mPickMoneyDetailLayout = finder.findRequiredViewAsType(source, R.id.ll_pickmoneydetail, "field \'mPickMoneyDetailLayout\'", PickMoneyDetailLayout.class);
            // initViews later hands the detail layout to this indicator, so both fields must be
            // bound before that call.
            target.loadingindicatorviewPickmoney = finder.findRequiredViewAsType(source, R.id.loadingindicatorview_pickmoney, "field \'loadingindicatorviewPickmoney\'", LoadingIndicatorView.class);

        }

        public void unbind() {
            T target = this.target;
            // A second unbind throws, since target is set to null at the end of the first.
            if (target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }
            target.mXlActionbarLayout = null;
            target.mPickMoneyDetailLayout = null;
            target.loadingindicatorviewPickmoney = null;

            this.target = null;
        }
    }
}
