/*
 * Finds the five views VerifyPhoneNoActivity uses and stores each in its matching field. It also
 * routes clicks on the code button and the next-step button to the activity's onClick. The
 * InnerUnbinder keeps its own references to those two clickable views, so unbind can detach their
 * listeners after the target fields are nulled.
 */
package net.fenrezo.xuelets.ui.activity.pickmoney;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import net.fenrezo.commons.widget.custom.CaptchaView;
import net.fenrezo.xuelets.R;

/**
 * Generated code from Butter Knife. Do not modify!
 */
public class VerifyPhoneNoActivity$$ViewBinder<T extends net.fenrezo.xuelets.ui.activity.pickmoney.VerifyPhoneNoActivity> implements ViewBinder<T> {
	@Override 
	public Unbinder bind(Finder finder, final T target, Object source) {
		return new InnerUnbinder<>(target, finder, source);
	}

	protected static class InnerUnbinder<T extends net.fenrezo.xuelets.ui.activity.pickmoney.VerifyPhoneNoActivity> implements Unbinder {
		protected T target;

		/**
		 * Kept separately from the target's fields so unbind can still reach these views to remove
		 * their listeners.
		 */
		private View cvForgetpasswordCodeView;
		private View btnForgetpasswordNextstepView;

		protected InnerUnbinder(T target, Finder finder, Object source) {
			this.target = target;

			target.tvForgetpasswordPhone = finder.findRequiredViewAsType(source, R.id.tv_forgetpassword_phone, "field 'tvForgetpasswordPhone'", TextView.class);
			target.etForgetpasswordEmail = finder.findRequiredViewAsType(source, R.id.et_forgetpassword_email, "field 'etForgetpasswordEmail'", EditText.class);
			View view;
			// The view is fetched untyped first because it serves both the field and the click
			// listener. castView then checks the type for the field.
			view = finder.findRequiredView(source, R.id.cv_forgetpassword_code, "field 'cvForgetpasswordCode' and method 'onClick'");
			target.cvForgetpasswordCode = (CaptchaView)finder.castView(view, R.id.cv_forgetpassword_code, "field 'cvForgetpasswordCode'");
			cvForgetpasswordCodeView = view;
			// Butter Knife's debouncing listener drops repeat clicks that arrive before the
			// previous one has been posted. This keeps a double tap from sending two requests.
			view.setOnClickListener(new DebouncingOnClickListener() {
				@Override
				public void doClick(View p0) {
					target.onClick(p0);
				}
			});
			view = finder.findRequiredView(source, R.id.btn_forgetpassword_nextstep, "field 'btnForgetpasswordNextstep' and method 'onClick'");
			target.btnForgetpasswordNextstep = (TextView)finder.castView(view, R.id.btn_forgetpassword_nextstep, "field 'btnForgetpasswordNextstep'");
			btnForgetpasswordNextstepView = view;
			view.setOnClickListener(new DebouncingOnClickListener() {
				@Override
				public void doClick(View p0) {
					target.onClick(p0);
				}
			});
			target.tvForgetpasswordError = finder.findRequiredViewAsType(source, R.id.tv_forgetpassword_error, "field 'tvForgetpasswordError'", TextView.class);
		}

		@Override
		public void unbind() {
			T target = this.target;
			// A second unbind throws here. That matters because the listener-removal lines below
			// would otherwise hit already-nulled fields.
			if (target == null) throw new IllegalStateException("Bindings already cleared.");

			target.tvForgetpasswordPhone = null;
			target.etForgetpasswordEmail = null;
			target.cvForgetpasswordCode = null;
			target.btnForgetpasswordNextstep = null;
			target.tvForgetpasswordError = null;

			// Removing the listeners breaks the views' hold on the anonymous listeners, which
			// capture target.
			cvForgetpasswordCodeView.setOnClickListener(null);
			cvForgetpasswordCodeView = null;
			btnForgetpasswordNextstepView.setOnClickListener(null);
			btnForgetpasswordNextstepView = null;

			this.target = null;
		}
	}
}
