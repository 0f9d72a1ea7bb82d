/*
 * Serves as the shared base for the forgot-password screens. initParams reads the mobile, email
 * and account extras into protected fields. initViews binds the identity field, the verification
 * field, the send-code view, the image view and the Next button, and registers this class as
 * TextWatcher on both fields. Its watcher callbacks are empty here, so a subclass overrides
 * afterTextChanged to validate input and call setNextEnable. Its onClick handles only back and
 * calling the office phone, so subclasses call super.onClick before handling their own ids.
 */
package net.fenrezo.xuelets.ui.activity.login;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenrezo.android.common.router.XLBaseEventSwipeBackActivity;
import net.fenrezo.android.common.security.Code;
import net.fenrezo.android.common.tools.IntentUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.ui.widget.custom.CaptchaView;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.widget.custom.CustomEditTextView;

public class BaseForgetPasswordActivity extends XLBaseEventSwipeBackActivity implements TextWatcher {
    /**
     * Intent extra keys read back in initParams; the subclasses' start methods fill them.
     */
    public static final String PARAM_MOBILE = "PARAM_MOBILE";
    public static final String PARAM_EMAIL = "PARAM_EMAIL";
    public static final String PARAM_ACCOUNT = "PARAM_ACCOUNT";
    protected String mMobile;
    protected String mEmail;
    protected String mAccount;
    protected CustomEditTextView mLlPhoneOrEmail;
    protected CustomEditTextView mLlVerification;
    protected TextView mTvNoPhone;
    protected CaptchaView mCaptchaView;
    protected XLActionbarLayout mXLActionbarLayout;
    protected TextView mTvNext;
    protected Code code;
    protected ImageView mIvVerification;

    @Override
    protected void initParams() {
        // Each field is null when the caller did not supply that extra.
        mMobile = getIntent().getStringExtra(PARAM_MOBILE);
        mEmail = getIntent().getStringExtra(PARAM_EMAIL);
        mAccount = getIntent().getStringExtra(PARAM_ACCOUNT);
    }

    @Override
    protected void initViews() {
        mLlPhoneOrEmail = bindView(R.id.ll_phone_or_email);
        mLlVerification = bindView(R.id.ll_verification_code);
        mTvNoPhone = bindViewWithClick(R.id.tv_without_phone);
        mCaptchaView = bindViewWithClick(R.id.cv_get_code);
        mIvVerification = bindViewWithClick(R.id.iv_verification_code);
        mXLActionbarLayout = bindView(R.id.xl_action_bar);
        mTvNext = bindViewWithClick(R.id.tv_next_step);
        bindViewWithClick(R.id.tv_office_phone);
        // Both fields report to the same watcher, so an edit in either one runs the subclass's
        // afterTextChanged.
        mLlPhoneOrEmail.getEditTextContent().addTextChangedListener(this);
        mLlVerification.getEditTextContent().addTextChangedListener(this);
        mLlVerification.setTitle("验证码");
        mLlVerification.setContentHint("");
        // INVISIBLE rather than GONE keeps the error line's space reserved, so showing an error
        // later does not shift the layout.
        mLlVerification.getTextError().setVisibility(View.INVISIBLE);
        mLlPhoneOrEmail.getTextError().setVisibility(View.INVISIBLE);
        // Next starts disabled and stays so until a subclass enables it.
        setNextEnable(false);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.title_left_image) {
            finish();
        } else if (i == R.id.tv_office_phone) {
            IntentUtil.openPhone(this, getResources().getString(R.string.xl_office_phone));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_forget_password);
        StatusBarUtil.setTranslucent(this);
    }

    /**
     * Swaps between two background drawables and toggles clickability, so a disabled Next does not
     * deliver clicks to onClick.
     */
    public void setNextEnable(boolean b) {
        if (b) {
            mTvNext.setBackgroundResource(R.drawable.round_rect_ff5d29);
        } else {
            mTvNext.setBackgroundResource(R.drawable.round_rect_ffc0aa);
        }
        mTvNext.setClickable(b);
    }

    /**
     * Left empty so subclasses override only the callbacks they need.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
