/*
 * Shows the challenge records for one question bank and homework, fetched once while the screen's
 * views are being set up. Callers start it through one of the two show overloads, which put the
 * bank ID, homework ID, type and an optional student ID into the intent. initParams reads these
 * back, and initViews builds the list with its adapter, decides which student to query and starts
 * the request. The adapter and the activity share the same list object, so the success callback
 * refills that list in place and then notifies the adapter.
 */
package net.fenrezo.xuelets.activity.homework;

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

import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.adapters.MyChallengeRecordsAdapter;
import net.fenrezo.xuelets.base.BaseActivity;
import net.fenrezo.xuelets.helper.XLApiHelper;
import net.fenrezo.xuelets.utils.helper.XLLoginHelper;
import net.fenrezo.xuelets.model.M_Record;
import net.fenrezo.xuelets.model.re.RE_GetMyChallengeRecord;

public class MyChallengeRecordsActivity extends BaseActivity {

    /**
     * The bank ID is written and read under this key, while the other extras use plain literals
     * such as "workId", so the show overloads and initParams must keep the same strings.
     */
    private static final String PARAM_BANK_ID = "net.fenrezo.xuelets.activity.yunstuday.PARAM_BANK_ID";

    private ListView listView;

    private String mBankID;

    /**
     * 作业ID
     */
    private String workId;

    /**
     * 作业类型
     */
    private String type;

    /**
     * 学生ID
     */
    private String studentId;

    MyChallengeRecordsAdapter adapter;

    /**
     * The adapter is handed this same reference, so the list must be changed in place and never
     * replaced, or the adapter would keep showing the old list.
     */
    List<M_Record> list = new ArrayList<>();


    /**
     * The loading dialog opened here is dismissed in both callbacks, so it closes whether the
     * request succeeds or fails.
     */
    private void getMyChallengeRecord(String workid, String type, String bankid, String studentId) {
        displayLoadingDlg(R.string.lading_initialization);
        XLApiHelper.getInstance(this).getMyChallengeRecord(workid, type, bankid, studentId, new ReqCallBack<RE_GetMyChallengeRecord>() {

            @Override
            public void onReqFailed(String errMsg) {
                dismissLoadingDlg();
            }

            @Override
            public void onReqSuccess(RE_GetMyChallengeRecord result) {
                dismissLoadingDlg();
                // A null result, null records or a record list with no entries all count as empty.
                // Only in that case is the empty view shown, and the current list is then left as
                // it is.
                boolean numEmpty = result == null || result.getRecords() == null || result.getRecords().size() <= 0;
                if (!numEmpty) {
                    // Clearing before addAll replaces the old records, so a repeated load does not
                    // append duplicates.
                    list.clear();
                    list.addAll(result.getRecords());
                    adapter.notifyDataSetChanged();
                } else {
                    View v = bindView(R.id.empty);
                    v.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * @param activity  启动的activity
     * @param requestCode 请求码
     * @param bank_id 题库ID
     * @param workId 作业ID
     * @param type 作业类型
     */
    public static void show(Activity activity, int requestCode, String bank_id,String workId, String type) {
        // This overload puts no studentId extra, so initViews falls back to a student ID taken
        // from the login helper.
        Intent intent = new Intent();
        intent.putExtra(PARAM_BANK_ID, bank_id);
        intent.putExtra("workId", workId);
        intent.putExtra("type", type);
        show(activity, requestCode, intent, MyChallengeRecordsActivity.class);
    }


    /**
     * @param activity  启动的activity
     * @param requestCode 请求码
     * @param bank_id 题库ID
     * @param workId 作业ID
     * @param type 作业类型
     * @param studentId 学生Id
     */
    public static void show(Activity activity, int requestCode, String bank_id,String workId,String type,String studentId) {
        // This carries the same extras as the other overload plus studentId, which takes priority
        // over the login fallback in initViews.
        Intent intent = new Intent();
        intent.putExtra(PARAM_BANK_ID, bank_id);
        intent.putExtra("studentId", studentId);
        intent.putExtra("workId", workId);
        intent.putExtra("type", type);
        show(activity, requestCode, intent, MyChallengeRecordsActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_challenge_records);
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
        listView = (ListView) bindView(R.id.list_view);
        ImageView iv_back = (ImageView) bindViewWithClick(R.id.iv_back);
        TextView tv_title = (TextView) bindView(R.id.tv_title);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setImageResource(R.drawable.svg_back);
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText("挑战记录");
        // The adapter is attached before the request starts, so notifyDataSetChanged in the
        // callback always has an adapter to refresh.
        adapter = new MyChallengeRecordsAdapter(this, list);
        listView.setAdapter(adapter);

        String studentId1;

        // The student is chosen in this order: the studentId extra if it is non-empty, then the
        // login helper's children student ID if that is non-empty, then its user ID. For example,
        // with no extra and an empty children ID, getUserId() is used.
        if (TextUtils.isEmpty(studentId)) {
            if (TextUtils.isEmpty(XLLoginHelper.getInstance().getChildrenStudentId())) {
                studentId1 = XLLoginHelper.getInstance().getUserId();
            } else {
                studentId1 = XLLoginHelper.getInstance().getChildrenStudentId();
            }
        } else {
            studentId1 = studentId;
        }
        getMyChallengeRecord(workId, type, mBankID, studentId1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
