/*
 * Form for resetting a password: the user retypes their stored user name, then enters a new
 * password and repeats it. Each keystroke caches the field's text and calls triggerMuteValidate,
 * which only enables or disables the hook view. Losing focus, an editor action or
 * hideKeyboardAndValidate instead call triggerValidate, which also shows or hides the error tips.
 * Both do nothing until setHookView supplies the view whose enabled state they control.
 */
package net.fenrezo.xuelets.ui.widget.custom;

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

import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.commons.tools.UIUtils;
import org.xutils.x;
import net.fenrezo.xuelets.R;

public class SimplePasswordResetLayout extends LinearLayout implements View.OnFocusChangeListener, TextView.OnEditorActionListener {
    private EditText mUserNameEditText;
    private TextView mEtMemberPhoneTip;
    private TextView mTvConfirmNameTip;

    private EditText mFirstPwdEditText;
    private TextView mTvFirstPasswordTip;

    private EditText mSecondPwdEditText;
    private TextView mTvSecondPasswordTip;

    private View mHookView;

    /**
     * Stored user name read once at construction; the typed name must equal it.
     */
    private String mLocalUserName;
    /**
     * These stay null until their field first changes, so getFirstPwd and getRepeatPwd return null
     * before any typing.
     */
    private String mFirstPwd;
    private String mSecondPwd;
    private String mTypedUserName;

    public SimplePasswordResetLayout(Context context) {
        this(context, null);
    }

    public SimplePasswordResetLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimplePasswordResetLayout(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        initViews(context);
    }

    /**
     * Tips stay hidden while a field is empty and appear only for non-empty invalid input; the
     * three check methods share this pattern.
     */
    private boolean checkFirstPwd() {
        boolean verify = verifyFirstPwd();
        if (TextUtils.isEmpty(mFirstPwd)) {
            mTvFirstPasswordTip.setVisibility(View.GONE);
        } else {
            mTvFirstPasswordTip.setVisibility(verify ? View.GONE : View.VISIBLE);
        }
        return verify;
    }

    private boolean checkSecondPwd() {
        boolean verify = verifyRepeatPwd();
        if (TextUtils.isEmpty(mSecondPwd)) {
            mTvSecondPasswordTip.setVisibility(View.GONE);
        } else {
            mTvSecondPasswordTip.setVisibility(verify ? View.GONE : View.VISIBLE);
        }
        return verify;
    }

    private boolean checkUserName() {
        boolean verify = verifyUserName();
        if (TextUtils.isEmpty(mTypedUserName)) {
            mTvConfirmNameTip.setVisibility(View.GONE);
        } else {
            mTvConfirmNameTip.setVisibility(verify ? View.GONE : View.VISIBLE);
        }
        return verify;
    }

    private void initFocusListener() {
        mUserNameEditText.setOnFocusChangeListener(this);
        mFirstPwdEditText.setOnFocusChangeListener(this);
        mSecondPwdEditText.setOnFocusChangeListener(this);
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
                // The text is cached before validating because the verify methods read only the
                // cached fields.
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

    private void initViews(final Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.simple_password_reset_layout, this, true);
        mUserNameEditText = (EditText) view.findViewById(R.id.ed_confirm_name);

        mFirstPwdEditText = (EditText) view.findViewById(R.id.et_changePassword_firstPwd);

        mSecondPwdEditText = (EditText) view.findViewById(R.id.et_changePassword_secondPwd);

        mEtMemberPhoneTip = (TextView) view.findViewById(R.id.et_member_phone_tip);
        mTvConfirmNameTip = (TextView) view.findViewById(R.id.tv_confirm_name_tip);

        mTvFirstPasswordTip = (TextView) view.findViewById(R.id.tv_new_password_tip);
        mTvSecondPasswordTip = (TextView) view.findViewById(R.id.tv_again_password_tip);

        // Read before the listeners are attached so verifyUserName has a value to compare with.
        mLocalUserName = SettingUtil.getUserName();
        initFocusListener();
        initTextChangedListener();
        initSoftInputListener();

        setUserNameTip();
        // The keyboard is requested 500ms later, giving the layout time to be attached and focused
        // first.
        x.task().postDelayed(new Runnable() {
            @Override
            public void run() {
                UIUtils.showInputMethod(context, mUserNameEditText);
            }
        }, 500);
    }

    /**
     * Shows a masked hint of the stored name: the first character followed by one star per
     * remaining character, so "abcd" becomes "a***"; names of one character or none show nothing
     * inside the brackets.
     */
    private void setUserNameTip() {
        String userName = SettingUtil.getUserName();

        String desensitizationName = userName.length() > 1 ? userName.substring(0, 1) : "";

        int starCount = userName.length() > 1 ? userName.length() - 1 : 0;

        StringBuilder sb = new StringBuilder(desensitizationName);
        for (int i = 0; i < starCount; i++) {
            sb.append("*");
        }
        mEtMemberPhoneTip.setText(String.format("(提示:%s)", sb.toString()));
    }

    private boolean verifyFirstPwd() {
        // At least six characters: "abcde" fails, "abcdef" passes.
        return !TextUtils.isEmpty(mFirstPwd) && mFirstPwd.length() >= 6;
    }

    private boolean verifyRepeatPwd() {
        // An empty repeat always fails, even when the first password is empty too; otherwise the
        // two strings must match exactly.
        return TextUtils.isEmpty(mSecondPwd) ? false : TextUtils.equals(mFirstPwd, mSecondPwd);
    }

    private boolean verifyUserName() {
        // Exact, case-sensitive match with the stored name; an empty entry fails.
        return TextUtils.isEmpty(mTypedUserName) ? false : TextUtils.equals(mTypedUserName, mLocalUserName);
    }

    public String getFirstPwd() {
        return mFirstPwd;
    }

    public String getRepeatPwd() {
        return mSecondPwd;
    }

    /**
     * Hiding the keyboard needs an Activity context; in other contexts validation still runs.
     */
    public void hideKeyboardAndValidate() {
        if (getContext() instanceof Activity) {
            UIUtils.hideSoftKeyboard(((Activity) getContext()));
        }
        triggerValidate();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE
                || actionId == EditorInfo.IME_ACTION_NEXT
                || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
            triggerValidate();
        }
        // Returning false leaves the event unconsumed, so the keyboard's default action, such as
        // moving to the next field, still happens.
        return false;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Validation runs when any of the three fields loses focus, so tips appear once the user
        // leaves a field.
        if (!hasFocus) {
            triggerValidate();
        }
    }

    public void setHookView(View hookView) {
        mHookView = hookView;
    }

    /**
     * Same checks as triggerValidate but leaves the tips untouched, so typing never shows an error
     * partway through a word.
     */
    public void triggerMuteValidate() {
        if (mHookView == null) return;

        if (!verifyUserName()) {
            mHookView.setEnabled(false);
        } else if (!verifyFirstPwd()) {
            mHookView.setEnabled(false);
        } else if (!verifyRepeatPwd()) {
            mHookView.setEnabled(false);
        } else {
            mHookView.setEnabled(true);
        }
    }

    public void triggerValidate() {
        if (mHookView == null) return;

        // The chain stops at the first failing field, so tips of later fields keep whatever
        // visibility they already had.
        if (!checkUserName()) {
            mHookView.setEnabled(false);
        } else if (!checkFirstPwd()) {
            mHookView.setEnabled(false);
        } else if (!checkSecondPwd()) {
            mHookView.setEnabled(false);
        } else {
            mHookView.setEnabled(true);
        }
    }
}
