/*
 * Collects the first invite step: a relation picked from a spinner, a target user ID, and a
 * captcha typed against an image drawn on a background task. canNext checks these inputs in that
 * order and stops at the first failure, focusing the field and showing a toast; it returns true
 * only when all three pass. The captcha is redrawn on bindDatas and on every tap of its image, and
 * each redraw replaces the shared code field that canNext compares against. Pressing Done on the
 * ID field asks the hosting InviteFragmentActivity to advance, and the getters return the trimmed
 * inputs.
 */
package net.fenrezo.xuelets.ui.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.security.Code;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.widget.spinner.SpinnerLocalAdapter;
import net.fenrezo.android.common.widget.spinner.XLSpinnerAbstract;
import net.fenrezo.android.common.widget.spinner.XLSpinnerTextView;
import net.fenrezo.android.core.concurrent.XLTask;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.app.user.constant.UserConstantHelper;
import net.fenrezo.xuelets.ui.activity.family.InviteFragmentActivity;

public class InviteInputFragment extends XLBaseFragment {
    public static final String TAG = InviteInputFragment.class.getSimpleName();
    private static final String ARGS_RELATIVE_NAME = "args_relative_name";
    private static final String VERIFICATION_CHARS = null;
    protected ImageView img_verificationCode;
    /**
     * Replaced on every redraw inside the background task, so canNext compares against whichever
     * instance was stored last.
     */
    protected Code code;
    /**
     * Initial relation taken from the arguments in onCreate, and copied into the spinner text by
     * initViews only when it is non-empty.
     */
    private String mRelativeName;
    private XLSpinnerTextView mStvRelativeNameEdit;
    private EditText mTargetUserIDEdit;
    private TextView mTargetTypeView;
    private TextView mResultErrorView;
    private EditText verifyCodeEdit;

    /**
     * Puts the relation in the arguments bundle so onCreate can restore it; a null or empty value
     * leaves the spinner text as the layout sets it.
     */
    public static InviteInputFragment newInstance(String relativeName) {
        InviteInputFragment frag = new InviteInputFragment();
        Bundle args = new Bundle();
        args.putString(ARGS_RELATIVE_NAME, relativeName);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void bindDatas() {
        createVerificationCode(VERIFICATION_CHARS, img_verificationCode);
    }

    /**
     * Relation and ID are trimmed before the empty check, so a value of only spaces counts as
     * missing and stops here with a toast.
     */
    public boolean canNext() {
        if (TextUtils.isEmpty(mStvRelativeNameEdit.getText().toString().trim())) {
            mStvRelativeNameEdit.requestFocus();
            showToast("请选择家长的称谓");
            return false;
        }
        if (TextUtils.isEmpty(mTargetUserIDEdit.getText().toString().trim())) {
            mTargetUserIDEdit.requestFocus();
            showToast("请输入家长的手机号码");
            return false;
        }

        // The captcha branches report through ToastUtil with string resources instead of
        // showToast, and both failures fall through to the final false.
        if (TextUtils.isEmpty(verifyCodeEdit.getText().toString())) {
            verifyCodeEdit.requestFocus();
            ToastUtil.xToast(R.string.login_please_input_code);
        } else {

            // The comparison ignores case: a typed "ab12" against a generated "AB12" lowers to
            // "ab12" on both sides and passes; the input is not trimmed, so " ab12" fails.
            if (!verifyCodeEdit.getText().toString().toLowerCase().equals(code.getCode().toLowerCase())) {
                verifyCodeEdit.requestFocus();
                ToastUtil.xToast(R.string.login_code_error);
            } else {
                return true;
            }

        }
        return false;
    }

    /**
     * 创建验证码
     */
    protected void createVerificationCode(final String chars, final ImageView imageView) {
        // doInBackground stores the new Code instance in the field before drawing; onSuccess
        // returns early on a null bitmap, leaving the previous image on screen.
        new XLTask<Bitmap>() {
            @Override
            protected Bitmap doInBackground() {
                code = Code.getInstance();
                return code.createBitmap(chars);
            }

            @Override
            protected void onSuccess(Bitmap bitmap) {
                if (bitmap == null) return;
                imageView.setImageBitmap(bitmap);
            }
        }.execute();
    }

    @Override
    public boolean doAction(String action, Object data) {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_invite_input;
    }

    public String getRelativeName() {
        return mStvRelativeNameEdit.getText().toString().trim();
    }

    public String getTargetUserId() {
        return mTargetUserIDEdit.getText().toString().trim();
    }

    @Override
    protected void initViews() {
        mStvRelativeNameEdit = (XLSpinnerTextView) bindView(R.id.relative_name);
        mTargetUserIDEdit = (EditText) bindView(R.id.target_userid);
        mTargetTypeView = (TextView) bindView(R.id.invite_target_type);
        mResultErrorView = (TextView) bindView(R.id.invite_error_result);

        verifyCodeEdit = (EditText) bindView(R.id.verify_code);
        img_verificationCode = (ImageView) bindViewWithClick(R.id.reset_verification_code);

        // The cast requires the host to be InviteFragmentActivity; returning true for every action
        // id means the editor action is always reported as handled.
        mTargetUserIDEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mTargetUserIDEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    ((InviteFragmentActivity) getActivity()).doFragmentNext();
                }
                return true;
            }
        });

        if (!TextUtils.isEmpty(mRelativeName)) {
            mStvRelativeNameEdit.setText(mRelativeName);
        }
        // Any edit to the ID clears the message set through setErrorString, so an earlier error
        // does not stay next to changed input.
        mTargetUserIDEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mResultErrorView.setText("");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        initRelativeNameSpinner();
    }

    private void initRelativeNameSpinner() {
        // Spinner options come from the fixed list in UserConstantHelper, returned the same for
        // every spinner request.
        mStvRelativeNameEdit.setSpinnerInterface(new SpinnerLocalAdapter() {
            @Override
            public List<KeyValuePair> getLocalData(XLSpinnerAbstract xlSpinner) {
                return UserConstantHelper.FAMILY_RALETIVE_NAME_PAIRS;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the captcha image, bound with a click listener in initViews, is handled here; other
        // ids go to the base class.
        switch (v.getId()) {
            case R.id.reset_verification_code:
                createVerificationCode(VERIFICATION_CHARS, img_verificationCode);
                break;
            default:
                super.onClick(v);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mRelativeName stays null and initViews leaves the spinner text
        // unchanged.
        if (getArguments() != null) {
            mRelativeName = getArguments().getString(ARGS_RELATIVE_NAME);
        }
    }

    /**
     * Needs initViews to have bound the view; the text is cleared again on the next edit of the ID
     * field.
     */
    public void setErrorString(String errorString) {
        mResultErrorView.setText(errorString);
    }
}
