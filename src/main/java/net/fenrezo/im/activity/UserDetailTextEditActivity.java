/*
 * Lets the user edit one text item described by a serializable option model and hands the edited
 * model back to the caller as the activity result. The start overloads put the model and an update
 * flag into the intent and launch with the model's requestCode, so the caller can tell which item
 * returned. initViews reads the model that initParams loads from the intent, so initParams must
 * run first. On confirm, the trimmed text is written into the model. It is then either sent
 * through UserDetailUtils, with the result posted from the success callback, or returned at once
 * when the flag is false.
 */
package net.fenrezo.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.im.R;
import net.fenrezo.im.model.UserDetailEditOptionModel;
import net.fenrezo.im.util.UserDetailUtils;

public class UserDetailTextEditActivity extends XLBaseActivity {
    /**
     * Extra key used both for the incoming option model and for the model sent back in the result
     * intent.
     */
    public static final String PARAM_OPTION = "PARAM_OPTION";
    /**
     * Extra key for whether confirming sends an update request; read with a default of true.
     */
    public static final String PARAM_IS_NEED_QUERY_UPDATE = "PARAM_IS_NEED_QUERY_UPDATE";
    private EditText mEtContent;
    private TextView mTvCount;
    private UserDetailEditOptionModel mEditOptionModel;
    private boolean mIsNeedQueryUpdate;
    /**
     * Shared update callback. On success it returns the model, which already holds the new text,
     * with RESULT_OK. On failure it only hides the dialog and toasts, so the screen stays open for
     * another try.
     */
    private ReqCallBackV2<RE_Result> mReCallBack;

    /**
     * Convenience overload that builds the model from raw values; it always asks for a server
     * update.
     */
    public static void start(Activity activity, String title, String content, int maxLength, int inputType) {
        start(activity, new UserDetailEditOptionModel(title, content, maxLength, inputType));
    }

    public static void start(Activity activity, UserDetailEditOptionModel optionModel) {
        start(activity, optionModel, true);
    }

    public static void start(Activity activity, UserDetailEditOptionModel optionModel, boolean isNeedQueryUpdate) {
        Intent intent = new Intent(activity, UserDetailTextEditActivity.class);
        intent.putExtra(PARAM_OPTION, optionModel);
        intent.putExtra(PARAM_IS_NEED_QUERY_UPDATE, isNeedQueryUpdate);
        // The model's requestCode doubles as the activity request code, so one caller can route
        // results from several item editors.
        activity.startActivityForResult(intent, optionModel.requestCode);
    }

    @Override
    protected void initParams() {
        mEditOptionModel = (UserDetailEditOptionModel) getIntent().getSerializableExtra(PARAM_OPTION);
        // Defaults to true when the extra is absent, matching the two shorter start overloads.
        mIsNeedQueryUpdate = getIntent().getBooleanExtra(PARAM_IS_NEED_QUERY_UPDATE, true);
        mReCallBack = new ReqCallBackV2<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                Intent intent = new Intent();
                intent.putExtra(PARAM_OPTION, mEditOptionModel);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onReqFailed(String errorMsg, String failCode) {
                dismissLoadingDlg();
                ToastUtil.toastOnError(errorMsg, failCode);
            }
        };

    }

    @Override
    protected void initViews() {

        TextView tvTitle = bindView(R.id.title_text);
        // The title is a fixed prefix followed by the item's title.
        tvTitle.setText("修改" + mEditOptionModel.itemTitle);

        mTvCount = bindView(R.id.tv_remarkSetting_word_number);
        mEtContent = bindView(R.id.et_remarkSetting_content);
        // LengthFilter caps typed and pasted text at itemMaxEdtLength and also truncates the
        // setText below, which is why selLength is clamped.
        InputFilter.LengthFilter limit = new InputFilter.LengthFilter(mEditOptionModel.itemMaxEdtLength);
        mEtContent.setFilters(new InputFilter[]{limit});
        mEtContent.setInputType(mEditOptionModel.itemInputType);
        // Called after setInputType so the field stays multi-line whatever single-line state the
        // input type applied.
        mEtContent.setSingleLine(false);
        if (mEditOptionModel.isRequireNumberCharacter) {
            // Limits accepted characters to those in the number_character resource, replacing the
            // key listener set by setInputType.
            mEtContent.setKeyListener(DigitsKeyListener.getInstance(getString(R.string.number_character)));
        }
        mEtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Shows current/max, e.g. 12 characters with max 30 gives "12/30"; the first value
                // comes from the setText below.
                mTvCount.setText(String.format("%d/%d", s.length(), mEditOptionModel.itemMaxEdtLength));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        String content = mEditOptionModel.itemContent;
        int selLength = 0;
        if (!TextUtils.isEmpty(content)) {
            // Puts the cursor at the end of the text that survives the filter. For example, 40
            // characters with max 30 gives 30; empty or null content gives 0.
            selLength = content.length() > mEditOptionModel.itemMaxEdtLength ? mEditOptionModel.itemMaxEdtLength : content.length();
        }
        mEtContent.setText(content);
        mEtContent.setSelection(selLength);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.title_right_text) {
            String newItemConent = "" + mEtContent.getText().toString().trim();
            // The model is updated before the request so the success callback can return it; after
            // a failure it still holds the new text.
            mEditOptionModel.itemContent = newItemConent;
            // 不需要请求时直接返回数据
            if (mIsNeedQueryUpdate) {
                displayLoadingDlg();
                // The request carries the model's requestCode with the new text; the loading
                // dialog is dismissed in both callback branches.
                UserDetailUtils.updateInfoByRequestCode(this, newItemConent, mReCallBack, mEditOptionModel.requestCode);
            } else {
                Intent intent = new Intent();
                intent.putExtra(PARAM_OPTION, mEditOptionModel);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remark_setting);
        StatusBarUtil.whiteStatusBarAndDarkIcon(this);
    }


}
