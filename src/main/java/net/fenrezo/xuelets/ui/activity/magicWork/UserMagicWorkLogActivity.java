/*
 * Shows the challenge log entries of one user for one unit, fetched from the server. Callers
 * launch it through one of the show overloads, which put the unit id and an optional student id
 * into the intent. initParams copies those extras into fields, and initViews sets up the title bar
 * and the list adapter, chooses which user id to query, and sends the request. On success the
 * shared list field is refilled and the adapter is notified. A null, empty or failed response
 * reveals the empty placeholder instead.
 */
package net.fenrezo.xuelets.ui.activity.magicWork;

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
import net.fenrezo.xuelets.ui.adapters.UserMagicWorkLogAdapter;
import net.fenrezo.xuelets.ui.model.M_MagicWorkLog;
import net.fenrezo.xuelets.ui.model.re.RE_GetFindUserMagicWorkLog;
import net.fenrezo.xuelets.utils.Api;
import net.fenrezo.android.common.login.LoginManager;

public class UserMagicWorkLogActivity extends XLBaseActivity {

    public static final String TAG = "云学习-用户挑战记录";
    /**
     * The student id extra uses the literal key "studentId" rather than a constant, so the string
     * in show and the one in initParams must stay identical.
     */
    private static final String PARAM_UNIT_ID = "net.fenrezo.xuelets.activity.yunstuday.PARAM_UNIT_ID";
    private String studentId;
    private String mUnitId;
    /**
     * This list is mutated in place and then the adapter built from it is notified, so it is never
     * reassigned.
     */
    private List<M_MagicWorkLog> list = new ArrayList<>();
    private UserMagicWorkLogAdapter adapter;

    /**
     * Without a student id extra, studentId reads as null later and the user id fallback chain in
     * initViews applies.
     */
    public static void show(Activity activity, int requestCode, String unitId) {
        Intent intent = new Intent();
        intent.putExtra(PARAM_UNIT_ID, unitId);
        show(activity, requestCode, intent, UserMagicWorkLogActivity.class);
    }

    public static void show(Activity activity, int requestCode, String unitId, String studentId) {
        Intent intent = new Intent();
        intent.putExtra(PARAM_UNIT_ID, unitId);
        intent.putExtra("studentId", studentId);
        show(activity, requestCode, intent, UserMagicWorkLogActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_user_magic_work_log);
    }

    @Override
    protected void initParams() {
        mUnitId = getIntent().getStringExtra(PARAM_UNIT_ID);
        // An absent extra gives null, which initViews treats like an empty string through
        // TextUtils.isEmpty.
        studentId = getIntent().getStringExtra("studentId");
    }

    @Override
    protected void initViews() {
        ListView listView = bindView(R.id.user_margicwork_log_list);
        ImageView imgLeft = bindViewWithClick(R.id.title_left_button);
        TextView title = bindView(R.id.title_text);
        imgLeft.setVisibility(View.VISIBLE);
        imgLeft.setImageResource(R.mipmap.arrow_white_left);
        title.setVisibility(View.VISIBLE);
        title.setText("挑战记录");
        adapter = new UserMagicWorkLogAdapter(UserMagicWorkLogActivity.this, list);
        listView.setAdapter(adapter);
        // Picking the queried user id: an explicit studentId extra wins. Otherwise a non-empty
        // child student id from the login wins. Otherwise the logged-in user's own id is used. For
        // example, with no extra and an empty child id, the own user id is sent.
        String userId = LoginManager.getInstance().getUserId();
        displayLoadingDlg(R.string.notify_Loading);
        if (TextUtils.isEmpty(studentId)) {
            if (!TextUtils.isEmpty(LoginManager.getInstance().getChildrenStudentId())) {
                userId = LoginManager.getInstance().getChildrenStudentId();
            }
        } else {
            userId = studentId;
        }
        // mUnitId is passed as read from the intent, so it is null if the caller set no unit id.
        Api.ready().getFindUserMagicWorkLogs(mUnitId, userId, new ReqCallBack<RE_GetFindUserMagicWorkLog>() {
            @Override
            public void onReqSuccess(RE_GetFindUserMagicWorkLog result) {
                dismissLoadingDlg();
                // A null result, a null practice list or a list of zero entries all take the
                // placeholder branch, and the list keeps whatever it held before.
                if (result != null && result.getUnitMagicPractices() != null && result.getUnitMagicPractices().size() > 0) {
                    // Clearing before addAll keeps a repeated success from appending duplicate
                    // rows.
                    list.clear();
                    list.addAll(result.getUnitMagicPractices());
                    adapter.notifyDataSetChanged();
                } else {
                    bindView(R.id.empty_place_holder).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReqFailed(String errorMessage) {
                // The loading dialog shown before the request is dismissed on both outcomes, so
                // neither path leaves it on screen.
                dismissLoadingDlg();
                bindView(R.id.empty_place_holder).setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the title back button is handled, and it closes the screen without setting a
        // result.
        switch (v.getId()) {
            case R.id.title_left_button:
                finish();
                break;
        }
    }

}
