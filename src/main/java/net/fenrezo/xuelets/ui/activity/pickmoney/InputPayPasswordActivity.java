/*
 * Asks for a payment password in a window that spans the full width and wraps its height, showing
 * the amount and fee passed by the caller. When the masked input reports completion through
 * onFinish, the keyboard is hidden and the typed text goes back as PARAM_RESULT_PWD with
 * RESULT_OK. The result reaches whichever Activity or Fragment called the matching show overload.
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
import net.fenrezo.commons.config.ConfigManager;
import net.fenrezo.commons.widget.custom.FixSizeMaskEditTextView;
import net.fenrezo.xuelets.R;

public class InputPayPasswordActivity extends XLBaseActivity implements FixSizeMaskEditTextView.InputCallback {

    public static final String PARAM_RESULT_PWD = "PARAM_RESULT_PWD";
    public static final String PARAM_AMOUNT = "PARAM_AMOUNT";
    public static final String PARAM_FEE = "PARAM_FEE";


    @BindView
    TextView mTvAmount;
    @BindView
    TextView mTvFee;
    @BindView
    FixSizeMaskEditTextView mEtPassword;

    private String mAmount;
    private String mFee;

    /**
     * Both overloads put the same extras and the same fade transition; this one delivers the
     * result to the activity's onActivityResult.
     */
    public static void show(Activity activity, int requestCode, String amount, String fee) {
        Intent intent = new Intent(activity, InputPayPasswordActivity.class);
        intent.putExtra(PARAM_AMOUNT, amount);
        intent.putExtra(PARAM_FEE, fee);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.view_alpha_in, R.anim.view_alpha_out);
    }

    /**
     * Started from the fragment, so the result goes to the fragment's onActivityResult, while the
     * transition is set on its activity.
     */
    public static void show(Fragment f, int requestCode, String amount, String fee) {
        Intent intent = new Intent(f.getContext(), InputPayPasswordActivity.class);
        intent.putExtra(PARAM_AMOUNT, amount);
        intent.putExtra(PARAM_FEE, fee);
        f.startActivityForResult(intent, requestCode);
        f.getActivity().overridePendingTransition(R.anim.view_alpha_in, R.anim.view_alpha_out);
    }

    @Override
    protected void initParams() {
        // A missing extra leaves its field null, which String.format later shows as the text
        // "null".
        Intent intent = getIntent();
        if (intent != null) {
            mAmount = intent.getStringExtra(PARAM_AMOUNT);
            mFee = intent.getStringExtra(PARAM_FEE);
        }
    }

    @Override
    protected void initViews() {
        // Amount and fee are shown exactly as passed, without parsing: amount "10" and fee "0.5"
        // show as ¥10 and a fee line containing 0.5.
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
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onFinish(String etString) {
        // The keyboard is hidden before finishing, and the result is set before finish so the
        // caller receives it.
        ConfigManager.hideTheKeyboard(this, mEtPassword);
        Intent i = new Intent();
        i.putExtra(PARAM_RESULT_PWD, etString);
        setResult(Activity.RESULT_OK, i);
        finish();
        overridePendingTransition(R.anim.view_alpha_in, R.anim.view_alpha_out);
    }
}
