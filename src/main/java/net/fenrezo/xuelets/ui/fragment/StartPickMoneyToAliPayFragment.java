/*
 * Collects the account holder's name and AliPay account for a withdrawal and passes them, with the
 * balance and a fetched fee rate, to PickMoneyToAliPayActivity. The balance travels in the bundle
 * that newInstance builds and onCreate reads. bindData looks up a previous withdrawal account;
 * when both account and name come back, it fills the fields and locks the name. Both fields report
 * edits to this fragment as their TextWatcher, so each change reruns validate, which enables the
 * next view while both fields are non-empty. Tapping next requests the fee rate first; on failure
 * a toast appears and nothing is launched.
 */
package net.fenrezo.xuelets.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import net.fenrezo.commons.base.XLBaseFragment;
import net.fenrezo.commons.protocol.ReqCallBack;
import net.fenrezo.commons.tools.ToastUtil;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.activity.pickmoney.PickMoneyToAliPayActivity;
import net.fenrezo.xuelets.ui.model.re.RE_DrawFeeRate;
import net.fenrezo.xuelets.ui.model.re.RE_GetDrawHistoryAccount;
import net.fenrezo.xuelets.utils.Api;

/**
 * 提现到支付宝
 */

public class StartPickMoneyToAliPayFragment extends XLBaseFragment implements TextWatcher {
    /**
     * Bundle key shared by newInstance and onCreate.
     */
    private static final String PARAM_BALANCE = "PARAM_BALANCE";
    @BindView(R.id.et_pickMoney_personName)
    EditText mPersonNameEditText;

    @BindView(R.id.et_pickMoney_aliPayAccount)
    EditText mAliPayEditText;

    @BindView(R.id.tv_pickMoney_next)
    View mNextView;

    /**
     * Stays 0 when the fragment is created without arguments.
     */
    private float mBalance;

    public static StartPickMoneyToAliPayFragment newInstance(float balance) {
        StartPickMoneyToAliPayFragment fragment = new StartPickMoneyToAliPayFragment();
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
            // getFloat returns 0 if the key is absent from the bundle.
            mBalance = arguments.getFloat(PARAM_BALANCE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_start_pick_money_to_ali_pay;
    }

    @Override
    protected void initViews() {
        // One watcher serves both fields; validate rereads both, so it does not matter which one
        // changed.
        mPersonNameEditText.addTextChangedListener(this);
        mAliPayEditText.addTextChangedListener(this);
    }

    @Override
    public void bindData() {
        displayLoadingDlg(R.string.notify_Loading);
        // The loading dialog shown above is dismissed in both callbacks.
        Api.ready().getDrawHistoryAccount("1", new ReqCallBack<RE_GetDrawHistoryAccount>() {
            @Override
            public void onReqFailed(String errorMessage) {
                dismissLoadingDlg();
            }

            @Override
            public void onReqSuccess(RE_GetDrawHistoryAccount result) {
                dismissLoadingDlg();
                // Prefill happens when both values are present; otherwise the fields keep whatever
                // the user has typed.
                if (!TextUtils.isEmpty(result.account) && !TextUtils.isEmpty(result.accountName)) {
                    mAliPayEditText.setText(result.account);
                    mAliPayEditText.requestFocus();
                    mPersonNameEditText.setText(result.accountName);
                    // Once prefilled, the name cannot be edited and stays paired with the returned
                    // account.
                    mPersonNameEditText.setEnabled(false);
                    // Both fields now hold text, so this enables the next view.
                    validate();
                }
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Example: name "A" and an empty account give false, and the next view stays disabled.
        validate();
    }

    /**
     * The view binder connects this to the next view's click.
     */
    @OnClick
    void nextBtnClick() {
        getFeeRate();
    }

    /**
     * Uses toString on the field text, so an empty field yields "" and counts as empty.
     */
    private void validate() {
        String personName = mPersonNameEditText.getText().toString();
        String aliPayAccount = mAliPayEditText.getText().toString();

        // 未完全输入
        boolean flag = !TextUtils.isEmpty(personName) && !TextUtils.isEmpty(aliPayAccount);
        mNextView.setEnabled(flag);
    }

    private void getFeeRate() {
        displayLoadingDlg(R.string.notify_Loading);
        // The loading dialog is dismissed in both callbacks before any toast or navigation.
        Api.ready().getDrawFeeRate("1", new ReqCallBack<RE_DrawFeeRate>() {
            @Override
            public void onReqFailed(String errorMessage) {
                dismissLoadingDlg();
                ToastUtil.shortShow(getContext(), "获取信息失败，请稍后再试！");
            }

            @Override
            public void onReqSuccess(RE_DrawFeeRate result) {
                dismissLoadingDlg();
                // The field values are read when the response arrives, not when next was tapped,
                // so edits made during the request are the ones sent.
                PickMoneyToAliPayActivity.start(
                        getActivity(), 1, mPersonNameEditText.getText().toString(),
                        mAliPayEditText.getText().toString(),
                        mBalance, result);
            }
        });
    }

    /**
     * Always returns false.
     */
    @Override
    public boolean doAction(String eventType, Object t) {
        return false;
    }
}
