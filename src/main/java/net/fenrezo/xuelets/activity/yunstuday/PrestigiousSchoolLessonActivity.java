/*
 * Lists elite-school lessons for the current learner and opens a chosen one in ReappearActivity.
 * On creation it picks a student id from the login helper by role and requests the lessons. The
 * success callback stores the list, builds the adapter and only then attaches the row-click and
 * show-button listeners. Both listeners end in the same ReappearActivity launch, keyed by the
 * lesson's elite id.
 */
package net.fenrezo.xuelets.activity.yunstuday;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.List;

import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.activity.reappearclass.ReappearActivity;
import net.fenrezo.xuelets.adapters.PrestigiousSchoolLessonAdapter;
import net.fenrezo.xuelets.base.BaseActivity;
import net.fenrezo.xuelets.helper.XLApiHelper;
import net.fenrezo.xuelets.utils.helper.XLLoginHelper;
import net.fenrezo.xuelets.model.M_EliteSchoolInfo;
import net.fenrezo.xuelets.model.re.RE_GetEliteSchoolInfo;
import net.fenrezo.xuelets.view.NormalTopBar;

/**
 * 名校课堂列表页
 */
public class PrestigiousSchoolLessonActivity extends BaseActivity implements AdapterView.OnItemClickListener, PrestigiousSchoolLessonAdapter.OnShowPrestigiousListener {


    public final static String TAG = "名校课堂列表页";
    private NormalTopBar normalTopBar;
    ListView mSchoolsLessonListView;

    List<M_EliteSchoolInfo> eliteSchoolInfos;

    PrestigiousSchoolLessonAdapter mAdapter;

    /**
     * Puts the student id into an intent extra and hands the intent, request code and this class
     * to BaseActivity's generic launcher.
     */
    public static void show(Activity activity, int requestCode, String studentId) {
        Intent paramsIntent = new Intent();
        paramsIntent.putExtra("studentId", studentId);
        show(activity, requestCode, paramsIntent, PrestigiousSchoolLessonActivity.class);
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        mSchoolsLessonListView = (ListView) bindView(R.id.prestigious_school_lesson_listview);
        normalTopBar = (NormalTopBar) bindView(R.id.normaltopbar);
        normalTopBar.setTitle("名校课堂");
        normalTopBar.setOnBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        normalTopBar.setBtSettingVisibility(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prestigious_school_main);
        // A parent sees the lessons of their child's student id and a student sees their own. Any
        // other role sends no request, so the list stays without an adapter.
        if (XLLoginHelper.getInstance().isParent()) {
            getEliteSchoolInfos(XLLoginHelper.getInstance().getChildrenStudentId());
        } else if (XLLoginHelper.getInstance().isStudent()) {
            getEliteSchoolInfos(XLLoginHelper.getInstance().getUserId());
        }
    }

    private void getEliteSchoolInfos(String studentId) {
        XLApiHelper.getInstance(PrestigiousSchoolLessonActivity.this).getEliteSchoolInfos(studentId, new ReqCallBack<RE_GetEliteSchoolInfo>() {
            @Override
            public void onReqSuccess(RE_GetEliteSchoolInfo response) {
                eliteSchoolInfos = response.getEliteSchoolInfos();
                // A null or empty response leaves the list without an adapter or listeners, so the
                // screen stays blank without any message. With one or more entries, the adapter
                // and the click handlers all share the same eliteSchoolInfos list.
                if (eliteSchoolInfos != null && eliteSchoolInfos.size() > 0) {
                    mAdapter = new PrestigiousSchoolLessonAdapter(eliteSchoolInfos, PrestigiousSchoolLessonActivity.this);
                    mSchoolsLessonListView.setAdapter(mAdapter);
                    mAdapter.setOnShowPrestigiousListener(PrestigiousSchoolLessonActivity.this);
                    mSchoolsLessonListView.setOnItemClickListener(PrestigiousSchoolLessonActivity.this);
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                Toast.makeText(PrestigiousSchoolLessonActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position indexes eliteSchoolInfos, the same list the adapter was built from, so row 2
        // opens the third lesson's elite id. The request code is always 0.
        ReappearActivity.show(PrestigiousSchoolLessonActivity.this, 0, eliteSchoolInfos.get(position).getEliteId());
    }

    @Override
    public void onShowClick(M_EliteSchoolInfo eliteSchoolInfo) {
        // The adapter may report a null entry, and in that case nothing is opened.
        if (eliteSchoolInfo != null) {
            ReappearActivity.show(PrestigiousSchoolLessonActivity.this, 0, eliteSchoolInfo.getEliteId());
        }
    }
}
