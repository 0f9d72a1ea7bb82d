/*
 * Binds the AliPay withdrawal fragment's views for ButterKnife. bind creates an InnerUnbinder
 * whose constructor finds the name field, the account field and the next view in source, stores
 * them on the target and routes the next view's clicks to nextBtnClick. unbind undoes all of this
 * and can succeed once per bind, because it clears target and a second call then throws.
 */
package net.fenrezo.xuelets.ui.fragment;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import net.fenrezo.xuelets.R;

public class StartPickMoneyToAliPayFragment$$ViewBinder<T extends StartPickMoneyToAliPayFragment> implements ViewBinder<T> {


    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends StartPickMoneyToAliPayFragment> implements Unbinder {
        protected T target;
        /**
         * Kept so unbind can still remove the click listener after the target's own field has been
         * nulled.
         */
        private View view2131691363;


        protected InnerUnbinder(final T target, Finder finder, Object source) {

            this.target = target;

            target.mPersonNameEditText = finder.findRequiredViewAsType(source, R.id.et_pickMoney_personName, "field 'mPersonNameEditText'", EditText.class);
            target.mAliPayEditText = finder.findRequiredViewAsType(source, R.id.et_pickMoney_aliPayAccount, "field 'mAliPayEditText'", EditText.class);
            // The quoted description names the field and method in the error ButterKnife raises
            // when this id is missing from the layout.
            view2131691363 = finder.findRequiredView(source, R.id.tv_pickMoney_next, "field 'mNextView' and method 'nextBtnClick'");
            target.mNextView = view2131691363;
            ((View) view2131691363).setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    // Wrapped in a DebouncingOnClickListener, so quick repeated taps do not start
                    // several fee-rate requests.
                    target.nextBtnClick();
                }
            });
        }

        @Override
        public void unbind() {
            T t = target;
            // A null target means unbind already ran for this binding.
            if (t == null) throw new IllegalStateException("Bindings already cleared.");

            t.mPersonNameEditText = null;
            t.mAliPayEditText = null;
            t.mNextView = null;

            // Removing the listener first means the view no longer holds the anonymous class,
            // which captures the fragment.
            view2131691363.setOnClickListener(null);
            view2131691363 = null;

            this.target = null;

        }
    }
}
