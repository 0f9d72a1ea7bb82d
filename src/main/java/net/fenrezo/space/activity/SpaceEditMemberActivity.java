/*
 * Edits a space student's id and name and submits them with Api.ready.updateStudentInfo. A
 * fragment opens it through show() with a SpaceStudent. initParams reads that student, initViews
 * binds the fields, and bindDatas fills them and attaches a watcher that enables the send button
 * only for valid input. On success it shows a toast, sets RESULT_OK and finishes.
 */
package net.fenrezo.space.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import androidx.fragment.app.Fragment;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.ui.widget.custom.NoEmojiMaterialEditText;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.SpaceStudent;
import net.fenrezo.space.util.Api;

public class SpaceEditMemberActivity extends XLBaseActivity {

    private NoEmojiMaterialEditText mEtUserId;
    private NoEmojiMaterialEditText mEtName;
    private SpaceStudent spaceStudent;
    /**
     * The key is private, so show() is the only starter here that supplies the student.
     */
    private static final String PARAM_STUDENT = "PARAM_STUDENT";
    private XLActionbarLayout mActionbarLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_space_edit_member);
        setStatusBarColor(getResources().getColor(R.color.color4285f4));
    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing student leaves spaceStudent null, and bindDatas then leaves both fields
            // empty.
            spaceStudent = ((SpaceStudent) intent.getSerializableExtra(PARAM_STUDENT));
        }
    }

    @Override
    protected void initViews() {
        mActionbarLayout = bindView(R.id.xlab_space_edit_member);
        mEtUserId = bindView(R.id.et_user_id_space_edit_member);
        mEtName = bindView(R.id.et_name_space_edit_member);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_right_text) {
            submit();
        } else if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    public void bindDatas() {
        if (spaceStudent != null) {
            mEtUserId.setText(spaceStudent.getId());
            mEtName.setText(spaceStudent.getName());
        }
        // Only the name field is watched, so edits to the id field do not re-check the button
        // until the name changes.
        mEtName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setSubmitBtnStatus();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Initial check so the button matches the prefilled values, e.g. disabled when no student
        // was passed.
        setSubmitBtnStatus();
    }

    private void setSubmitBtnStatus() {
        // Enabled only with a non-empty id and a name of at least two characters: "A" keeps it
        // disabled, "Al" enables it.
        mActionbarLayout.getTitleRightTextView().setEnabled(!TextUtils.isEmpty(mEtUserId.getText())
                && !TextUtils.isEmpty(mEtName.getText()) && mEtName.getText().length() >= 2);
    }

    private void submit() {
        // Sends the current field texts untrimmed.
        Api.ready.updateStudentInfo(mEtUserId.getText().toString(), mEtName.getText().toString())
                .request(new ReqCallBack<RE_Result>() {
                    @Override
                    public void onReqSuccess(RE_Result result) {
                        ToastUtil.toastBottom(getApplicationContext(), "修改成功");
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onReqFailed(String errorMessage) {
                        // On failure the screen stays open with the server message or a fallback
                        // text.
                        showOpenApiErrorToast(TextUtils.isEmpty(errorMessage) ? "修改失败" : errorMessage);
                    }
                });
    }


    public static void show(Fragment fragment, SpaceStudent spaceStudent, int requestCode) {
        // A null fragment, or one without a context, returns without starting anything; the result
        // is delivered to the fragment's onActivityResult.
        Context context = fragment == null ? null : fragment.getContext();
        if (context == null) {
            return;
        } else {
            Intent intent = new Intent(context, SpaceEditMemberActivity.class);
            intent.putExtra(PARAM_STUDENT, spaceStudent);
            fragment.startActivityForResult(intent, requestCode);
        }
    }
}
