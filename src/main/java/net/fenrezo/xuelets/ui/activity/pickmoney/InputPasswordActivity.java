/*
 * Collects a password in a window that spans the full width but wraps its height, showing the
 * phone number and amount passed by the caller. When the masked input calls onFinish, the typed
 * text goes back as PARAM_RESULT_PWD with RESULT_OK to the fragment that called show.
 */
package net.fenrezo.xuelets.ui.activity.pickmoney;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import net.fenrezo.commons.base.XLBaseActivity;
import net.fenrezo.commons.widget.custom.FixSizeMaskEditTextView;
import net.fenrezo.xuelets.R;

public class InputPasswordActivity extends XLBaseActivity implements FixSizeMaskEditTextView.InputCallback {
    public static final String PARAM_PHONE = "PARAM_PHONE";
    public static final String PARAM_AMOUNT = "PARAM_AMOUNT";
    public static final String PARAM_RESULT_PWD = "PARAM_RESULT_PWD";
    @BindView
    TextView tvPhoneInputPassword;
    @BindView
    TextView tvAmountInputPassword;
    @BindView
    FixSizeMaskEditTextView etPwdInputPassword;

    private String mPhone;
    private String mAmount;

    /**
     * The result arrives in the fragment's onActivityResult under requestCode; the fade transition
     * is set on the fragment's activity right after starting.
     */
    public static void show(Fragment f, int requestCode, String phone, String amount) {
        Intent intent = new Intent(f.getActivity(), InputPasswordActivity.class);
        intent.putExtra(PARAM_PHONE, phone);
        intent.putExtra(PARAM_AMOUNT, amount);
        f.startActivityForResult(intent, requestCode);
        f.getActivity().overridePendingTransition(R.anim.view_alpha_in, R.anim.view_alpha_out);
    }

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
        tvPhoneInputPassword.setText(mPhone);
        // The amount must parse as a float: "12.5" shows as ¥12.50, while a null or non-numeric
        // amount makes Float.valueOf throw.
        tvAmountInputPassword.setText(String.format("¥%.2f", Float.valueOf(mAmount)));
        etPwdInputPassword.setInputCallback(this);
        etPwdInputPassword.requestFocus();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_password);
        ButterKnife.bind(this);
        // Resizing the window after setContentView makes it span the screen width while its height
        // wraps the content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onFinish(String etString) {
        Intent i = new Intent();
        i.putExtra(PARAM_RESULT_PWD, etString);
        setResult(Activity.RESULT_OK, i);
        finish();
        overridePendingTransition(R.anim.view_alpha_in, R.anim.view_alpha_out);
    }
}
