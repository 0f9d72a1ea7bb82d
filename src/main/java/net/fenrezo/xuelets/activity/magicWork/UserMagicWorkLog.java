/*
 * Shows one unit's magic-work challenge log for a student as a list. Callers start it through
 * either show overload, which puts a unit id and optionally a student id into the Intent.
 * initParams reads those extras back, and initViews relies on them to build the list, choose whose
 * log to load and request it through XLApiHelper. The request callback either fills the shared
 * list behind the adapter or reveals the includeNull placeholder.
 */
package net.fenrezo.xuelets.activity.magicWork;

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
import net.fenrezo.xuelets.adapters.UserMagicWorkLogAdapter;
import net.fenrezo.xuelets.base.BaseActivity;
import net.fenrezo.xuelets.helper.XLApiHelper;
import net.fenrezo.xuelets.utils.helper.XLLoginHelper;
import net.fenrezo.xuelets.model.M_MagicWorkLog;
import net.fenrezo.xuelets.model.re.RE_GetFindUserMagicWorkLog;

public class UserMagicWorkLog extends BaseActivity {
    public static final String TAG = "云学习-用户挑战记录";
    /**
     * Only the unit id uses this constant; the student id travels under the literal key
     * "studentId", so show and initParams must keep that literal in step.
     */
    private static final String PARAM_UNIT_ID = "net.fenrezo.xuelets.activity.yunstuday.PARAM_UNIT_ID";
    /**
     * Backing list held by the adapter; it is refilled in place so the adapter keeps the same
     * reference.
     */
    List<M_MagicWorkLog> list = new ArrayList<M_MagicWorkLog>();
    UserMagicWorkLogAdapter adapter;
    private String mUnitId;
    private String studentId;

    public static void show(Activity context, int requestCode, String unitId) {
        Intent i = new Intent();
        i.putExtra(PARAM_UNIT_ID, unitId);
        show(context, requestCode, i, UserMagicWorkLog.class);
    }

    /**
     * Passing a student id here overrides the fallback chain in initViews.
     */
    public static void show(Activity context, int requestCode, String unitId,
                            String studentId) {
        Intent i = new Intent();
        i.putExtra(PARAM_UNIT_ID, unitId);
        i.putExtra("studentId", studentId);
        show(context, requestCode, i, UserMagicWorkLog.class);
    }

    @Override
    protected void initParams() {
        // getStringExtra returns null for a missing extra; a null studentId is what lets initViews
        // fall back to other ids.
        mUnitId = getIntent().getStringExtra(PARAM_UNIT_ID);
        studentId = getIntent().getStringExtra("studentId");
    }

    @Override
    protected void initViews() {
        ListView lv_magicworklog = bindView(R.id.lv_magicworklog);
        ImageView img_back = bindViewWithClick(R.id.img_back);
        TextView tx_center = bindView(R.id.tx_center);
        img_back.setVisibility(View.VISIBLE);
        img_back.setImageResource(R.mipmap.nav_icon_back);
        tx_center.setVisibility(View.VISIBLE);
        tx_center.setText("挑战记录");
        adapter = new UserMagicWorkLogAdapter(this, list);
        lv_magicworklog.setAdapter(adapter);

        String userId = XLLoginHelper.getInstance().getUserId();

        // Both callback branches dismiss this dialog.
        displayLoadingDlg(R.string.app_is_loading);
        // Chooses the id in this order: a "studentId" extra of "s1" wins; with no extra and a
        // non-empty children student id "c1", c1 is used; otherwise the logged-in user id stays.
        // TextUtils.isEmpty treats an empty string the same as null.
        if (TextUtils.isEmpty(studentId)) {
            if (!TextUtils
                    .isEmpty(XLLoginHelper.getInstance().getChildrenStudentId())) {
                userId = XLLoginHelper.getInstance().getChildrenStudentId();
            }
        } else {
            userId = studentId;
        }
        XLApiHelper.getInstance(this).getFindUserMagicWorkLogs(mUnitId, userId,
                new ReqCallBack<RE_GetFindUserMagicWorkLog>() {

                    @Override
                    public void onReqFailed(String errorMsg) {
                        dismissLoadingDlg();
                        // A failed request leaves the list as it is and shows the empty
                        // placeholder.
                        bindView(R.id.includeNull).setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onReqSuccess(RE_GetFindUserMagicWorkLog result) {
                        dismissLoadingDlg();
                        // A null result, a null list and a list with zero entries are all handled
                        // as "no records".
                        boolean validResult = result != null
                                && result.getUnitMagicPractices() != null
                                && result.getUnitMagicPractices().size() > 0;
                        if (validResult) {
                            // Clearing before addAll keeps repeated successes from duplicating
                            // rows, and notifyDataSetChanged makes the ListView redraw from the
                            // refilled list.
                            list.clear();
                            list.addAll(result.getUnitMagicPractices());
                            adapter.notifyDataSetChanged();
                        } else {
                            bindView(R.id.includeNull).setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is registered for clicks here, and it closes the screen.
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This layout provides the views that initViews and the callbacks look up by id.
        setContentView(R.layout.activity_userworklog);
    }
}
