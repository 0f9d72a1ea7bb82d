/*
 * Provides a shared screen for creating or adding a user. It reads a type and a user id from
 * intent extras, binds the header, the id fields, the name field and two step layouts, and hides
 * the keyboard when the name field's done action fires. setTitleRightTextEnable is empty here and
 * is called last in initViews, so a subclass override runs after every view field is bound.
 * isCreateNameEmpty shows mEmptyTip only when it is non-empty, and its default is empty.
 */
package net.fenrezo.app.schoolmanage.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.view.PopTextLayout;
import net.fenrezo.app.schoolmanage.view.TitleEditTextView;

public class CreateOrAddActivity extends XLBaseActivity {
    public static final String PARAM_TYPE = "PARAM_TYPE";
    public static final String PARAM_USER_ID = "PARAM_USER_ID";
    protected String mType;
    protected String mUserId;
    /**
     * Stays empty unless a subclass sets it, and while empty the name check fails without a toast.
     */
    protected String mEmptyTip = "";

    protected XLActionbarLayout mActionbarLayout;
    protected ImageView mIvBg;
    protected TextView mTvUserIdTitle;
    protected TextView mTvUserIdContent;
    protected TitleEditTextView mEtUserName;
    protected PopTextLayout mRlStep1;
    protected PopTextLayout mRlStep2;
    protected TextView mTileRightText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_create);
        setStatusBarColor(getResources().getColor(R.color.color4285f4));
    }

    @Override
    protected void initParams() {
        mType = getIntent().getStringExtra(PARAM_TYPE);
        mUserId = getIntent().getStringExtra(PARAM_USER_ID);
    }

    @Override
    protected void initViews() {
        mActionbarLayout = (XLActionbarLayout) bindView(R.id.xl_action_bar_add_or_create);
        mIvBg = (ImageView) bindView(R.id.iv_create_or_add);
        mTvUserIdTitle = (TextView) bindView(R.id.tv_title_app_id);
        mTvUserIdContent = (TextView) bindView(R.id.tv_content_app_id);
        mEtUserName = (TitleEditTextView) bindView(R.id.et_create_user_name);
        mRlStep1 = (PopTextLayout) bindView(R.id.rl_pop_text_step_1);
        mRlStep2 = (PopTextLayout) bindView(R.id.rl_pop_text_step_2);
        mTileRightText = mActionbarLayout.getTitleRightTextView();
        mEtUserName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_DONE) {
                    SoftKeyboardUtil.hideSoftKeyboard(CreateOrAddActivity.this);
                }
                // Returning false leaves the editor's own done handling in place after the
                // keyboard is hidden.
                return false;
            }
        });
        setTitleRightTextEnable();
    }

    public void setTitleRightTextEnable() {
    }

    @Override
    public void bindDatas() {
        super.bindDatas();
    }

    /**
     * Trimmed text that is empty counts as empty, so a name of only spaces returns true.
     */
    protected boolean isCreateNameEmpty() {
        if (TextUtils.isEmpty(mEtUserName.getEditTextTrim())) {
            if (!TextUtils.isEmpty(mEmptyTip)) {
                ToastUtil.xToast(mEmptyTip);
            }
            return true;
        }
        return false;
    }
}
