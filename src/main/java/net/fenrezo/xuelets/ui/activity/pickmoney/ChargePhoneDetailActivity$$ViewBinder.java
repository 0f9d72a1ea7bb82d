/*
 * Binds the loading indicator, action bar and charge detail layout of ChargePhoneDetailActivity to
 * its fields inside the InnerUnbinder constructor. No click listeners are attached, so unbind only
 * nulls those three fields and then target.
 */
package net.fenrezo.xuelets.ui.activity.pickmoney;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import net.fenrezo.commons.widget.custom.XLActionbarLayout;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.widget.custom.ChargePhoneLayout;
import net.fenrezo.xuelets.ui.widget.custom.LoadingIndicatorView;

public class ChargePhoneDetailActivity$$ViewBinder<T extends ChargePhoneDetailActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new ChargePhoneDetailActivity$$ViewBinder.InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends ChargePhoneDetailActivity> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Each lookup throws, naming the quoted field, if the view is missing or not of the given
      // type.
      target.loadingIndicatorChargephone = finder.findRequiredViewAsType(source, R.id.loadingIndicator_chargephone, "field 'loadingIndicatorChargephone'", LoadingIndicatorView.class);
      target.mXlActionbarLayout = finder.findRequiredViewAsType(source, R.id.actionbar_charagemoney, "field 'mXlActionbarLayout'", XLActionbarLayout.class);
      target.mChargePhoneLayout = finder.findRequiredViewAsType(source, R.id.ll_chargephonedetail, "field 'mChargePhoneLayout'", ChargePhoneLayout.class);
    }

    public void unbind() {
      // Because target is nulled at the end, any second unbind call throws here.
      if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
      T target = this.target;

      target.loadingIndicatorChargephone = null;
      target.mXlActionbarLayout = null;
      target.mChargePhoneLayout = null;

      this.target = null;
    }
  }
}
