/*
 * Renames a family member. start puts the M_FamilyTies record into the intent, initParams reads it
 * back, and initViews titles the dialog with the current name. Cancel finishes without a result.
 * OK checks the trimmed input and posts updateMemberName with the record's event id. On success it
 * stores the new name in the record and returns the record under FAMILY_TIES with RESULT_OK.
 */
package net.fenrezo.xuelets.app.user.personinfo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.personinfo.model.M_FamilyTies;
import net.fenrezo.xuelets.app.user.util.Api;

/** A dialog-like screen that renames a family member (family/updateMemberName) and returns RESULT_OK. */
public class ChangeRelativeDialogActivity extends XLBaseActivity {

    /**
     * One extra key for both directions: the input record and the renamed record handed back.
     */
    public static final String FAMILY_TIES = "family_ties";

    private M_FamilyTies mFamilyTies;
    private EditText mRenameEdit;

    /**
     * Goes through the base class's show with a request code, so the calling fragment gets the
     * result.
     */
    public static void start(Fragment fragment, M_FamilyTies familyTies, int requestCode) {
        Intent intent = new Intent();
        intent.putExtra(FAMILY_TIES, familyTies);
        show(fragment, requestCode, intent, ChangeRelativeDialogActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.us_activity_change_relative);
    }

    @Override
    protected void initParams() {
        // Can be null when started without the extra. The title copes with that, but doRename
        // calls getEventId on it.
        mFamilyTies = (M_FamilyTies) getIntent().getSerializableExtra(FAMILY_TIES);
    }

    @Override
    protected void initViews() {
        TextView title = bindView(R.id.tv_change_relative_title);
        mRenameEdit = bindView(R.id.et_relative_name);
        bindViewWithClick(R.id.tv_change_relative_cancel);
        bindViewWithClick(R.id.tv_change_relative_ok);
        // With a null record, the title shows no current name.
        title.setText("请输入对" + (mFamilyTies == null ? "" : mFamilyTies.getRelativeName()) + "新的称谓");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_change_relative_cancel) {
            finish();
        } else if (v.getId() == R.id.tv_change_relative_ok) {
            // Trimmed first, so input of only spaces becomes empty and is rejected below without a
            // request.
            String name = mRenameEdit.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                showToast("称谓不得为空");
                return;
            }
            doRename(name);
        }
    }

    private void doRename(final String newName) {
        displayLoadingDlg("请稍候...");
        // The loading dialog opened above is dismissed in both callbacks.
        Api.ready.updateMemberName(mFamilyTies.getEventId(), newName).request(new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                // The record changes only after the server confirms. On failure, the record and
                // the screen stay as they were.
                mFamilyTies.setRelativeName(newName);
                Intent intent = new Intent();
                intent.putExtra(FAMILY_TIES, mFamilyTies);
                // The updated record goes back under the same FAMILY_TIES key it arrived under.
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                // An empty server message is replaced with a default retry text.
                showToast(TextUtils.isEmpty(errorMsg) ? "更改称谓失败，请重试" : errorMsg);
            }
        });
    }
}
