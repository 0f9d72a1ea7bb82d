/*
 * Lists the classes of one grade, grouped under grade headers, with face-attendance data, and
 * opens a class's student list when a class card is tapped. Loading is a two-step chain:
 * getGradeList loads the grades, keeps or defaults the current grade, binds the filter view and
 * then calls fetchData, which loads that grade's attendance list and flattens it through
 * doProcessData. Pull-to-refresh restarts the chain from the grade list. Error reload restarts
 * from whichever step has no data. Picking a grade in the filter view stores it and triggers a
 * refresh. All requests go through mRecyclerViewHelper, which initAdapter creates, so initViews
 * must run before bindDatas.
 */
package net.fenrezo.app.oa.fragment;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.live.model.RE_GradeList;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.activity.FaceManagerStuListActivity;
import net.fenrezo.app.oa.adapter.FaceManagerAdapter;
import net.fenrezo.app.oa.model.CheckOnClassDTO;
import net.fenrezo.app.oa.model.FaceManagerEntity;
import net.fenrezo.app.oa.model.RE_FaceAttendanceList;
import net.fenrezo.app.oa.util.Api;
import net.fenrezo.app.oa.util.OAApi;
import net.fenrezo.app.oa.view.FaceManagerListFilterView;

public class FaceManagerFragment extends XLBaseFragment implements BaseQuickAdapter.OnItemClickListener {

    private FaceManagerListFilterView mFaceManagerListFilterView;
    private XLRecyclerView mRecyclerView;

    /**
     * Replaced on each successful grade load; while it is empty, error reload treats the grade
     * step as the one that failed.
     */
    private List<KeyValuePair> mGrades = new ArrayList<>();
    /**
     * Null until the first grade load or a filter pick; it is kept across refreshes and only
     * defaulted to the first grade while still null.
     */
    private KeyValuePair mCurGrade;

    private FaceManagerAdapter mAdapter;
    private XLRecyclerViewHelper mRecyclerViewHelper;

    @Override
    public void bindDatas() {
        // Starts the grade-then-attendance chain; it needs mRecyclerViewHelper, which initViews
        // creates through initAdapter.
        getGradeList();
    }

    public static FaceManagerFragment newInstance() {
        FaceManagerFragment fragment = new FaceManagerFragment();
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.oa_fragment_face_manager;
    }

    @Override
    protected void initViews() {
        mRecyclerView = (XLRecyclerView) bindView(R.id.recycler_faceManager_list);
        mFaceManagerListFilterView = (FaceManagerListFilterView) bindView(R.id.filter_faceManager_view);
        initAdapter();
    }

    @Override
    public boolean doAction(String action, Object data) {
        return false;
    }


    /**
     * Builds a flat list with one header per grade followed by that grade's class cards. For
     * example, grades with 3 and 2 classes give 7 items: header, 3 cards, header, 2 cards. A null
     * wrapper yields an empty list and leaves the filter's student count untouched.
     */
    private List<FaceManagerEntity> doProcessData(RE_FaceAttendanceList.WrapperBean wrapper) {
        List<FaceManagerEntity> list = new ArrayList<>();
        if (wrapper == null) {
            return list;
        }
        // each grade gets a header item followed by its class cards
        for (int i = 0; i < wrapper.grade2ClassList.size(); i++) {
            FaceManagerEntity header = new FaceManagerEntity();
            // itemType 1 marks a header; the span lookup and onItemClick both rely on this value.
            header.itemType = 1;
            header.grade = wrapper.grade2ClassList.get(i).grade;
            header.gradeName = wrapper.grade2ClassList.get(i).gradeName;
            list.add(header);
            // Inserting at list.size() appends the class cards right after their header.
            list.addAll(list.size(), wrapper.grade2ClassList.get(i).classCardList);
        }
        // Side effect: the filter view's count is updated each time a response is processed.
        mFaceManagerListFilterView.setTvStuNum(wrapper.noFaceAttCount);
        return list;
    }


    private void fetchData() {
        // Queries by grade key with no class id, so mCurGrade must already be set by a grade load
        // or a filter pick.
        mRecyclerViewHelper.query(Api.ready.getFaceAttendanceList(null, mCurGrade.getKey(), 1), new ReqCallBackV2<RE_FaceAttendanceList>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mRecyclerViewHelper.handleDataFail(errorCode, errorMessage);
            }

            @Override
            public void onReqSuccess(RE_FaceAttendanceList data) {
                mRecyclerViewHelper.handleDataSuccess(doProcessData(data.wrapper));
            }
        });
    }

    private void getGradeList() {
        mRecyclerViewHelper.query(OAApi.ready.getLiveGrades(), new ReqCallBackV2<RE_GradeList>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mRecyclerViewHelper.handleDataFail(errorCode, errorMessage);
            }

            @Override
            public void onReqSuccess(RE_GradeList response) {
                mGrades = response.getGradePairList();
                // With no grades, the list is completed as an empty success and no attendance
                // request is made.
                if (CommonUtil.isEmpty(mGrades)) {
                    mRecyclerViewHelper.handleDataSuccess(null);
                    return;
                }
                // Keeps a grade chosen earlier so that a refresh does not reset the filter to the
                // first grade.
                if (mCurGrade == null) {
                    mCurGrade = mGrades.get(0);
                }
                mFaceManagerListFilterView.bindData(3, 0, mGrades, mCurGrade);
                fetchData();
            }
        });
    }

    private void initAdapter() {
        mAdapter = new FaceManagerAdapter();
        mAdapter.setOnItemClickListener(this);
        mAdapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                // Headers return 3 and cards return 1, so in a three-span grid a header fills its
                // own row and cards sit three to a row.
                return mAdapter.getItemViewType(position) == 1 ? 3 : 1;
            }
        });

        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh reloads the grades too, so grade list changes appear without recreating
                // the fragment.
                getGradeList();
            }
        });

        mRecyclerView.setErrorReloadListener(new ILoadingIndicatorImp.IListener() {
            @Override
            public void onErrorReLoadData() {
                // Empty grades mean the first step failed or returned nothing, so retry that step;
                // otherwise only the attendance request is repeated.
                if (CommonUtil.isEmpty(mGrades)) {
                    getGradeList();
                    return;
                }
                fetchData();
            }
        });

        mRecyclerView.setAdapter(mAdapter);
        mRecyclerViewHelper = new XLRecyclerViewHelper(mRecyclerView, mAdapter, this);

        mFaceManagerListFilterView.setOnFilterListener(new FaceManagerListFilterView.onFilterListener() {
            @Override
            public void onFilterGrade(KeyValuePair grade) {
                // The grade is stored before refreshing so that the next fetch uses its key.
                mCurGrade = grade;
                mRecyclerView.refresh();
            }

            @Override
            public void onFilterClass(CheckOnClassDTO curClassBean) {

            }

            @Override
            public void onFilterPerson(boolean all) {

            }
        });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        FaceManagerEntity item = mAdapter.getItem(position);
        // Taps on headers and on positions with no item are ignored.
        if (item == null || item.itemType == 1) {
            return;
        }
        // Only the id and name are carried to the student list screen.
        CheckOnClassDTO classBean = new CheckOnClassDTO();
        classBean.classId = item.classId;
        classBean.className = item.className;
        FaceManagerStuListActivity.start(getContext(), classBean);
    }
}
