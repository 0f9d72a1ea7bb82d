/*
 * Fills the three view fields of a MyWalletActivity from a view source and later clears them. bind
 * creates an InnerUnbinder whose constructor does the lookups. The returned Unbinder keeps the
 * target until unbind nulls the fields and drops it, so a second unbind throws.
 */
package net.fenrezo.xuelets.ui.activity.briberymoney;

import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import net.fenrezo.xuelets.R;

public class MyWalletActivity$$ViewBinder<T extends MyWalletActivity> implements ViewBinder<T> {
    public Unbinder bind(Finder finder, T target, Object source) {
        return new InnerUnbinder(target, finder, source);
    }

    protected static class InnerUnbinder<T extends MyWalletActivity> implements Unbinder {
        protected T target;

        protected InnerUnbinder(T target, Finder finder, Object source) {
            this.target = target;
            // Each lookup is required, so a missing id fails at bind time; the quoted string names
            // the field in that failure message.
            target.mTvFrozenAmount = finder.findRequiredViewAsType(source, R.id.tv_frozen_amount_my_wallet, "field 'mTvFrozenAmount'", TextView.class);
            target.btnGoodLuck = finder.findRequiredViewAsType(source, R.id.bt_hongyun, "field 'btnGoodLuck'", ImageButton.class);
            target.mTitleRightImageView = finder.findRequiredView(source, R.id.title_right_image, "field 'mTitleRightImageView'");
        }

        public void unbind() {
            T target = this.target;
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            target.mTvFrozenAmount = null;
            target.btnGoodLuck = null;
            target.mTitleRightImageView = null;

            this.target = null;
        }
    }
}
