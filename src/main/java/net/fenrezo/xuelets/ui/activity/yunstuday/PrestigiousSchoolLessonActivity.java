/*
 * Fetches a list of lesson entries for one student id and shows them in a ListView. Tapping a row
 * or the adapter's show action opens ReappearActivity with that entry's elite id. onCreate picks
 * the id from the login role: a parent gets the child's student id and a student gets their own
 * user id. For any other role no request is sent and the list stays empty. Row taps index
 * eliteSchoolInfos by position, so that list must be the one the adapter was built from.
 */
package net.fenrezo.xuelets.ui.activity.yunstuday;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.activity.reappearclass.ReappearActivity;
import net.fenrezo.xuelets.ui.adapters.PrestigiousSchoolLessonAdapter;
import net.fenrezo.xuelets.ui.model.M_EliteSchoolInfo;
import net.fenrezo.xuelets.ui.model.re.RE_GetEliteSchoolInfo;
import net.fenrezo.xuelets.ui.widget.custom.NormalTopBar;
import net.fenrezo.xuelets.utils.Api;
import net.fenrezo.android.common.login.LoginManager;

public class PrestigiousSchoolLessonActivity extends XLBaseActivity implements AdapterView.OnItemClickListener, PrestigiousSchoolLessonAdapter.OnShowPrestigiousListener{


    public static final String TAG = "名校课堂列表页";


    private NormalTopBar normalTopBar;
    private ListView mSchoolsLessonListView;
    private PrestigiousSchoolLessonAdapter mAdapter;
    /**
     * Null until the first successful response. It is replaced by each response, even an empty
     * one.
     */
    private List<M_EliteSchoolInfo> eliteSchoolInfos;

    /**
     * Loads the lesson list for the given student id. The adapter and both click listeners are
     * attached only when the list is non-null and non-empty, so an empty result leaves the
     * ListView without an adapter. A failure shows its message and leaves the screen unchanged.
     */
    private void getEliteSchoolInfos(String studentId){
        Api.ready()
                .getEliteSchoolInfos(studentId, new ReqCallBack<RE_GetEliteSchoolInfo>() {
                    @Override
                    public void onReqSuccess(RE_GetEliteSchoolInfo result) {
                        eliteSchoolInfos = result.getEliteSchoolInfos();
                        if (eliteSchoolInfos!=null&&eliteSchoolInfos.size()>0){
                            mAdapter  = new PrestigiousSchoolLessonAdapter(eliteSchoolInfos,PrestigiousSchoolLessonActivity.this);
                            mSchoolsLessonListView.setAdapter(mAdapter);
                            // The show-listener is set only on an adapter that has rows, so
                            // onShowClick can only fire for a loaded entry.
                            mAdapter.setOnShowPrestigiousListener(PrestigiousSchoolLessonActivity.this);
                            // Row clicks are enabled here and not in initViews, so onItemClick
                            // never runs before eliteSchoolInfos holds the rows being shown.
                            mSchoolsLessonListView.setOnItemClickListener(PrestigiousSchoolLessonActivity.this);
                        }
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        showToast(errorMsg);
                    }
                });
    }

    /**
     * Puts uid under the "studentId" extra with the caller's request code. onCreate here takes its
     * id from LoginManager.
     */
    public static void show(Activity activity, int reqCode, String uid) {
        Intent intent = new Intent();
        intent.putExtra("studentId", uid);
        show(activity, reqCode, intent, PrestigiousSchoolLessonActivity.class);
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        mSchoolsLessonListView = (ListView) bindView(R.id.prestigious_school_lesson_list);
        normalTopBar = (NormalTopBar) bindView(R.id.title_bar_school_lesson);
        normalTopBar.setTitle("名校课堂");
        normalTopBar.setOnBackListener(new View.OnClickListener() {
            @Override
                public void onClick(View v) {
                finish();
            }
    });
        // The top bar here has only a title and a back action that finishes the screen.
        normalTopBar.setBtSettingVisibility(false);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_prestigious_school_lesson);
        if (LoginManager.getInstance().isParent()){
            String userId = LoginManager.getInstance().getChildrenStudentId();
            getEliteSchoolInfos(userId);
        }else if (LoginManager.getInstance().isStudent()){
            getEliteSchoolInfos(LoginManager.getInstance().getUserId());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position maps straight into eliteSchoolInfos because the adapter was built from that
        // same list. The request code is always 0.
        ReappearActivity.show(PrestigiousSchoolLessonActivity.this,0,eliteSchoolInfos.get(position).getEliteId());
    }

    @Override
    public void onShowClick(M_EliteSchoolInfo info) {
        // A null entry is ignored and no screen opens.
        if (info!=null){
            ReappearActivity.show(PrestigiousSchoolLessonActivity.this,0,info.getEliteId());
        }
    }
}
