/*
 * Collects a payment password for an amount plus a fee, shown in a full-width panel. Either show
 * overload passes the two strings and waits for a result under the given request code. When the
 * password grid completes, the keyboard is hidden and the password comes back in PARAM_RESULT_PWD
 * with RESULT_OK. The page then closes with a fade.
 */
package net.fenrezo.xuelets.app.user.wallet.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.ui.widget.custom.GridPasswordView;
import net.fenrezo.xuelets.app.user.R;

/**
 * 填写密码页面
 */
public class InputPayPasswordActivity extends XLBaseActivity implements GridPasswordView.InputCallback {

    public static final String PARAM_AMOUNT = "PARAM_AMOUNT";
    public static final String PARAM_FEE = "PARAM_FEE";
    public static final String PARAM_RESULT_PWD = "PARAM_RESULT_PWD";
    TextView mTvAmount;
    TextView mTvFee;
    GridPasswordView mEtPassword;
    private String mAmount;
    private String mFee;

    /**
     * Activity variant: the result is delivered to that activity's onActivityResult under
     * requestCode.
     */
    public static void show(Activity activity, int requestCode, String amount, String fee) {
        Intent intent = new Intent(activity, InputPayPasswordActivity.class);
        intent.putExtra(PARAM_AMOUNT, amount);
        intent.putExtra(PARAM_FEE, fee);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.view_alpha_in, R.anim.view_alpha_out);
    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        if (intent != null) {
            mAmount = intent.getStringExtra(PARAM_AMOUNT);
            mFee = intent.getStringExtra(PARAM_FEE);
        }
    }

    @Override
    protected void initViews() {
        mTvAmount = (TextView) bindView(R.id.tv_amount_input_pay_password);
        mTvFee = (TextView) bindView(R.id.tv_fee_input_pay_password);
        mEtPassword = (GridPasswordView) bindView(R.id.et_pwd_input_pay_password);
        // The amount and fee strings are shown as given, with no number parsing. For example,
        // amount "10" and fee "0.5" display as "¥10" and "手续费 0.5元".
        mTvAmount.setText(String.format("¥%s", mAmount));
        mTvFee.setText(String.format("手续费 %s元", mFee));
        mEtPassword.setInputCallback(this);
        mEtPassword.requestFocus();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_pay_password);
        ButterKnife.bind(this);
        // Full width with content height, so the page appears as a panel over the caller.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onFinish(String psw) {
        // The keyboard is hidden before the result is set and the page finishes.
        SoftKeyboardUtil.hideSoftKeyboard(this, mEtPassword);
        Intent intent = new Intent();
        intent.putExtra(PARAM_RESULT_PWD, psw);
        setResult(Activity.RESULT_OK, intent);
        finish();
        overridePendingTransition(R.anim.view_alpha_in, R.anim.view_alpha_out);
    }

    /**
     * Fragment variant: the result goes to the fragment's onActivityResult. The fragment must be
     * attached, since getActivity() supplies the host for the transition.
     */
    public static void show(Fragment fragment, int requestCode, String amount, String fee) {
        Intent intent = new Intent(fragment.getContext(), InputPayPasswordActivity.class);
        intent.putExtra(PARAM_AMOUNT, amount);
        intent.putExtra(PARAM_FEE, fee);
        fragment.startActivityForResult(intent, requestCode);
        fragment.getActivity().overridePendingTransition(R.anim.view_alpha_in, R.anim.view_alpha_out);
    }
}
