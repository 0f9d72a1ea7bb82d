package net.fenrezo.xuelets.ui.widget.custom.circle;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.b;
import butterknife.internal.c;

import net.fenrezo.xuelets.R;

/**
 * Assigns mTvAddress and mTvTime from their layout ids. The join count and content views are
 * looked up with findViewById in bindData.
 */
public class CircleActView$$ViewBinder<T extends CircleActView> implements c<T> {
  @Override
  public Unbinder bind(b finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends CircleActView> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, b finder, Object source) {
      this.target = target;

      target.mTvAddress = finder.a(source, R.id.tv_act_address, "field 'mTvAddress'", TextView.class);
      target.mTvTime = finder.a(source, R.id.tv_act_time, "field 'mTvTime'", TextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind throws. Nulling the fields drops the target's view references.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mTvAddress = null;
      target.mTvTime = null;

      this.target = null;
    }
  }
}
