/*
 * Lists students for face-attendance photo management as seen by a teacher. fetchData loads the
 * list through the recycler helper and fills the adapter from the wrapper's student list. It also
 * passes the wrapper's count without face attendance to the filter header. Toggling the person
 * filter switches mQueryType and refreshes the recycler view. Tapping a student opens
 * FaceManagerDisplayActivity, and the list is reloaded when that screen returns.
 */
package net.fenrezo.app.oa.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.adapter.FaceManagerStuAdapter;
import net.fenrezo.app.oa.model.CheckOnClassDTO;
import net.fenrezo.app.oa.model.RE_FaceAttendanceList;
import net.fenrezo.app.oa.util.Api;
import net.fenrezo.app.oa.view.FaceManagerListFilterView;

public class FaceManagerTeacherActivity extends XLBaseActivity implements BaseQuickAdapter.OnItemClickListener, OnRefreshListener, ILoadingIndicatorImp.IListener {

    /**
     * Request code for the photo screen; any return under it reloads the list.
     */
    private static final int REQUEST_UPLOAD_AVATAR = 1;

    /**
     * Query type sent to getTeacherCardList: 1 by default and when the person filter reports
     * isMyCard false, 0 when it reports true.
     */
    private int mQueryType;

    private FaceManagerListFilterView mFaceManagerListFilterView;
    private XLRecyclerView mRecyclerView;
    private FaceManagerStuAdapter mAdapter;
    private XLRecyclerViewHelper mRecyclerViewHelper;

    public static void start(Context context) {
        Intent intent = new Intent(context, FaceManagerTeacherActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initParams() {
        mQueryType = 1;
    }

    @Override
    protected void initViews() {
        mRecyclerView = bindView(R.id.recycler_faceManagerTeacher_list);
        mFaceManagerListFilterView = bindView(R.id.filter_faceManagerTeacher_view);

        // Set again here so the first fetch below uses 1.
        mQueryType = 1;

        // initAdapter must run first because it creates mRecyclerViewHelper, which fetchData uses.
        initAdapter();
        fetchData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list is reloaded whatever the result code, including a cancel, so a photo changed on
        // the detail screen shows up here.
        if (requestCode == REQUEST_UPLOAD_AVATAR) {
            fetchData();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_manager_teacher);
        StatusBarUtil.setTranslucent(this);

    }

    @Override
    public void onErrorReLoadData() {
        fetchData();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The tapped item becomes the student record; the detail screen reads its attRuleNum,
        // userId, studentName and fileKey.
        FaceManagerDisplayActivity.start(this, mAdapter.getItem(position), REQUEST_UPLOAD_AVATAR);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        fetchData();
    }

    private void fetchData() {
        mRecyclerViewHelper.query(
                Api.ready.getTeacherCardList(null, null, mQueryType),
                new ReqCallBackV2<RE_FaceAttendanceList>() {
                    @Override
                    public void onReqSuccess(RE_FaceAttendanceList reFaceAttendanceList) {
                        // A missing wrapper yields an empty list, so the helper still receives a
                        // success result instead of no result at all.
                        List list = new ArrayList<>();
                        RE_FaceAttendanceList.WrapperBean wrapper = reFaceAttendanceList.wrapper;
                        if (wrapper != null) {
                            list.addAll(wrapper.amStudentList);
                        }
                        mRecyclerViewHelper.handleDataSuccess(list);
                        if (wrapper != null) {
                            // The header count is updated only when the wrapper exists; otherwise
                            // it keeps its previous value.
                            mFaceManagerListFilterView.bindData(1, wrapper.noFaceAttCount);
                        }
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        mRecyclerViewHelper.handleDataFail(errorCode, errorMessage);
                    }
                });
    }

    private void initAdapter() {
        mAdapter = new FaceManagerStuAdapter();
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerViewHelper = new XLRecyclerViewHelper(mRecyclerView, mAdapter, this);
        // Only the person filter changes the query.
        mFaceManagerListFilterView.setOnFilterListener(new FaceManagerListFilterView.onFilterListener() {
            @Override
            public void onFilterGrade(KeyValuePair keyValuePair) {

            }

            @Override
            public void onFilterClass(CheckOnClassDTO classBean) {

            }

            @Override
            public void onFilterPerson(boolean isMyCard) {
                mQueryType = isMyCard ? 0 : 1;
                // Reloads the list through the recycler view once mQueryType has changed.
                mRecyclerView.refresh();
            }
        });

        // Pull-to-refresh and error reload both end in fetchData with the current mQueryType.
        mRecyclerView.setOnRefreshListener(this);
        mRecyclerView.setErrorReloadListener(this);
    }
}
