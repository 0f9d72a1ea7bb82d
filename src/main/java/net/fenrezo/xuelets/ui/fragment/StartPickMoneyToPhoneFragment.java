/*
 * Tops up a mobile number from the wallet balance with one of three fixed amounts. Typing in the
 * phone field enables the amount buttons once the text is 11 characters and passes
 * PhoneUtil.isMobileNum, and shows the operator name. Tapping an amount selects it, stores it in
 * mAmount and, if the balance covers it, opens InputPasswordActivity for a result.
 * onActivityResult takes the returned password and calls chargePhone. The response either opens
 * the charge detail screen and finishes the activity, offers a retry or a password reset when the
 * password is wrong, or shows the server message. mPhone, mAmount and mPassword carry the state
 * between these steps.
 */
package net.fenrezo.xuelets.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import net.fenrezo.commons.base.XLBaseFragment;
import net.fenrezo.commons.manager.RxBusManager;
import net.fenrezo.commons.protocol.ReqCallBack;
import net.fenrezo.commons.tools.PopWindowUtils;
import net.fenrezo.commons.tools.ToastUtil;
import net.fenrezo.commons.tools.common.PhoneUtil;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.activity.pickmoney.ChargePhoneDetailActivity;
import net.fenrezo.xuelets.ui.activity.pickmoney.InputPasswordActivity;
import net.fenrezo.xuelets.ui.activity.pickmoney.VerifyPhoneNoActivity;
import net.fenrezo.xuelets.ui.model.re.RE_ChargePhone;
import net.fenrezo.xuelets.ui.widget.custom.DoubleSideTextView;
import net.fenrezo.xuelets.ui.widget.event.PickMoneyEvent;
import net.fenrezo.xuelets.utils.Api;
import net.fenrezo.xuelets.utils.helper.UIUtils;

public class StartPickMoneyToPhoneFragment extends XLBaseFragment {


    private static final String PARAM_BALANCE = "PARAM_BALANCE";
    /**
     * Compared with RE_ChargePhone.getIsCharge; this code and CODE_FAIL both lead to the detail
     * screen.
     */
    private static final String CODE_CHARGING = "1";
    private static final String CODE_FAIL = "0";
    /**
     * This code opens the wrong-password dialog.
     */
    private static final String CODE_PWD_WRONG = "3";

    private static final int REQUEST_FORGETPASSWORD = 1002;
    /**
     * When this request code comes back with RESULT_OK, chargePhone runs with the returned
     * password.
     */
    private static final int REQUEST_GETPASSWORD = 1001;


    @BindView(R.id.et_pickmoney_phone)
    EditText etPickmoneyPhone;
    @BindView(R.id.btn_money_30)
    Button btnMoney30;
    @BindView(R.id.btn_money_50)
    Button btnMoney50;
    @BindView(R.id.btn_money_100)
    Button btnMoney100;
    @BindView(R.id.ll_pickmoneytophone_money)
    DoubleSideTextView llPickmoneytophoneMoney;
    @BindView(R.id.tv_pickmoneytophone_belong)
    TextView tvPickmoneytophoneBelong;
    private float mBalance;
    /**
     * Set whenever the field holds an 11-character number that passes isMobileNum.
     */
    private String mPhone;
    /**
     * Set by onClick before the balance check, so it holds the last tapped amount even when that
     * amount was refused.
     */
    private String mAmount;
    /**
     * Filled from the password screen's result just before chargePhone.
     */
    private String mPassword;

    public static StartPickMoneyToPhoneFragment newInstance(float balance) {
        StartPickMoneyToPhoneFragment fragment = new StartPickMoneyToPhoneFragment();
        Bundle args = new Bundle();
        args.putFloat(PARAM_BALANCE, balance);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            mBalance = arguments.getFloat(PARAM_BALANCE);
        }
    }


    @Override
    public void bindData() {

    }

    @Override
    public boolean doAction(String eventType, Object t) {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_start_pick_money_to_phone;
    }

    @Override
    protected void initViews() {
        // Example: a balance of 12.5 shows as "钱包余额¥12.50".
        llPickmoneytophoneMoney.setRightText(String.format("钱包余额\u00a5%.2f", mBalance));
        etPickmoneyPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only an exact length of 11 is checked for validity; shorter or longer text goes
                // to the else branch, which also clears any selected amount.
                boolean flag = s.toString().length() == 11;
                if (flag) {
                    // An 11-character string that fails isMobileNum shows a toast and disables the
                    // buttons but leaves the selection as it was.
                    if (PhoneUtil.isMobileNum(s.toString())) {
                        mPhone = etPickmoneyPhone.getText().toString();
                        tvPickmoneytophoneBelong.setText(String.format("(%s)", PhoneUtil.getMobileOperatorName(mPhone)));
                        btnMoney30.setEnabled(true);
                        btnMoney50.setEnabled(true);
                        btnMoney100.setEnabled(true);
                    } else {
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

    @OnClick({R.id.btn_money_30, R.id.btn_money_50, R.id.btn_money_100})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_money_30:
                btnMoney30.setSelected(true);
                btnMoney50.setSelected(false);
                btnMoney100.setSelected(false);
                mAmount = "30";
                // Example: with a balance of 45.5, the 30 button proceeds to the password screen,
                // while 50 shows the insufficient-balance toast and stays selected.
                if (mBalance < 30) {
                    ToastUtil.toastBottom(getActivity(), "钱包余额不足!");
                } else {
                    InputPasswordActivity.show(this, REQUEST_GETPASSWORD, mPhone, "30");
                }
                break;
            case R.id.btn_money_50:
                btnMoney30.setSelected(false);
                btnMoney50.setSelected(true);
                btnMoney100.setSelected(false);
                mAmount = "50";
                if (mBalance < 50) {
                    ToastUtil.toastBottom(getActivity(), "钱包余额不足!");
                } else {
                    InputPasswordActivity.show(this, REQUEST_GETPASSWORD, mPhone, "50");
                }
                break;
            case R.id.btn_money_100:
                btnMoney30.setSelected(false);
                btnMoney50.setSelected(false);
                btnMoney100.setSelected(true);
                mAmount = "100";
                if (mBalance < 100) {
                    ToastUtil.toastBottom(getActivity(), "钱包余额不足!");
                } else {
                    InputPasswordActivity.show(this, REQUEST_GETPASSWORD, mPhone, "100");
                }
            default:
                break;
        }
    }

    private void chargePhone() {
        // Depends on mPhone, mAmount and mPassword having been set by the text watcher, onClick
        // and onActivityResult.
        Api.ready().chargePhone(mPhone, mAmount, mPassword,
                new ReqCallBack<RE_ChargePhone>() {
                    @Override
                    public void onReqFailed(String errorMessage) {
                        // A failure with an empty message is silently ignored.
                        if (!TextUtils.isEmpty(errorMessage)) {
                            showToast(errorMessage);
                        }
                    }

                    @Override
                    public void onReqSuccess(RE_ChargePhone result) {
                        if (result.getIsCharge().equals(CODE_FAIL)
                                || result.getIsCharge().equals(CODE_CHARGING)) {
                            // 进入手机充值详情界面，继续等待充值，并刷新钱包余额
                            RxBusManager.getInstance().post(new PickMoneyEvent());
                            // getActivity is null if the fragment is detached when the response
                            // arrives; then nothing is started or finished.
                            Activity activity = getActivity();
                            if (activity != null) {
                                ChargePhoneDetailActivity.start(activity, 1,
                                        result.getRelateId());
                                activity.finish();
                            }
                        } else if (result.getIsCharge().equals(CODE_PWD_WRONG)) {
                            // 密码错误
                            UIUtils.showPayPasswordErrorDialog(getActivity(),
                                    result.getMessage(), btnMoney30, new PopWindowUtils.IDialogClickCallback() {

                                        @Override
                                        public void onClick(View v, boolean retry) {
                                            // retry false opens phone verification for a password
                                            // reset; true reopens the password screen with the
                                            // same phone and amount, whose result comes back
                                            // through onActivityResult.
                                            if (!retry) {
                                                VerifyPhoneNoActivity.start(getActivity(),
                                                        REQUEST_FORGETPASSWORD);
                                            } else {
                                                InputPasswordActivity.show(StartPickMoneyToPhoneFragment.this,
                                                        REQUEST_GETPASSWORD, mPhone, mAmount);
                                            }
                                        }

                                    });
                        } else {
                            // Any other code shows the server message.
                            showOpenApiErrorToast(result.getMessage());
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled password screen or any other request code does nothing.
        if (requestCode == REQUEST_GETPASSWORD && resultCode == Activity.RESULT_OK) {
            // Read with the key "PARAM_RESULT_PWD", which the password screen puts in its result.
            mPassword = data.getStringExtra("PARAM_RESULT_PWD");
            chargePhone();
        }
    }
}
