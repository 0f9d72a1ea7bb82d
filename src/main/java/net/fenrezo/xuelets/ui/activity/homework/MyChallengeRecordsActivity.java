/*
 * Shows one student's challenge records for a given bank, work and type, fetched once from the
 * server into a list. The show overloads pack the bank ID, work ID, type and optionally a student
 * ID into the intent and start the screen for a result. initParams reads them back, and initViews
 * builds the adapter over the shared list and issues the request, so initParams has to run first.
 * The callback fills that list or reveals an empty placeholder.
 */
package net.fenrezo.xuelets.ui.activity.homework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.adapters.MyChallengeRecordsAdapter;
import net.fenrezo.xuelets.ui.model.M_Record;
import net.fenrezo.xuelets.ui.model.re.RE_GetMyChallengeRecord;
import net.fenrezo.xuelets.utils.Api;
import net.fenrezo.android.common.login.LoginManager;

public class MyChallengeRecordsActivity extends XLBaseActivity {

    /**
     * Extra key for the bank ID; the other extras use plain literal keys.
     */
    private static final String PARAM_BANK_ID = "net.fenrezo.xuelets.activity.yunstuday.PARAM_BANK_ID";
    private MyChallengeRecordsAdapter adapter;
    /**
     * Owned by the activity and handed to the adapter, which renders it; its contents are replaced
     * on a successful fetch.
     */
    private List<M_Record> list = new ArrayList<>();
    private ListView listView;
    private String mBankID;
    private String studentId;
    private String workId, type;

    public static void show(Activity activity, int requestCode, String bankID, String workId, String type) {
        Intent intent = new Intent();
        intent.putExtra(PARAM_BANK_ID, bankID);
        intent.putExtra("workId", workId);
        intent.putExtra("type", type);
        show(activity, requestCode, intent, MyChallengeRecordsActivity.class);
    }

    /**
     * Same as the overload above plus an explicit student whose records are shown instead of the
     * signed-in user's.
     */
    public static void show(Activity activity, int requestCode, String bankID, String workId, String type, String studentId) {
        Intent intent = new Intent();
        intent.putExtra(PARAM_BANK_ID, bankID);
        intent.putExtra("studentId", studentId);
        intent.putExtra("workId", workId);
        intent.putExtra("type", type);
        show(activity, requestCode, intent, MyChallengeRecordsActivity.class);
    }

    @Override
    protected void initParams() {
        mBankID = getIntent().getStringExtra(PARAM_BANK_ID);
        studentId = getIntent().getStringExtra("studentId");
        workId = getIntent().getStringExtra("workId");
        type = getIntent().getStringExtra("type");
    }

    @Override
    protected void initViews() {
        listView = bindView(R.id.user_margicwork_log_list);
        ImageView mLeftButton = (ImageView) bindViewWithClick(R.id.title_left_button);
        TextView topTitle = (TextView) bindView(R.id.title_text);
        mLeftButton.setVisibility(View.VISIBLE);
        mLeftButton.setImageResource(R.mipmap.arrow_white_left);
        topTitle.setVisibility(View.VISIBLE);
        topTitle.setText("挑战记录");
        adapter = new MyChallengeRecordsAdapter(this, list);
        listView.setAdapter(adapter);
        // studentId为空, 当成登陆用户自己来对待
        String stuId = TextUtils.isEmpty(studentId) ? (TextUtils.isEmpty(LoginManager.getInstance().getChildrenStudentId()) ?
                LoginManager.getInstance().getUserId() : LoginManager.getInstance().getChildrenStudentId()) : studentId;
        // An explicit studentId wins; otherwise the signed-in account's child student ID is used
        // if non-empty, and only then the user ID itself.
        getMyChallengeRecord(workId, type, mBankID, stuId);
    }

    private void getMyChallengeRecord(String workId, String type, String bankID, String studentId) {
        // The loading dialog is dismissed on both the success and the failure path.
        displayLoadingDlg(R.string.notify_Loading);
        Api.ready().getMyChallengeRecord(workId, type, bankID, studentId, new ReqCallBack<RE_GetMyChallengeRecord>() {
            @Override
            public void onReqSuccess(RE_GetMyChallengeRecord result) {
                dismissLoadingDlg();
                // A null result, null records or an empty list all count as no records.
                boolean isRecord = result != null && result.getRecords() != null
                        && result.getRecords().size() > 0;
                if (isRecord) {
                    // Clearing before adding keeps a repeated response from duplicating rows.
                    list.clear();
                    list.addAll(result.getRecords());
                    adapter.notifyDataSetChanged();
                } else {
                    // The placeholder appears only on a successful empty response; a failed
                    // request leaves the empty list with no placeholder and no message.
                    View emptyPlaceHolder = bindView(R.id.empty_place_holder);
                    emptyPlaceHolder.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the title back button is handled; other clicks are ignored and not passed to the
        // base class.
        switch (view.getId()) {
            case R.id.title_left_button:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only inflates the layout; the views initViews binds come from it.
        setContentView(R.layout.ac_user_magic_work_log);
    }

}
