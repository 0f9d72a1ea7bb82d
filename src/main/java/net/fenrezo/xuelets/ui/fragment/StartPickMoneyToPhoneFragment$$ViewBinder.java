/*
 * Binds the phone top-up fragment's views for ButterKnife: the phone field, the three amount
 * buttons, the balance row and the operator label. Each button is stored on the target and routed
 * through a debounced listener to the shared onClick, which receives the clicked view. unbind
 * nulls all six target fields, detaches the three listeners and clears target, so a second call
 * throws.
 */
package net.fenrezo.xuelets.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.widget.custom.DoubleSideTextView;

public class StartPickMoneyToPhoneFragment$$ViewBinder<T extends StartPickMoneyToPhoneFragment> implements ViewBinder<T> {


    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends StartPickMoneyToPhoneFragment> implements Unbinder {
        protected T target;
        /**
         * Kept so unbind can detach the 30 button's listener after the target field has been
         * cleared.
         */
        private View view2131691367;
        /**
         * Kept so unbind can detach the 50 button's listener after the target field has been
         * cleared.
         */
        private View view2131691368;
        /**
         * Kept so unbind can detach the 100 button's listener after the target field has been
         * cleared.
         */
        private View view2131691369;


        protected InnerUnbinder(final T target, Finder finder, Object source) {

            this.target = target;

            target.etPickmoneyPhone = finder.findRequiredViewAsType(source, R.id.et_pickmoney_phone, "field 'etPickmoneyPhone'", EditText.class);
            // The description string appears in the error ButterKnife raises if the id is not in
            // the layout.
            view2131691367 = finder.findRequiredView(source, R.id.btn_money_30, "field 'btnMoney30' and method 'onClick'");
            // castView checks the found view against Button and reports the field name if the type
            // does not match.
            target.btnMoney30 = (Button) finder.castView(view2131691367, R.id.btn_money_30, "field 'btnMoney30'");
            ((View) view2131691367).setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    // Passes the clicked view so onClick can switch on its id.
                    target.onClick(p0);
                }
            });
            view2131691368 = finder.findRequiredView(source, R.id.btn_money_50, "field 'btnMoney50' and method 'onClick'");
            target.btnMoney50 = (Button) finder.castView(view2131691368, R.id.btn_money_50, "field 'btnMoney50'");
            ((View) view2131691368).setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
            view2131691369 = finder.findRequiredView(source, R.id.btn_money_100, "field 'btnMoney100' and method 'onClick'");
            target.btnMoney100 = (Button) finder.castView(view2131691369, R.id.btn_money_100, "field 'btnMoney100'");
            ((View) view2131691369).setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
            // The balance row is a DoubleSideTextView, and the fragment writes the balance into
            // its right text.
            target.llPickmoneytophoneMoney = finder.findRequiredViewAsType(source, R.id.ll_pickmoneytophone_money, "field 'llPickmoneytophoneMoney'", DoubleSideTextView.class);
            target.tvPickmoneytophoneBelong = finder.findRequiredViewAsType(source, R.id.tv_pickmoneytophone_belong, "field 'tvPickmoneytophoneBelong'", TextView.class);
        }

        @Override
        public void unbind() {
            T t = target;
            // A null target means this binding was already cleared.
            if (t == null) throw new IllegalStateException("Bindings already cleared.");

            t.etPickmoneyPhone = null;
            t.btnMoney30 = null;
            t.btnMoney50 = null;
            t.btnMoney100 = null;
            t.llPickmoneytophoneMoney = null;
            t.tvPickmoneytophoneBelong = null;

            // Each listener is removed before its reference is dropped, so the buttons stop
            // holding listeners that capture the fragment.
            view2131691367.setOnClickListener(null);
            view2131691367 = null;
            view2131691368.setOnClickListener(null);
            view2131691368 = null;
            view2131691369.setOnClickListener(null);
            view2131691369 = null;

            this.target = null;

        }
    }
}
