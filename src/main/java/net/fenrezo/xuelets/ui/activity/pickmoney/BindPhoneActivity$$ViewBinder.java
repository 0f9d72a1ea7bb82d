/*
 * Binds the views of BindPhoneActivity's layout to its fields and routes clicks on four views to
 * its onClick, all inside the InnerUnbinder constructor that bind creates. Views that received a
 * listener are kept in the view2131690272-style fields so unbind can detach those listeners and
 * then null every field it set. Each unbinder can be used only once.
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

public class BindPhoneActivity$$ViewBinder<T extends BindPhoneActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new BindPhoneActivity$$ViewBinder.InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends BindPhoneActivity> implements Unbinder {
    protected T target;

    /**
     * Each of these fields holds a view that got a click listener here, so unbind can remove that
     * listener afterwards.
     */
    private View view2131690272;

    private View view2131690273;

    private View view2131690541;

    private View view2131690884;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      // A required lookup throws, naming the quoted field, when the view is absent or of another
      // type, so a layout mismatch shows up at bind time rather than as a null field later.
      target.mEditTextPhone = finder.findRequiredViewAsType(source, R.id.tv_bindphone_phone, "field 'mEditTextPhone'", EditText.class);
      target.mEditTextCode = finder.findRequiredViewAsType(source, R.id.et_bindphone_email, "field 'mEditTextCode'", EditText.class);
      target.mTextViewError = finder.findRequiredViewAsType(source, R.id.tv_bindphone_error, "field 'mTextViewError'", TextView.class);
      // The captcha view serves as both a field and a click source, so it is found once, cast for
      // the field, and reused for the listener.
      View view = finder.findRequiredView(source, R.id.cv_bindphone_code, "field 'mCaptchaView' and method 'onClick'");
      target.mCaptchaView = (CaptchaView) finder.castView(view, R.id.cv_bindphone_code, "field 'mCaptchaView'");
      view2131690272 = view;
      // The debouncing listener drops clicks that arrive before it re-enables itself on the main
      // thread, so a quick double tap reaches target.onClick once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.tv_bindphone_nextstep, "field 'mNextBtn' and method 'onClick'");
      target.mNextBtn = view;
      view2131690273 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      // The title controls get only a listener and no field; the activity tells them apart by id
      // in onClick.
      view = finder.findRequiredView(source, R.id.title_left_image, "method 'onClick'");
      view2131690541 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.title_right_text, "method 'onClick'");
      view2131690884 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }

    public void unbind() {
      // A second call throws, because target is nulled at the end of the first.
      if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
      T target = this.target;

      target.mEditTextPhone = null;
      target.mEditTextCode = null;
      target.mTextViewError = null;
      target.mCaptchaView = null;
      target.mNextBtn = null;

      // Listeners are removed before the view references are dropped, so the views stop holding
      // the anonymous listeners that capture target.
      view2131690272.setOnClickListener(null);
      view2131690272 = null;
      view2131690273.setOnClickListener(null);
      view2131690273 = null;
      view2131690541.setOnClickListener(null);
      view2131690541 = null;
      view2131690884.setOnClickListener(null);
      view2131690884 = null;

      this.target = null;
    }
  }
}
