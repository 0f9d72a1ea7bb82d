/*
 * A form for confirming the account name and typing a new password twice. Every text change stores
 * the field's text and runs triggerMuteValidate, which only enables or disables the hook view.
 * Losing focus or pressing an editor action runs triggerValidate, which also shows the red tip
 * under a failing field that is not empty. Both methods check the name, then the first password,
 * then the repeat, and stop at the first failure. The name must equal the logged-in user name
 * unless setUserFirstName has been called; after that any non-empty name passes. Neither method
 * does anything until setHookView has been called.
 */
package net.fenrezo.android.ui.widget.custom;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.ui.R;

public class SimplePasswordResetLayout extends LinearLayout implements View.OnFocusChangeListener, TextView.OnEditorActionListener {


    private EditText mUserNameEditText;
    private EditText mFirstPwdEditText;
    private EditText mSecondPwdEditText;
    private TextView mEtMemberPhoneTip;
    private TextView mTvConfirmNameTip;
    private TextView mTvFirstPasswordTip;
    private TextView mTvSecondPasswordTip;


    /**
     * These three hold copies of the field texts, updated in afterTextChanged, and stay null until
     * the user types in that field.
     */
    private String mTypedUserName;
    private String mFirstPwd;
    private String mSecondPwd;
    /**
     * Read once when the view is built.
     */
    private String mLocalUserName;


    /**
     * Enabled only when all three checks pass.
     */
    private View mHookView;
    private String mUserFirstName;

    /**
     * Once setUserFirstName has been called this stays true, and verifyUserName then accepts any
     * non-empty name.
     */
    private boolean mIsCheckUserFistName;


    public SimplePasswordResetLayout(Context context) {
        this(context, null);
    }

    public SimplePasswordResetLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimplePasswordResetLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        initViews(context);
    }

    private void initViews(final Context context) {
        View root = LayoutInflater.from(context).inflate(R.layout.simple_password_reset_layout, this, true);

        mUserNameEditText = (EditText) root.findViewById(R.id.ed_confirm_name);
        mFirstPwdEditText = (EditText) root.findViewById(R.id.et_changePassword_firstPwd);
        mSecondPwdEditText = (EditText) root.findViewById(R.id.et_changePassword_secondPwd);
        mEtMemberPhoneTip = (TextView)root.findViewById(R.id.et_member_phone_tip);
        mTvConfirmNameTip=(TextView)root.findViewById(R.id.tv_confirm_name_tip);
        mTvFirstPasswordTip=(TextView)root.findViewById(R.id.tv_new_password_tip);
        mTvSecondPasswordTip=(TextView)root.findViewById(R.id.tv_again_password_tip);

        mLocalUserName = LoginManager.getInstance().getUserName();

        initFocusListener();

        initTextChangedListener();

        initSoftInputListener();
        setUserNameTip();

        // Opens the keyboard on the name field 500 ms later on the UI thread, not straight away in
        // the constructor.
        XLExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SoftKeyboardUtil.showInputMethod(context, mUserNameEditText);
            }
        }, 500);
    }

    public void setHookView(View hookView) {
        mHookView = hookView;
    }


    public String getFirstPwd() {
        return mFirstPwd;
    }

    public String getRepeatPwd() {
        return mSecondPwd;
    }

    /**
     * An empty field hides the tip rather than flagging it, so the tip appears only for wrong
     * input that is not empty.
     */
    private boolean checkUserName() {
        boolean result = verifyUserName();

        if (TextUtils.isEmpty(mTypedUserName)) {
            mTvConfirmNameTip.setVisibility(GONE);
        } else {
            mTvConfirmNameTip.setVisibility(result ? GONE : VISIBLE);
        }

        return result;
    }

    public void setUserFirstName(String userFirstName) {
        mUserFirstName = userFirstName;
        mIsCheckUserFistName = true;
        // An empty name hides the hint line; any other name replaces the masked login-name hint.
        if (TextUtils.isEmpty(mUserFirstName)) {
            mEtMemberPhoneTip.setVisibility(GONE);
        } else {
            setUserNameTip(mUserFirstName);
        }
    }


    private boolean checkFirstPwd() {
        boolean result = verifyFirstPwd();

        if (TextUtils.isEmpty(mFirstPwd)) {
            mTvFirstPasswordTip.setVisibility(GONE);
        } else {
            mTvFirstPasswordTip.setVisibility(result ? GONE : VISIBLE);
        }
        return result;
    }

    private boolean checkSecondPwd() {
        boolean result = verifyRepeatPwd();

        if (TextUtils.isEmpty(mSecondPwd)) {
            mTvSecondPasswordTip.setVisibility(GONE);
        } else {
            mTvSecondPasswordTip.setVisibility(result ? GONE : VISIBLE);
        }

        return result;
    }


    private void initSoftInputListener() {
        mUserNameEditText.setOnEditorActionListener(this);
        mFirstPwdEditText.setOnEditorActionListener(this);
        mSecondPwdEditText.setOnEditorActionListener(this);
    }

    private void initTextChangedListener() {
        mUserNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mTypedUserName = mUserNameEditText.getText().toString();

                triggerMuteValidate();
            }
        });

        mFirstPwdEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mFirstPwd = mFirstPwdEditText.getText().toString();
                triggerMuteValidate();
            }
        });

        mSecondPwdEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mSecondPwd = mSecondPwdEditText.getText().toString();
                triggerMuteValidate();
            }
        });
    }

    private void initFocusListener() {
        mUserNameEditText.setOnFocusChangeListener(this);
        mFirstPwdEditText.setOnFocusChangeListener(this);
        mSecondPwdEditText.setOnFocusChangeListener(this);
    }

    /**
     * Example: with login name abc, typing abc passes and typing Abc fails, because
     * TextUtils.equals is case-sensitive; after setUserFirstName, Abc passes too.
     */
    private boolean verifyUserName() {
        if (TextUtils.isEmpty(mTypedUserName)) {
            return false;
        }

        if (mIsCheckUserFistName) {
            return true;
        }

        return TextUtils.equals(mTypedUserName, mLocalUserName);
    }

    private boolean verifyFirstPwd() {

        // Examples: 12345 fails for length, 123456 fails as the one banned value, and 1234567
        // passes.
        if (TextUtils.isEmpty(mFirstPwd)
                || mFirstPwd.length() < 6
                || TextUtils.equals("123456", mFirstPwd)) {
            return false;
        }

        return true;
    }

    private boolean verifyRepeatPwd() {
        if (TextUtils.isEmpty(mSecondPwd)) {
            return false;
        }

        // The repeat is compared with the current first password, so editing the first field can
        // break a repeat that used to match; that is why every field's watcher rechecks all three.
        return TextUtils.equals(mFirstPwd, mSecondPwd);
    }

    public void hideKeyboardAndValidate() {
        // Hiding the keyboard needs an Activity; with any other context only the validation runs.
        if (getContext() instanceof Activity) {
            SoftKeyboardUtil.hideSoftKeyboard((Activity) getContext());
        }
        triggerValidate();
    }

    /**
     * Reads the field itself, so it returns an empty string rather than null before the user has
     * typed.
     */
    public String getUserName() {
        return mUserNameEditText.getText().toString();
    }


    //这里的setEnable不会显示红色提示
    public void triggerMuteValidate() {

        // Each failure disables the view and returns at once, so the later checks are skipped.
        if (mHookView == null) {
            return;
        }

        if (!verifyUserName()) {
            mHookView.setEnabled(false);
            return;
        }
        if (!verifyFirstPwd()) {
            mHookView.setEnabled(false);
            return;
        }


        if (!verifyRepeatPwd()) {
            mHookView.setEnabled(false);
            return;
        }

        //在全都验证过以后在让按钮可用
        mHookView.setEnabled(true);


    }

    //这里的setEnable会显示红色提示
    public void triggerValidate() {

        if (mHookView == null) {
            return;
        }

        // Only the tip of the first failing field is updated here; the tips of later fields keep
        // their earlier visibility.
        if (!checkUserName()) {
            mHookView.setEnabled(false);
            return;
        }
        if (!checkFirstPwd()) {
            mHookView.setEnabled(false);
            return;
        }

        if (!checkSecondPwd()) {
            mHookView.setEnabled(false);
            return;
        }

        //在全都验证过以后在让按钮可用
        mHookView.setEnabled(true);

    }


    private void setUserNameTip() {
        // Keeps the first character and masks the rest: abcd gives a***, while a name of one
        // character or an empty name gives an empty string.
        String editText = CommonUtil.nonNullStr(LoginManager.getInstance().getUserName());
        //保留第一个字符，其他用*代替
        String suffix = editText.length() > 1 ? editText.substring(0, 1) : "";
        int starCount = editText.length() > 1 ? (editText.length() - 1) : 0;
        StringBuilder stBui = new StringBuilder(suffix);
        for (int i = 0; i < starCount; i++) {
            stBui.append("*");
        }
        setUserNameTip(stBui.toString());
    }


    public void setUserNameTip(String userNameTip) {
        // Puts the given text, already masked or supplied by the caller, into a fixed bracketed
        // hint format.
        mEtMemberPhoneTip.setText(String.format("(提示:%s)", userNameTip));
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only losing focus validates, so a tip appears after the user leaves a field, not while
        // typing.
        if (!hasFocus) {
            triggerValidate();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        // Done, Next and Unspecified all count as finishing a field.
        boolean isDone = actionId == EditorInfo.IME_ACTION_DONE
                || actionId == EditorInfo.IME_ACTION_NEXT
                || actionId == EditorInfo.IME_ACTION_UNSPECIFIED;

        if (isDone) {
            triggerValidate();
        }

        // Returning false lets the default handling still run, such as moving focus on Next.
        return false;
    }
}
