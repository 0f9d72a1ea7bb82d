/*
 * Base screen for creating a member or department entry. It reads a type string from the launching
 * intent, binds a shared set of form views, and wires the name and number fields so that any edit,
 * the Done key or a subject/grade click reruns setTitleRightTextEnable(). That hook and
 * onErrorReLoadData() are empty here, so subclasses decide when the title-bar action is enabled
 * and what a reload does. isCreateNameEmpty() is the shared validation step, and whether it shows
 * a toast depends on mEmptyTip, which subclasses fill in.
 */
package net.fenrezo.app.schoolmanage.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.view.DutySelectFlowView;
import net.fenrezo.app.schoolmanage.view.GroupSelectView;
import net.fenrezo.app.schoolmanage.view.PhoneVerificationLayout;
import net.fenrezo.app.schoolmanage.view.SubjectGradeSelectView;
import net.fenrezo.app.schoolmanage.view.TitleEditTextView;

public class OrganizationBaseActivity extends XLBaseActivity implements TextWatcher, LoadingIndicatorView.IListener {
    public static final int CREATE_MEMBER = 100;
    public static final int CREATE_ORGANIZATION = 101;
    /**
     * Intent extra key that is read into mType, so launchers must put the type string under this
     * key.
     */
    public static final String PARAM_TYPE = "PARAM_TYPE";
    protected String mType;
    protected LoadingIndicatorView mLoadingIndicatorView;
    protected LinearLayout mLlMainContent;
    protected XLActionbarLayout mActionBar;
    protected ImageView mIvBg;
    protected TextView mTvIdTitle;
    protected TextView mTvIdContent;
    protected TitleEditTextView mEtName;
    protected GroupSelectView mGroupSelectView;
    protected TextView mTileRightText;
    protected TitleEditTextView mEtUserNumber;
    protected SubjectGradeSelectView mSubjectGradeSelectView;
    protected DutySelectFlowView mDutySelectFlowView;
    protected PhoneVerificationLayout mPhoneVerification;

    /**
     * Toast text for an empty name. If it stays empty, isCreateNameEmpty() still reports the name
     * as empty but shows no message.
     */
    protected String mEmptyTip = "";
    @Override
    protected void initParams() {

        // Null when the extra is absent, so code that switches on mType needs launchers to always
        // set it.
        mType = getIntent().getStringExtra(PARAM_TYPE);

    }

    @Override
    protected void initViews() {
        mActionBar = bindView(R.id.xl_action_bar_create);
        mIvBg = bindView(R.id.iv_create_or_add);
        mTvIdTitle = bindView(R.id.tv_title_app_id);
        mTvIdContent = bindView(R.id.tv_content_appId);
        mEtName = bindView(R.id.et_create_userName);
        mGroupSelectView = bindView(R.id.ll_pop_position);
        mEtUserNumber = bindView(R.id.et_create_userNumber);
        mPhoneVerification = bindView(R.id.rl_phone_verification);
        mSubjectGradeSelectView = bindView(R.id.ll_duty_subject_grade);
        mDutySelectFlowView = bindView(R.id.ll_duty_select);
        mLoadingIndicatorView = bindView(R.id.liv_member_create);
        mLlMainContent = bindView(R.id.ll_main_content);

        // Cached so subclasses can enable or restyle the title-bar action from
        // setTitleRightTextEnable().
        mTileRightText = mActionBar.getTitleRightTextView();
        // Registers this activity's own TextWatcher, whose onTextChanged also calls
        // setTitleRightTextEnable(). This is in addition to the anonymous watcher added below.
        mEtUserNumber.addTextChangedListener(this);
        mEtUserNumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    SoftKeyboardUtil.hideSoftKeyboard(OrganizationBaseActivity.this);
                }
                // Returning false leaves the event unconsumed, so the default editor action still
                // runs after the keyboard is hidden.
                return false;
            }
        });
        mEtUserNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                setTitleRightTextEnable();
            }
        });
        mEtName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    SoftKeyboardUtil.hideSoftKeyboard(OrganizationBaseActivity.this);
                }
                return false;
            }
        });
        mEtName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                setTitleRightTextEnable();
            }
        });
        mSubjectGradeSelectView.setOnViewClickListener(new SubjectGradeSelectView.OnSubjectGradeViewClickListener() {
            @Override
            public void onClick() {
                setTitleRightTextEnable();
            }
        });
        // Runs once after the listeners are attached, so the action's state matches the fields
        // before the first edit.
        setTitleRightTextEnable();
        // Passes this activity, as the IListener, together with the main content to the indicator.
        // onErrorReLoadData() below is that listener's callback.
        mLoadingIndicatorView.readyForWork(this, mLlMainContent);
    }

    /**
     * Checks the trimmed text, so "   " counts as empty. A true result tells callers to stop
     * before sending anything.
     */
    protected boolean isCreateNameEmpty() {
        if (TextUtils.isEmpty(mEtName.getEditTextTrim())) {
            if (!TextUtils.isEmpty(mEmptyTip))
                ToastUtil.xToast(mEmptyTip);
            return true;
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organization_create);
        setStatusBarColor(getResources().getColor(R.color.color4285f4));
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        setTitleRightTextEnable();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Does nothing unless a subclass overrides it, so a reload request from the indicator has no
     * effect here.
     */
    @Override
    public void onErrorReLoadData() {

    }

    /**
     * Empty hook that runs on every edit, Done-key path and subject/grade click wired above.
     * Subclasses override it to decide whether the action is enabled.
     */
    public void setTitleRightTextEnable() {

    }
}
