/*
 * Edits the user's signature text, which is limited to 50 characters, and saves it through the
 * user-info update API. The current text arrives in the "count_manager_education" extra. onCreate
 * calls initViews, which fills the editor, shows the number of characters left and places the
 * cursor. The right title action sends only the signature, with every other profile field null. On
 * success the screen returns result code 1 with the text under "allsigncontent"; on failure it
 * shows a toast and stays open.
 */
package net.fenrezo.xuelets.ui.activity.information;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.extension.model.RE_UpdateUserInfo;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.app.user.util.Api;

/**
 * 修改个性签名
 */
@Deprecated
public class CountManagerSignActivity extends XLBaseActivity implements View.OnClickListener {
    /**
     * Shows MAX_LIMIT minus the current text length, and the watcher keeps it up to date.
     */
    private TextView mAvailableTextCountTextView;
    private EditText mEditText;
    /**
     * The signature limit used by the counter and by the clamp on the cursor position.
     */
    private final int MAX_LIMIT = 50;

    /**
     * The education value is the current signature text and is passed under
     * "count_manager_education".
     */
    public static void show(Activity activity, int requestCode, String education) {
        Intent intent = new Intent();
        intent.putExtra("count_manager_education", education);
        show(activity, requestCode, intent, CountManagerSignActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_person_information_count_sign);
        initViews();
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        mAvailableTextCountTextView = bindView(R.id.count_manager_sign_word_number);
        mEditText = bindView(R.id.count_manager_sign);
        Intent intent=getIntent();
        String education =intent.getStringExtra("count_manager_education");
        // The watcher is attached before setText, so the counter is filled from the initial text
        // too. For example, 12 characters show "38".
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mAvailableTextCountTextView.setText(MAX_LIMIT - s.length() + "");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mEditText.setText(education);
        // education must not be null here, because its length is read directly.
        int len = education.length();
        if (len > MAX_LIMIT) {
            // Clamps the cursor so it never goes past 50. For a 60-character text the cursor lands
            // at 50.
            len = 50;
        }
        mEditText.setSelection(len);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_image:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.title_right_text:
                // Only the signature is filled in; nickname, gender, birthday and logoKey are sent
                // as null.
                updateUserInfo(null, null, null, null, mEditText.getText().toString());
                break;
        }
    }

    /**
     * Shows a loading dialog and sends the update. On success it returns result code 1 with the
     * saved signature under "allsigncontent" and closes. On failure it shows a fixed toast and
     * keeps the screen open so the user can retry.
     */
    protected void updateUserInfo(final String nickname, final String gender, final String birthday, final String logoKey,
                                  final String signature) {
        displayLoadingDlg("修改中...");
        Api.ready.updateUserInfo(nickname, gender, birthday, logoKey, signature).request(new ReqCallBack<RE_UpdateUserInfo>() {
            @Override
            public void onReqSuccess(RE_UpdateUserInfo result) {
                dismissLoadingDlg();
                Intent intent = new Intent();
                intent.putExtra("allsigncontent", signature);
                setResult(1, intent);
                finish();
            }

            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                showToast("修改失败");
            }
        });
    }
}
