/*
 * Finds the single password box of VerifyPayPasswordActivity by resource id and stores it in the
 * activity's mPasswordEditText. The InnerUnbinder returned by bind clears that field again.
 */
package net.fenrezo.xuelets.ui.activity.pickmoney;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import net.fenrezo.commons.widget.custom.FixSizeMaskEditTextView;
import net.fenrezo.xuelets.R;

/**
 * Generated code from Butter Knife. Do not modify!
 */
public class VerifyPayPasswordActivity$$ViewBinder<T extends net.fenrezo.xuelets.ui.activity.pickmoney.VerifyPayPasswordActivity> implements ViewBinder<T> {
	@Override 
	public Unbinder bind(Finder finder, final T target, Object source) {
		return new InnerUnbinder<>(target, finder, source);
	}

	protected static class InnerUnbinder<T extends net.fenrezo.xuelets.ui.activity.pickmoney.VerifyPayPasswordActivity> implements Unbinder {
		protected T target;

		protected InnerUnbinder(T target, Finder finder, Object source) {
			this.target = target;

			target.mPasswordEditText = finder.findRequiredViewAsType(source, R.id.et_pickMoney_verifyPWD, "field 'mPasswordEditText'", FixSizeMaskEditTextView.class);
		}

		@Override
		public void unbind() {
			T target = this.target;
			// Target is nulled at the end of unbind, so calling it twice throws here.
			if (target == null) throw new IllegalStateException("Bindings already cleared.");

			target.mPasswordEditText = null;

			this.target = null;
		}
	}
}
