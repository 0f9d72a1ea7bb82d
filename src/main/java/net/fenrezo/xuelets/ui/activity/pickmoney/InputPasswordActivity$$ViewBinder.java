/*
 * Binds the phone text, amount text and masked password input of InputPasswordActivity to its
 * fields inside the InnerUnbinder constructor, with no click listeners. unbind nulls those fields
 * and then target, so a repeated unbind throws.
 */
package net.fenrezo.xuelets.ui.activity.pickmoney;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import net.fenrezo.commons.widget.custom.FixSizeMaskEditTextView;
import net.fenrezo.xuelets.R;

public class InputPasswordActivity$$ViewBinder<T extends InputPasswordActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InputPasswordActivity$$ViewBinder.InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends InputPasswordActivity> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.tvPhoneInputPassword = finder.findRequiredViewAsType(source, R.id.tv_phone_input_password, "field 'tvPhoneInputPassword'", TextView.class);
      target.tvAmountInputPassword = finder.findRequiredViewAsType(source, R.id.tv_amount_input_password, "field 'tvAmountInputPassword'", TextView.class);
      // The password field must be a FixSizeMaskEditTextView; a view of another type under this id
      // makes binding throw with an error naming etPwdInputPassword.
      target.etPwdInputPassword = finder.findRequiredViewAsType(source, R.id.et_pwd_input_password, "field 'etPwdInputPassword'", FixSizeMaskEditTextView.class);
    }

    public void unbind() {
      if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
      T target = this.target;

      target.tvPhoneInputPassword = null;
      target.tvAmountInputPassword = null;
      target.etPwdInputPassword = null;

      this.target = null;
    }
  }
}
