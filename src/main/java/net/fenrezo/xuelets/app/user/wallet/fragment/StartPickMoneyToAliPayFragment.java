/*
 * Collects the Alipay account and the account holder's name for a wallet withdrawal and then hands
 * them to PickMoneyToAliPayActivity. When data is bound, it asks the server for the previously
 * used withdrawal account and, if one comes back, pre-fills both fields and locks the name. Both
 * fields share one text watcher, so any edit re-runs validate(), which enables the next button
 * only while both fields have text. Pressing next first fetches the fee rate, and only on success
 * starts the activity with the two field values, the balance taken from the arguments and the
 * fee-rate result.
 */
package net.fenrezo.xuelets.app.user.wallet.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.util.Api;
import net.fenrezo.xuelets.app.user.wallet.activity.PickMoneyToAliPayActivity;
import net.fenrezo.xuelets.app.user.wallet.model.RE_DrawFeeRate;
import net.fenrezo.xuelets.app.user.wallet.model.RE_GetDrawHistoryAccount;

public class StartPickMoneyToAliPayFragment extends XLBaseFragment implements TextWatcher {

    /**
     * Bundle key written by newInstance and read back in onCreate.
     */
    private static final String PARAM_BALANCE = "PARAM_BALANCE";
    EditText mAliPayEditText;
    EditText mPersonNameEditText;
    View mNextView;

    /**
     * Balance passed in through the arguments; it stays 0 when no arguments are set, and it is
     * only forwarded, never checked here.
     */
    private float mBalance;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_start_pick_money_to_ali_pay;
    }

    @Override
    protected void initViews() {
        mPersonNameEditText = bindView(R.id.et_pickMoney_personName);
        mAliPayEditText = bindView(R.id.et_pickMoney_aliPayAccount);
        mNextView = bindViewWithClick(R.id.tv_pickMoney_next);

        // The fragment itself is the watcher for both fields, so editing either one calls
        // afterTextChanged and then validate().
        mPersonNameEditText.addTextChangedListener(this);
        mAliPayEditText.addTextChangedListener(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (null != args) {
            mBalance = args.getFloat(PARAM_BALANCE);
        }
    }

    @Override
    public void bindDatas() {
        displayLoadingDlg(R.string.notify_Loading);
        Api.ready.getDrawHistoryAccount("1").request(new ReqCallBack<RE_GetDrawHistoryAccount>() {
            @Override
            public void onReqSuccess(RE_GetDrawHistoryAccount result) {
                dismissLoadingDlg();
                // Pre-fills only when the server returns both an account and a name; if either is
                // empty, the fields stay as they are and the user types both.
                if (!TextUtils.isEmpty(result.account) && !TextUtils.isEmpty(result.accountName)) {
                    //预加载
                    mAliPayEditText.setText(result.account);
                    mAliPayEditText.requestFocus();
                    mPersonNameEditText.setText(result.accountName);
                    // The pre-filled name field is disabled, so only the account can be edited
                    // after a pre-fill.
                    mPersonNameEditText.setEnabled(false);
                    // Re-evaluates the next button against the pre-filled values.
                    validate();
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                // On failure the fields stay empty and the next button stays disabled until the
                // user fills both in.
                ToastUtil.xToast(errorMsg);
            }

        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_pickMoney_next) {
            getFeeRate();
        }
    }

    /**
     * The field texts are read when the fee-rate response arrives, not when next is clicked, so
     * edits made while loading are what gets passed on.
     */
    private void getFeeRate() {
        displayLoadingDlg(R.string.notify_Loading);
        Api.ready.getDrawFeeRate("1").request(new ReqCallBack<RE_DrawFeeRate>() {
            @Override
            public void onReqSuccess(RE_DrawFeeRate result) {
                dismissLoadingDlg();
                PickMoneyToAliPayActivity.start(getActivity(), 1, mPersonNameEditText.getText().toString(), mAliPayEditText.getText().toString(),
                        mBalance, result);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                ToastUtil.xToast(errorMsg);
            }
        });
    }

    @Override
    public boolean doAction(String actionType, Object var) {
        return false;
    }

    public static StartPickMoneyToAliPayFragment newInstance(float balance) {
        StartPickMoneyToAliPayFragment fragment = new StartPickMoneyToAliPayFragment();
        Bundle args = new Bundle();
        args.putFloat(PARAM_BALANCE, balance);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        validate();
    }

    /**
     * A field counts as filled if it holds any character at all, so a name of only spaces still
     * enables the button.
     */
    private void validate() {
        boolean enable = !TextUtils.isEmpty(mPersonNameEditText.getText().toString()) && !TextUtils.isEmpty(mAliPayEditText.getText().toString());
        mNextView.setEnabled(enable);
    }
}
