/*
 * Lets the user edit one profile text value, a signature, QQ number, address or name, chosen by a
 * type passed in the launching intent with its current content. initViews sets the title, length
 * limits and input type for that type, fills the field and keeps a remaining-character counter in
 * step with each edit. Submitting checks the minimum length and sends the text to the presenter
 * method for the type. The presenter answers through the nested ModifyView, which on success
 * returns the type and new value as an OK result and finishes.
 */
package net.fenrezo.xuelets.app.user.personinfo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.personinfo.presenter.ContactInfoPresenter;
import net.fenrezo.xuelets.app.user.personinfo.presenter.PersonInfoContract;

/**
 * 联系方式修改
 */

public class ContactInfoModifyActivity extends XLBaseActivity implements View.OnClickListener {

    public static final String PARAM_TYPE = "param_type";
    public static final String PARAM_CONTENT = "param_content";

    /**
     * Intent codes for the value being edited; TYPE_SIGN is also the fallback when the intent
     * carries no type.
     */
    public static final int TYPE_QQ = 1;
    public static final int TYPE_ADDR = 2;
    public static final int TYPE_NAME = 3;
    public static final int TYPE_SIGN = 0;

    private EditText mEditText;
    private TextView mAvailableTextCountTextView;

    private ModifyView mContactView;
    private PersonInfoContract.ContactInfoPresenter mContactInfoPresenter;
    private int mModifyType;

    /**
     * Defaults, used for the signature, are 0 to 50 characters; initViews raises them for the
     * other types.
     */
    private int mMinLimit = 0;
    private int mMaxLimit = 50;

    @IntDef({TYPE_SIGN, TYPE_QQ, TYPE_ADDR, TYPE_NAME})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {

    }

    public static void show(Activity context, int requestCode, @Type int type, String value) {
        Intent intent = new Intent();
        intent.putExtra(PARAM_TYPE, type);
        // A null value is sent as an empty string, so the content extra read back in initViews is
        // present.
        intent.putExtra(PARAM_CONTENT, value == null ? "" : value);
        ContactInfoModifyActivity.show(context, requestCode, intent, ContactInfoModifyActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_personinfo_count_sign);
        setStatusBarColor();
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        mAvailableTextCountTextView = (TextView) bindView(R.id.count_manager_sign_word_number);
        mEditText = (EditText) bindView(R.id.count_manager_sign);
        // The watcher is attached before the content is set, so the initial text also fills in the
        // counter.
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The count reads mMaxLimit at each edit, so the per-type limit set below applies;
                // for a name, limit 10, typing "Anna" shows 6.
                mAvailableTextCountTextView.setText(String.valueOf(mMaxLimit - s.length()));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        Intent intent = getIntent();
        mModifyType = intent.getIntExtra(PARAM_TYPE, TYPE_SIGN);
        String content = intent.getStringExtra(PARAM_CONTENT);
        String title = "";
        // The default branch comes first but still only catches values outside the three listed
        // cases, so TYPE_SIGN and any unknown type edit the signature with the 0 to 50 defaults.
        switch (mModifyType) {
            default:
                title = "修改个性签名";
                break;
            case TYPE_QQ:
                title = "修改QQ";
                mMinLimit = 5;
                mMaxLimit = 60;
                mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case TYPE_ADDR:
                title = "修改地址";
                mMinLimit = 5;
                mMaxLimit = 60;
                break;
            case TYPE_NAME:
                title = "修改名字";
                mMinLimit = 2;
                mMaxLimit = 10;
                break;

        }

        // The filter is set before the content, so preset text longer than mMaxLimit is cut to
        // that length when setText runs.
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mMaxLimit)});
        // Only types with a minimum show it as a hint; the signature has none.
        if (mMinLimit > 0) {
            mEditText.setHint("最少" + mMinLimit + "个字");
        }

        mEditText.setText(content);
        int contentSize = TextUtils.isEmpty(mEditText.getText()) ? 0 : mEditText.getText().length();
        int selectIndex = contentSize > mMaxLimit ? mMaxLimit : contentSize;
        mEditText.setSelection(selectIndex);
        XLActionbarLayout actionbarLayout = (XLActionbarLayout) bindView(R.id.xlbar_title);
        actionbarLayout.setTitle(title);

        mContactView = new ModifyView(this);
        mContactInfoPresenter = new ContactInfoPresenter(mContactView);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.title_left_image) {
            finish();
        } else if (viewId == R.id.title_right_text) {
            String content = mEditText.getText().toString();
            // Only the lower bound is checked here; the length filter caps the upper one. A name
            // of "A" is 1 character, below 2, so a toast shows and nothing is sent.
            if (content.length() < mMinLimit) {
                ToastUtil.toastBottom(this, "最少" + mMinLimit + "个字");
                return;
            }

            // As in initViews, anything other than QQ, address or name is saved as the signature.
            switch (mModifyType) {
                case TYPE_QQ:
                    mContactInfoPresenter.modifyQQ(content);
                    break;
                case TYPE_ADDR:
                    mContactInfoPresenter.modifyAddr(content);
                    break;
                case TYPE_NAME:
                    mContactInfoPresenter.modifyName(content);
                    break;
                default:
                    mContactInfoPresenter.modifySign(content);
                    break;
            }

        }
    }

    @Override
    protected void onDestroy() {
        // Clearing the view's activity reference first makes any presenter callback that arrives
        // afterwards return without touching this activity.
        mContactView.destroy();
        super.onDestroy();
    }

    /**
     * Static, so it holds no implicit reference to the activity; its one explicit reference is set
     * in the constructor and cleared by destroy.
     */
    private static class ModifyView implements PersonInfoContract.ContactInfoView {

        private ContactInfoModifyActivity activity;

        ModifyView(ContactInfoModifyActivity activity) {
            this.activity = activity;
        }

        void destroy() {
            activity = null;
        }

        boolean isAlive() {
            return activity != null;
        }

        @Override
        public void setPresenter(@NonNull PersonInfoContract.ContactInfoPresenter presenter) {

        }

        @Override
        public void displayLoadDialog() {
            // Loading dialogs are skipped once the activity is finishing as well as after destroy;
            // dismissing and error toasts check only the reference.
            if (!isAlive() || activity.isFinishing()) {
                return;
            }
            activity.displayLoadingDlg("修改中...");
        }

        @Override
        public void displayLoadDialog(@StringRes int resId) {
            if (!isAlive() || activity.isFinishing()) {
                return;
            }
            activity.displayLoadingDlg(resId);
        }

        @Override
        public void dismissLoadDialog() {
            if (!isAlive()) {
                return;
            }

            activity.dismissLoadingDlg();
        }

        @Override
        public void displayReqError(String errorMessage) {
            if (!isAlive()) {
                return;
            }

            ToastUtil.toastBottom(activity, errorMessage);
        }

        @Override
        public void onModifySignSuccess(@NonNull String data) {
            onModifySuccess(data);
        }

        @Override
        public void onModifyQQSuccess(@NonNull String data) {
            onModifySuccess(data);
        }

        @Override
        public void onModifyAddrSuccess(@NonNull String data) {
            onModifySuccess(data);
        }

        @Override
        public void onModifyNameSuccess(@NonNull String data) {
            onModifySuccess(data);
        }

        /**
         * All four success callbacks end here. The result echoes the edit type and the new value
         * under the same keys used to launch the activity, so the caller reads it back the same
         * way.
         */
        private void onModifySuccess(@NonNull String data) {
            if (!isAlive()) {
                return;
            }

            ToastUtil.toastBottom(activity, "修改成功");
            Intent intent = new Intent();
            intent.putExtra(PARAM_TYPE, activity.mModifyType);
            intent.putExtra(PARAM_CONTENT, data);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }
}
