/*
 * A vertical password-reset form with three fields: a user name to confirm and two password
 * fields, each paired with a tip TextView. On every edit, a TextWatcher copies the field's text
 * into a cached string and calls triggerMuteValidate, which only enables or disables the hook
 * view. When a field loses focus, or on an IME next, done or unspecified action, triggerValidate
 * runs the same checks and also shows or hides the tips. Both checks run in a fixed order (user
 * name, first password, repeat password) and stop at the first failure. Neither does anything
 * until setHookView has supplied a view.
 */
package net.fenrezo.xuelets.app.user.userinit.view;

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
import net.fenrezo.android.common.tools.StringUtil;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.accountsecurity.util.PassWordEffectiveHelper;

/**
 * {@link #triggerValidate()}: 失去焦点或输入法动作时触发，检测用户名和密码是否合理，给出相应提示
 * <p>
 * {@link #triggerMuteValidate()}: 用户每次输入时触发，检测用户是否全部合法 （合法，才开启提交按钮）
 */

public class SimplePasswordResetLayout extends LinearLayout implements TextView.OnEditorActionListener, View.OnFocusChangeListener {
    //View
    private EditText mFirstPwdEditText;
    private EditText mSecondPwdEditText;
    private EditText mUserNameEditText;

    private TextView mEtMemberPhoneTip;
    private TextView mTvFirstPasswordTip;
    private TextView mTvSecondPasswordTip;
    private TextView mTvConfirmNameTip;
    /**
     * The view whose enabled state both validation paths set. While it is null, no check runs and
     * no tip changes.
     */
    private View mHookView;

    //Data
    private String mFirstPwd;
    private String mSecondPwd;
    /**
     * Written only by the user-name TextWatcher, so it stays null until the first edit.
     * verifyUserName treats null the same as empty.
     */
    private String mTypedUserName;
    /**
     * Used only to build the tip text shown in mEtMemberPhoneTip.
     */
    private String mUserFirstName;
    /**
     * The login name, captured once when the views are built. Unless mIsCheckUserFistName is set,
     * the typed name must match it through StringUtil.compareIgnoreDot.
     */
    private String mLocalUserName;
    /**
     * Set to true by any call to setUserFirstName, even one with an empty argument. From then on,
     * any non-empty typed name passes.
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
        View view = LayoutInflater.from(context).inflate(R.layout.simple_password_reset_layout, this, true);

        mUserNameEditText = (EditText) view.findViewById(R.id.ed_confirm_name);
        mFirstPwdEditText = (EditText) view.findViewById(R.id.et_changePassword_firstPwd);
        mSecondPwdEditText = (EditText) view.findViewById(R.id.et_changePassword_secondPwd);
        mEtMemberPhoneTip = (TextView) view.findViewById(R.id.et_member_phone_tip);
        mTvConfirmNameTip = (TextView) view.findViewById(R.id.tv_confirm_name_tip);
        mTvFirstPasswordTip = (TextView) view.findViewById(R.id.tv_new_password_tip);
        mTvSecondPasswordTip = (TextView) view.findViewById(R.id.tv_again_password_tip);

        // Read only once, here, so a later change of the logged-in user is not reflected in
        // verifyUserName.
        mLocalUserName = LoginManager.getInstance().getUserName();

        initFocusListener();
        initTextChangedListener();
        initSoftInputListener();

        // Shows the masked login name at first. A later call to setUserFirstName with a non-empty
        // value replaces it.
        setUserNameTip();

        // Brings up the keyboard for the user-name field 500 ms after inflation instead of right
        // away.
        XLExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SoftKeyboardUtil.showKeyboard(context, mUserNameEditText);
            }
        }, 500);
    }

    /**
     * Returns the cached value, which stays null until the field's first text change. getRepeatPwd
     * works the same way.
     */
    public String getFirstPwd() {
        return mFirstPwd;
    }

    public String getRepeatPwd() {
        return mSecondPwd;
    }

    /**
     * Unlike the two password getters, this reads the EditText directly, so it returns "" rather
     * than null before any typing.
     */
    public String getUserName() {
        return mUserNameEditText.getText().toString();
    }

    /**
     * Keeps the first character and adds one star for each remaining character, capped at three
     * stars. For example, "alice" becomes "a" plus min(4,3)=3 stars, giving "a***", and "ab"
     * becomes "a*". A name of one character, or an empty name, gives an empty mask.
     */
    private void setUserNameTip() {
        String userName = CommonUtil.nonNullStr(LoginManager.getInstance().getUserName());
        String firstChar = userName.length() > 1 ? userName.substring(0, 1) : "";
        int count = Math.min(userName.length() > 1 ? userName.length() - 1 : 0, 3);

        StringBuilder sb = new StringBuilder(firstChar);
        for (int i = 0; i < count; i++) {
            sb.append("*");
        }

        String showChar = sb.toString();
        setUserNameTip(showChar);
    }

    /**
     * All three fields share this single listener, and onFocusChange does not look at which field
     * lost focus.
     */
    private void initFocusListener() {
        mUserNameEditText.setOnFocusChangeListener(this);
        mFirstPwdEditText.setOnFocusChangeListener(this);
        mSecondPwdEditText.setOnFocusChangeListener(this);
    }

    /**
     * Each watcher stores its own field's text before validating, so triggerMuteValidate sees the
     * latest value of all three cached strings.
     */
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
                //每次触发提交按钮，看是否应该变化颜色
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
                //每次触发提交按钮，看是否应该变化颜色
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
                //每次触发提交按钮，看是否应该变化颜色
                mSecondPwd = mSecondPwdEditText.getText().toString();
                triggerMuteValidate();
            }
        });
    }

    private void initSoftInputListener() {
        mUserNameEditText.setOnEditorActionListener(this);
        mFirstPwdEditText.setOnEditorActionListener(this);
        mSecondPwdEditText.setOnEditorActionListener(this);
    }

    public void hideKeyboardAndValidate() {
        if (getContext() instanceof Activity) {
            SoftKeyboardUtil.hideSoftKeyboard(((Activity) getContext()));
        }

        triggerValidate();
    }

    /**
     * Returning false leaves the action unconsumed, so the EditText still carries out its default
     * IME behaviour, such as moving focus.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // IME_ACTION_UNSPECIFIED equals EditorInfo.IME_NULL (0), so an Enter key event also counts
        // here.
        boolean needNext = actionId == EditorInfo.IME_ACTION_NEXT
                || actionId == EditorInfo.IME_ACTION_DONE
                || actionId == EditorInfo.IME_ACTION_UNSPECIFIED;
        if (needNext) {
            triggerValidate();
        }
        return false;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only losing focus leads to validation; gaining focus does nothing.
        if (hasFocus) {
            return;
        }

        triggerValidate();
    }

    /**
     * 总开关不开，此控件中所有控件的校验都不出现
     * <p>
     * 接收一个控制点击按钮的view，在这个类中控制他的enable状态
     */
    public void setHookView(View hookView) {
        // Setting the hook does not validate; the hook's state is first updated on the next edit,
        // focus loss or editor action.
        mHookView = hookView;
    }

    public void setUserFirstName(String userFirstName) {
        mUserFirstName = userFirstName;
        mIsCheckUserFistName = true;
        // An empty first name hides the tip line completely; the user-name check still becomes
        // relaxed.
        if (TextUtils.isEmpty(userFirstName)) {
            mEtMemberPhoneTip.setVisibility(GONE);
        } else {
            setUserNameTip(mUserFirstName);
        }
    }

    public void setUserNameTip(String string){
        mEtMemberPhoneTip.setText(String.format("(提示:%s)", string));
    }


    /**
     * 每次输入时校验，只更新提交按钮状态，不显示提示
     */

    public void triggerMuteValidate() {
        // Without a hook view, nothing is checked.
        if (mHookView == null) {
            return;
        }

        // Once one check fails, the hook is disabled and the later checks are skipped.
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
        mHookView.setEnabled(true);
    }

    private boolean verifyUserName() {
        if (TextUtils.isEmpty(mTypedUserName)) {
            return false;
        }

        // In this mode, any non-empty name is accepted without comparing it to the login name.
        if (mIsCheckUserFistName) {
            return true;
        }

        return StringUtil.compareIgnoreDot(mTypedUserName, mLocalUserName);
    }

    private boolean verifyFirstPwd() {
        if (TextUtils.isEmpty(mFirstPwd)) {
            return false;
        }

        // The password passes only if both PassWordEffectiveHelper checks pass; an empty password
        // is rejected before either helper is called.
        return PassWordEffectiveHelper.isEffectiveLength(mFirstPwd) && PassWordEffectiveHelper.isEffectivePassword(mFirstPwd);
    }

    private boolean verifyRepeatPwd() {
        if (TextUtils.isEmpty(mSecondPwd)) {
            return false;
        }

        // The repeat password must be non-empty and exactly equal to the first. If the first is
        // still null, any non-empty repeat fails.
        return TextUtils.equals(mFirstPwd, mSecondPwd);
    }

    /**
     * 触发总验证
     */
    public void triggerValidate() {
        // Works like triggerMuteValidate, but the check methods also refresh the tips. Because
        // checking stops at the first failure, a bad user name leaves both password tips in
        // whatever state they were in before.
        if (mHookView == null) {
            return;
        }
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
        mHookView.setEnabled(true);
    }

    private boolean checkUserName() {
        boolean result = verifyUserName();
        // An empty name hides the tip instead of flagging it, yet the result is still false, so
        // the hook stays disabled.
        if (TextUtils.isEmpty(mTypedUserName)) {
            mTvConfirmNameTip.setVisibility(GONE);
        } else {
            mTvConfirmNameTip.setVisibility(!result ? VISIBLE : GONE);
        }
        return result;
    }

    private boolean checkFirstPwd() {
        boolean result = verifyFirstPwd();
        if (TextUtils.isEmpty(mFirstPwd)) {
            mTvFirstPasswordTip.setVisibility(GONE);
        } else {
            // The length message takes priority. For example, "abc" fails isEffectiveLength and
            // gets "请输入6-20个字符". A password of acceptable length that fails isEffectivePassword
            // gets the letters-and-digits message.
            if (!result) {
                if (!PassWordEffectiveHelper.isEffectiveLength(mFirstPwd)) {
                    mTvFirstPasswordTip.setText("请输入6-20个字符");
                } else {
                    mTvFirstPasswordTip.setText("密码必须包含数字和字母2种组合");
                }
            }
            mTvFirstPasswordTip.setVisibility(!result ? VISIBLE : GONE);
        }
        return result;
    }

    private boolean checkSecondPwd() {
        boolean result = verifyRepeatPwd();
        // The repeat tip appears only when the field is non-empty and differs from the first
        // password.
        if (TextUtils.isEmpty(mSecondPwd)) {
            mTvSecondPasswordTip.setVisibility(GONE);
        } else {
            mTvSecondPasswordTip.setVisibility(!result ? VISIBLE : GONE);
        }
        return result;
    }
}
