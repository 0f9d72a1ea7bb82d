/*
 * Looks up the four views SetPayPasswordActivity reads (title label, first and repeat password
 * boxes, prompt label) by resource id and stores each in that activity's package-visible field.
 * The returned InnerUnbinder later nulls the same four fields, so bind must run before the
 * activity touches them.
 */
package net.fenrezo.xuelets.ui.activity.pickmoney;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import net.fenrezo.commons.widget.custom.FixSizeMaskEditTextView;
import net.fenrezo.xuelets.R;

/**
 * Generated code from Butter Knife. Do not modify!
 */
public class SetPayPasswordActivity$$ViewBinder<T extends net.fenrezo.xuelets.ui.activity.pickmoney.SetPayPasswordActivity> implements ViewBinder<T> {
	@Override 
	public Unbinder bind(Finder finder, final T target, Object source) {
		return new InnerUnbinder<>(target, finder, source);
	}

	protected static class InnerUnbinder<T extends net.fenrezo.xuelets.ui.activity.pickmoney.SetPayPasswordActivity> implements Unbinder {
		/**
		 * Held until unbind and set to null there, which is how a second unbind call is detected.
		 */
		protected T target;

		protected InnerUnbinder(T target, Finder finder, Object source) {
			this.target = target;

			// Each required lookup throws if the layout lacks the id, instead of leaving the field
			// null for later code to trip over.
			target.mTitleTextView = finder.findRequiredViewAsType(source, R.id.title_text, "field 'mTitleTextView'", TextView.class);
			target.mPasswordEditText = finder.findRequiredViewAsType(source, R.id.et_pickMoney_pwd, "field 'mPasswordEditText'", FixSizeMaskEditTextView.class);
			target.mRepeatPasswordEditText = finder.findRequiredViewAsType(source, R.id.et_pickMoney_RepeatPWD, "field 'mRepeatPasswordEditText'", FixSizeMaskEditTextView.class);
			target.mNotifyTextView = finder.findRequiredViewAsType(source, R.id.tv_pickMoney_pwdText, "field 'mNotifyTextView'", TextView.class);
		}

		@Override
		public void unbind() {
			T target = this.target;
			// A second unbind throws rather than silently doing nothing.
			if (target == null) throw new IllegalStateException("Bindings already cleared.");

			target.mTitleTextView = null;
			target.mPasswordEditText = null;
			target.mRepeatPasswordEditText = null;
			target.mNotifyTextView = null;

			this.target = null;
		}
	}
}
