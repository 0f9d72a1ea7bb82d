/*
 * Collects a payment password in a full-width panel that shows the phone number and the amount
 * being paid. A fragment starts it through show with a request code. When the password grid
 * reports completion, the password is returned in PARAM_RESULT_PWD with RESULT_OK, and the page
 * closes with a fade.
 */
package net.fenrezo.xuelets.app.user.wallet.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.ui.widget.custom.GridPasswordView;
import net.fenrezo.xuelets.app.user.R;

/**
 * 填写密码页面
 */
public class InputPasswordActivity extends XLBaseActivity implements GridPasswordView.InputCallback {

    public static final String PARAM_PHONE = "PARAM_PHONE";
    public static final String PARAM_AMOUNT = "PARAM_AMOUNT";
    public static final String PARAM_RESULT_PWD = "PARAM_RESULT_PWD";
    TextView tvPhoneInputPassword;
    TextView tvAmountInputPassword;
    GridPasswordView etPwdInputPassword;
    private String mPhone;
    private String mAmount;

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        if (intent != null) {
            mPhone = intent.getStringExtra(PARAM_PHONE);
            mAmount = intent.getStringExtra(PARAM_AMOUNT);
        }
    }

    @Override
    protected void initViews() {
        tvPhoneInputPassword = (TextView) bindView(R.id.tv_phone_input_password);
        tvAmountInputPassword = (TextView) bindView(R.id.tv_amount_input_password);
        etPwdInputPassword = (GridPasswordView) bindView(R.id.et_pwd_input_password);
        tvPhoneInputPassword.setText(mPhone);
        // The amount extra must parse as a number; for example "12.5" is displayed as "¥12.50".
        tvAmountInputPassword.setText(String.format("¥%.2f", Float.valueOf(mAmount)));
        etPwdInputPassword.setInputCallback(this);
        etPwdInputPassword.requestFocus();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_password);
        // Full width but content height, so the page sits as a panel rather than covering the
        // whole screen.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Called by GridPasswordView once input is complete; the caller reads PARAM_RESULT_PWD in its
     * onActivityResult.
     */
    @Override
    public void onFinish(String psw) {
        Intent intent = new Intent();
        intent.putExtra(PARAM_RESULT_PWD, psw);
        setResult(Activity.RESULT_OK, intent);
        finish();
        overridePendingTransition(R.anim.view_alpha_in, R.anim.view_alpha_out);
    }


    /**
     * Starting from the fragment delivers the result to that fragment's onActivityResult under
     * requestCode. The fade transition is applied on the host activity.
     */
    public static void show(Fragment fragment, int requestCode, String phone, String amount) {
        Intent intent = new Intent(fragment.getActivity(), InputPasswordActivity.class);
        intent.putExtra(PARAM_PHONE, phone);
        intent.putExtra(PARAM_AMOUNT, amount);
        fragment.startActivityForResult(intent, requestCode);
        fragment.getActivity().overridePendingTransition(R.anim.view_alpha_in, R.anim.view_alpha_out);
    }

}
