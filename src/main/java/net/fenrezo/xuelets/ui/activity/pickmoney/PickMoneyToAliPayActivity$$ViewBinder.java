/*
 * Binds the withdraw-to-Alipay screen's views and click handlers. bind returns an InnerUnbinder
 * whose constructor looks up six required views in source and stores them in the target activity's
 * fields. It also attaches debounced click listeners to the pick-all text and the submit button,
 * and both forward to target.onClick. unbind reverses this by nulling the fields and detaching
 * both listeners, and it may be called only once.
 */
package net.fenrezo.xuelets.ui.activity.pickmoney;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import net.fenrezo.xuelets.R;

/**
 * All lookups run eagerly inside the InnerUnbinder constructor, so a required view that cannot be
 * found fails at bind time rather than on first use.
 */
public class PickMoneyToAliPayActivity$$ViewBinder<T extends PickMoneyToAliPayActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends PickMoneyToAliPayActivity> implements Unbinder {
    protected T target;
    /**
     * These are kept apart from the target's fields so that unbind can still detach the listeners
     * after those fields have been nulled.
     */
    private View boundPickAllView;
    private View boundSubmitView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      target.tvPickmoneytoalipayPaymoney = finder.findRequiredViewAsType(source, R.id.tv_pickmoneytoalipay_paymoney, "field 'tvPickmoneytoalipayPaymoney'", TextView.class);
      target.tvPickmoneytoalipayEmail = finder.findRequiredViewAsType(source, R.id.tv_pickmoneytoalipay_email, "field 'tvPickmoneytoalipayEmail'", TextView.class);
      target.etPickmoneytoalipayMoney = finder.findRequiredViewAsType(source, R.id.et_pickmoneytoalipay_money, "field 'etPickmoneytoalipayMoney'", EditText.class);
      target.tvPickmoneytoalipayAllmoney = finder.findRequiredViewAsType(source, R.id.tv_pickmoneytoalipay_allmoney, "field 'tvPickmoneytoalipayAllmoney'", TextView.class);
      // The view is fetched as a plain View first because the same instance becomes the field
      // value and the host of the click listener.
      View view = finder.findRequiredView(source, R.id.tv_pickmoneytoalipay_pickall, "field 'tvPickmoneytoalipayPickall' and method 'onClick'");
      target.tvPickmoneytoalipayPickall = (TextView) finder.castView(view, R.id.tv_pickmoneytoalipay_pickall, "field 'tvPickmoneytoalipayPickall'");
      boundPickAllView = view;
      // The debouncing listener ignores a second click that arrives while the first is still
      // pending, so a quick double tap does not reach onClick twice.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      View view1 = finder.findRequiredView(source, R.id.btn_pickmoneytoalipay_submit, "field 'btnPickmoneytoalipaySubmit' and method 'onClick'");
      target.btnPickmoneytoalipaySubmit = (Button) finder.castView(view1, R.id.btn_pickmoneytoalipay_submit, "field 'btnPickmoneytoalipaySubmit'");
      boundSubmitView = view1;
      view1.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A null target means the bindings were already cleared, so a second unbind fails with a
      // clear message instead of a null dereference.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.tvPickmoneytoalipayPaymoney = null;
      target.tvPickmoneytoalipayEmail = null;
      target.etPickmoneytoalipayMoney = null;
      target.tvPickmoneytoalipayAllmoney = null;
      target.tvPickmoneytoalipayPickall = null;
      target.btnPickmoneytoalipaySubmit = null;
      //释放控件资源。
      boundPickAllView.setOnClickListener(null);
      boundPickAllView = null;
      boundSubmitView.setOnClickListener(null);
      boundSubmitView = null;
      // The target is cleared last because it is the flag that unbind checks before doing any
      // work.
      this.target = null;
    }
  }
}
