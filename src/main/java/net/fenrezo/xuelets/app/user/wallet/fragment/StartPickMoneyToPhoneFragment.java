/*
 * Lets the user top up a mobile phone from the wallet balance. Typing an 11-character number that
 * passes PhoneUtil's non-strict check stores it in mPhone, shows the operator name and enables the
 * 30, 50 and 100 buttons. Tapping an amount stores it in mAmount and, if the balance covers it,
 * opens InputPasswordActivity for a result. When that returns RESULT_OK, the password is stored in
 * mPassword and chargePhone() sends phone, amount and password together. The server's status
 * string decides the outcome: it posts PickMoneyEvent and opens the charge detail, shows a
 * wrong-password dialog offering retry or recovery, or shows an error toast.
 */
package net.fenrezo.xuelets.app.user.wallet.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.tools.PhoneUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.util.Api;
import net.fenrezo.xuelets.app.user.wallet.activity.ChargePhoneDetailActivity;
import net.fenrezo.xuelets.app.user.wallet.activity.InputPasswordActivity;
import net.fenrezo.xuelets.app.user.wallet.activity.VerifyPhoneNoActivity;
import net.fenrezo.xuelets.app.user.wallet.event.PickMoneyEvent;
import net.fenrezo.xuelets.app.user.wallet.model.RE_ChargePhone;
import net.fenrezo.xuelets.app.user.wallet.view.DoubleSideTextView;

public class StartPickMoneyToPhoneFragment extends XLBaseFragment {
    /**
     * Only REQUEST_GETPASSWORD is acted on in onActivityResult; REQUEST_FORGETPASSWORD is only
     * sent to VerifyPhoneNoActivity.
     */
    private static final int REQUEST_GETPASSWORD = 1001;
    private static final int REQUEST_FORGETPASSWORD = 1002;
    /**
     * Status values compared with getIsCharge(); failure and charging are handled the same way.
     */
    private static final String CODE_CHARGING = "1";
    private static final String CODE_FAIL = "0";
    private static final String CODE_PWD_WRONG = "3";
    private static final String PARAM_BALANCE = "PARAM_BALANCE";


    EditText etPickmoneyPhone;
    Button btnMoney30;
    Button btnMoney50;
    Button btnMoney100;
    DoubleSideTextView llPickmoneytophoneMoney;
    TextView tvPickmoneytophoneBelong;
    private float mBalance;
    /**
     * Holds the last number that passed validation; it is not cleared when the text later becomes
     * invalid, but the amount buttons are disabled then.
     */
    private String mPhone;
    private String mAmount;
    private String mPassword;

    /**
     * Needs mPhone, mAmount and mPassword to be set already; it is only called from
     * onActivityResult after a password comes back.
     */
    private void chargePhone() {
        Api.ready.chargePhone(mPhone, mAmount, mPassword).request(new ReqCallBack<RE_ChargePhone>() {
            @Override
            public void onReqSuccess(RE_ChargePhone reChargePhone) {

                // For both "0" and "1", subscribers get a PickMoneyEvent, the detail screen opens
                // for the returned relate id and the host activity closes.
                if (reChargePhone.getIsCharge().equals(CODE_FAIL) || reChargePhone.getIsCharge().equals(CODE_CHARGING)) {
                    RxBusManager.getInstance().post(new PickMoneyEvent());
                    ChargePhoneDetailActivity.start(getActivity(), 1, reChargePhone.getRelateId());
                    getActivity().finish();
                } else if (reChargePhone.getIsCharge().equals(CODE_PWD_WRONG)) {
                    // The dialog is always anchored to the 30 button, whichever amount was chosen.
                    showPayPasswordErrorDialog(reChargePhone.getMessage(), btnMoney30, new XLAlertPopup.IDialogClickListener(){
                        @Override
                        public void onClick(View anchor, boolean positive) {
                            // A non-positive click goes to phone verification; a positive click
                            // reopens password entry with the same phone and amount, and that
                            // leads back to chargePhone().
                            if (!positive) {
                                VerifyPhoneNoActivity.start(getActivity(), REQUEST_FORGETPASSWORD);
                                return;
                            }
                            InputPasswordActivity.show(StartPickMoneyToPhoneFragment.this, REQUEST_GETPASSWORD, mPhone, mAmount);
                        }
                    });
                } else {
                    showOpenApiErrorToast(reChargePhone.getMessage());
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                // No state is reset on a request failure, so the same amount can be tapped again.
                ToastUtil.xToast(errorMsg);
            }
        });
    }


    public static StartPickMoneyToPhoneFragment newInstance(float balance) {
        StartPickMoneyToPhoneFragment fragment = new StartPickMoneyToPhoneFragment();
        Bundle args = new Bundle();
        args.putFloat(PARAM_BALANCE, balance);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_start_pick_money_to_phone;
    }

    @Override
    protected void initViews() {
        etPickmoneyPhone = bindView(R.id.et_pickmoney_phone);
        btnMoney30 = bindViewWithClick(R.id.btn_money_30);
        btnMoney50 = bindViewWithClick(R.id.btn_money_50);
        btnMoney100 = bindViewWithClick(R.id.btn_money_100);
        llPickmoneytophoneMoney = bindView(R.id.ll_pickmoneytophone_money);
        tvPickmoneytophoneBelong = bindView(R.id.tv_pickmoneytophone_belong);
        // Shows the balance to two decimals, for example 12.5 becomes "钱包余额¥12.50"; this uses
        // mBalance as read in onCreate.
        llPickmoneytophoneMoney.setRightText(String.format("钱包余额¥%.2f", mBalance));
        etPickmoneyPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only a length of exactly 11 triggers validation; for example, 10 characters
                // disable and deselect all amount buttons and clear the operator label.
                boolean phoneNumberEntered = editable.toString().length() == 11; // 判断用户是否输入了11位
                if (phoneNumberEntered) {
                    // A valid number is stored in mPhone and its operator name is shown in
                    // parentheses.
                    if (PhoneUtil.isMobileNumNonStrict(editable.toString())) {
                        mPhone = etPickmoneyPhone.getText().toString();
                        tvPickmoneytophoneBelong.setText(String.format("(%s)", PhoneUtil.getMobileOperatorName(mPhone)));
                        btnMoney30.setEnabled(true);
                        btnMoney50.setEnabled(true);
                        btnMoney100.setEnabled(true);
                    } else {
                        // An invalid 11-character entry disables the buttons but does not clear
                        // their selected state, unlike the other branch.
                        tvPickmoneytophoneBelong.setText("");
                        showToast("请输入正确手机号");
                        btnMoney30.setEnabled(false);
                        btnMoney50.setEnabled(false);
                        btnMoney100.setEnabled(false);
                    }
                } else {
                    tvPickmoneytophoneBelong.setText("");
                    btnMoney30.setEnabled(false);
                    btnMoney50.setEnabled(false);
                    btnMoney100.setEnabled(false);
                    btnMoney30.setSelected(false);
                    btnMoney50.setSelected(false);
                    btnMoney100.setSelected(false);
                }
            }
        });
    }

    @Override
    public void bindDatas() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The password extra is read only on RESULT_OK, so a cancelled password screen sends
        // nothing.
        if (requestCode == REQUEST_GETPASSWORD && resultCode == Activity.RESULT_OK) {
            mPassword = data.getStringExtra("PARAM_RESULT_PWD");
            this.chargePhone();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each amount button selects itself, deselects the other two and records mAmount even when
        // the balance is too low. For example, with a balance of 45, tapping 30 opens password
        // entry, while tapping 50 or 100 only shows the low-balance toast.
        if (id == R.id.btn_money_30) {
            btnMoney30.setSelected(true);
            btnMoney50.setSelected(false);
            btnMoney100.setSelected(false);
            mAmount = "30";
            if (mBalance < 30) {
                ToastUtil.toastBottom(getActivity(), "钱包余额不足!");
            } else {
                InputPasswordActivity.show(StartPickMoneyToPhoneFragment.this, REQUEST_GETPASSWORD, mPhone, "30");
            }

        } else if (id == R.id.btn_money_50) {
            btnMoney30.setSelected(false);
            btnMoney50.setSelected(true);
            btnMoney100.setSelected(false);
            mAmount = "50";

            if (mBalance < 50) {
                ToastUtil.toastBottom(getActivity(), "钱包余额不足!");
            } else {
                InputPasswordActivity.show(StartPickMoneyToPhoneFragment.this, REQUEST_GETPASSWORD, mPhone, "50");
            }
        } else if (id == R.id.btn_money_100) {
            btnMoney30.setSelected(false);
            btnMoney50.setSelected(false);
            btnMoney100.setSelected(true);
            mAmount = "100";
            if (mBalance < 100) {
                ToastUtil.toastBottom(getActivity(), "钱包余额不足!");
            } else {
                InputPasswordActivity.show(StartPickMoneyToPhoneFragment.this, REQUEST_GETPASSWORD, mPhone, "100");
            }

        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the views are bound, so mBalance is ready for the balance label in
        // initViews.
        Bundle args = getArguments();
        if (args != null) {
            mBalance = args.getFloat(PARAM_BALANCE);
        }
    }

    /**
     * 支付密码错误的弹窗
     */
    public void showPayPasswordErrorDialog(String content, View anchor, XLAlertPopup.IDialogClickListener listener) {
        // A null or empty server message falls back to a default wrong-password text.
        String tempContent = TextUtils.isEmpty(content) ? "支付密码错误，请重试！" : content;
        new XLAlertPopup.Builder(getActivity(), anchor)
                .setTitle("提醒")
                .setContent(tempContent)
                .setNegativeText("忘记密码")
                .setPositiveText("重试")
                .setDialogClickListener(listener)
                .build()
                .show();
    }

    @Override
    public boolean doAction(String actionType, Object var) {
        return false;
    }
}
