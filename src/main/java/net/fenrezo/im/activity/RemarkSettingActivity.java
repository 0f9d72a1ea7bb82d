/*
 * Edits the remark shown for one user. The screen opens prefilled with the current remark, limits
 * input to MAX_REMARK_LENGTH characters and keeps a live counter. On save it sends the trimmed
 * text to the server through Api. Only a successful response updates ContactManagerV2, returns
 * RESULT_OK with the new remark and user id, and closes the screen; a failure shows a toast and
 * keeps the screen open.
 */
package net.fenrezo.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.im.R;
import net.fenrezo.im.contact.ContactManagerV2;
import net.fenrezo.im.util.Api;

public class RemarkSettingActivity extends XLBaseActivity {

    public static final String PARAM_REMARK_USER_ID = "PARAM_REMARK_USER_ID";
    public static final String PARAM_CONTENT = "PARAM_CONTENT";

    private static final int MAX_REMARK_LENGTH = 20;

    private String mRemarkUserId;
    private String mOriginContent;

    private TextView mTvCount;
    private EditText mEtContent;

    public static void show(Activity from, String remarkUserId, String content, int requestCode) {
        Intent intent = new Intent(from, RemarkSettingActivity.class);
        intent.putExtra(PARAM_REMARK_USER_ID, remarkUserId);
        intent.putExtra(PARAM_CONTENT, content);
        from.startActivityForResult(intent, requestCode);
    }

    /**
     * Fragment variant, so the result is delivered to that fragment's onActivityResult.
     */
    public static void show(Fragment from, String remarkUserId, String content, int requestCode) {
        Intent intent = new Intent(from.getContext(), RemarkSettingActivity.class);
        intent.putExtra(PARAM_REMARK_USER_ID, remarkUserId);
        intent.putExtra(PARAM_CONTENT, content);
        from.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initParams() {
        mRemarkUserId = getIntent().getStringExtra(PARAM_REMARK_USER_ID);
        // The caller's current remark; initViews reads its length, so callers must pass a non-null
        // string.
        mOriginContent = getIntent().getStringExtra(PARAM_CONTENT);
    }

    @Override
    protected void initViews() {
        mTvCount = bindView(R.id.tv_remarkSetting_word_number);
        mEtContent = bindView(R.id.et_remarkSetting_content);
        // The length filter also applies to setText, so an original remark longer than 20
        // characters is cut to 20 when shown.
        InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(MAX_REMARK_LENGTH);
        mEtContent.setFilters(new InputFilter[]{lengthFilter});
        mEtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //更新字数
                mTvCount.setText(String.format("%d/%d", s.length(), MAX_REMARK_LENGTH));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Keeps the cursor within the filtered text: a 25-character original is shown as 20
        // characters, and a selection of 25 would be out of range.
        int selectionPosition = mOriginContent.length() <= MAX_REMARK_LENGTH ? mOriginContent.length() : MAX_REMARK_LENGTH;

        mEtContent.setText(mOriginContent);
        mEtContent.setSelection(selectionPosition);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.title_right_text) {
            displayLoadingDlg();
            // Trimmed so that leading and trailing spaces are not saved; an empty result is sent
            // as is, since nothing here checks for it.
            final String remarkContent = mEtContent.getText().toString().trim();
            Api.ready.saveRemark(mRemarkUserId, remarkContent).requestV2(this, new ReqCallBackV2<RE_Result>() {
                @Override
                public void onReqSuccess(RE_Result result) {
                    dismissLoadingDlg();
                    ToastUtil.xToastGreen("备注成功");
                    Intent intent = new Intent();
                    // Uses the same keys as the launch extras, so the caller reads the remark and
                    // user id back with PARAM_CONTENT and PARAM_REMARK_USER_ID.
                    intent.putExtra(PARAM_CONTENT, remarkContent);
                    intent.putExtra(PARAM_REMARK_USER_ID, mRemarkUserId);
                    setResult(RESULT_OK, intent);
                    // The local contact cache is updated only after the server has accepted the
                    // remark.
                    ContactManagerV2.getInstance().remarkUser(mRemarkUserId, remarkContent);
                    finish();
                }

                @Override
                public void onReqFailed(String errorCode, String errorMessage) {
                    dismissLoadingDlg();
                    ToastUtil.toastOnError(errorCode, errorMessage);
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remark_setting);
        StatusBarUtil.whiteStatusBarAndDarkIcon(this);
    }

}
