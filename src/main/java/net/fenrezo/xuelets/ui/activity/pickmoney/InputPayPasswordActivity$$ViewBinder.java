/*
 * Binds the amount text, fee text and masked password input of InputPayPasswordActivity to its
 * fields inside the InnerUnbinder constructor, with no click listeners. unbind nulls those fields
 * and then target, so calling it twice throws.
 */
package net.fenrezo.xuelets.ui.activity.pickmoney;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import net.fenrezo.commons.widget.custom.FixSizeMaskEditTextView;
import net.fenrezo.xuelets.R;

public class InputPayPasswordActivity$$ViewBinder<T extends InputPayPasswordActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InputPayPasswordActivity$$ViewBinder.InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends InputPayPasswordActivity> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.mTvAmount = finder.findRequiredViewAsType(source, R.id.tv_amount_input_pay_password, "field 'mTvAmount'", TextView.class);
      target.mTvFee = finder.findRequiredViewAsType(source, R.id.tv_fee_input_pay_password, "field 'mTvFee'", TextView.class);
      // The password field must be a FixSizeMaskEditTextView; a view of another type under this id
      // makes binding throw with an error naming mEtPassword.
      target.mEtPassword = finder.findRequiredViewAsType(source, R.id.et_pwd_input_pay_password, "field 'mEtPassword'", FixSizeMaskEditTextView.class);
    }

    public void unbind() {
      if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
      T target = this.target;

      target.mTvAmount = null;
      target.mTvFee = null;
      target.mEtPassword = null;

      this.target = null;
    }
  }
}
