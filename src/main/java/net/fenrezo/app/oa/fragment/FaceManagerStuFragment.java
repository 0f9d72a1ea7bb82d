/*
 * Lists the students of one class with their face-attendance status, and opens a student's detail
 * screen, reloading the list when that screen returns. The condition type and starting class come
 * from the arguments set by newInstance. Type 2 first loads all classes, selects the first one and
 * lets the filter view switch classes; other types use the passed class directly. The filter view
 * can also toggle mQueryType between the default 1 and 0, which is sent with every attendance
 * request. Refresh and error reload both fall back to loading the class list when no class is
 * selected.
 */
package net.fenrezo.app.oa.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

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
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.activity.FaceManagerDisplayActivity;
import net.fenrezo.app.oa.adapter.FaceManagerStuAdapter;
import net.fenrezo.app.oa.model.CheckOnClassDTO;
import net.fenrezo.app.oa.model.RE_FaceAttendanceList;
import net.fenrezo.app.oa.model.RE_GetAllGradeClass;
import net.fenrezo.app.oa.util.Api;
import net.fenrezo.app.oa.util.OAApi;
import net.fenrezo.app.oa.view.FaceManagerListFilterView;

public class FaceManagerStuFragment extends XLBaseFragment implements BaseQuickAdapter.OnItemClickListener, OnRefreshListener, ILoadingIndicatorImp.IListener {

    /**
     * Argument keys written by newInstance and read back in initParams.
     */
    private static final String PARAM_CLASS_BEAN = "PARAM_CLASS_BEAN";
    private static final String PARAM_CONDITION_TYPE = "PARAM_CONDITION_TYPE";

    /**
     * Request code for the student detail screen; any result with this code reloads the list,
     * whatever its resultCode.
     */
    private static final int REQUEST_UPLOAD_AVATAR = 1;

    private FaceManagerListFilterView mFaceManagerListFilterView;
    private XLRecyclerView mRecyclerView;

    /**
     * 2 turns on the server-loaded class picker; any other value keeps the class passed in the
     * arguments.
     */
    private int mConditionType;
    /**
     * Null until requestClassList succeeds with a wrapper; only used when the condition type is 2.
     */
    private List<CheckOnClassDTO> mClassIdList;
    /**
     * Comes from the arguments and is replaced by the first loaded class for type 2 or by a filter
     * pick; while null, no attendance request is made.
     */
    private CheckOnClassDTO mCurClassBean;

    private FaceManagerStuAdapter mAdapter;
    private XLRecyclerViewHelper mRecyclerViewHelper;
    /**
     * Third argument of the attendance request: 0 when the filter asks for all persons, otherwise
     * 1.
     */
    private int mQueryType;

    public static FaceManagerStuFragment newInstance(int conditionType, CheckOnClassDTO classBean) {
        FaceManagerStuFragment fragment = new FaceManagerStuFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(PARAM_CONDITION_TYPE, conditionType);
        // Both values travel in the fragment's arguments and are read back in initParams.
        bundle.putSerializable(PARAM_CLASS_BEAN, classBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void bindDatas() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.oa_fragment_face_manager_stu;
    }

    @Override
    protected void initParams(@Nullable Bundle bundle) {
        // A bundle without these keys gives 0 and null, which selects the fixed-class path with no
        // class.
        mConditionType = bundle.getInt(PARAM_CONDITION_TYPE);
        mCurClassBean = (CheckOnClassDTO) bundle.getSerializable(PARAM_CLASS_BEAN);
    }

    @Override
    protected void initViews() {
        mRecyclerView = (XLRecyclerView) bindView(R.id.recycler_faceManagerStu_list);
        mFaceManagerListFilterView = (FaceManagerListFilterView) bindView(R.id.filter_faceManagerStu_view);
        // Reset to 1 each time the views are built, before the first fetch.
        mQueryType = 1;
        initAdapter();
        // condition type 2 lets the user pick among all classes
        if (mConditionType == 2) {
            requestClassList();
        } else {
            fetchData();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_UPLOAD_AVATAR) {
            fetchData();
        }
    }

    @Override
    public boolean doAction(String action, Object data) {
        return false;
    }

    private void requestClassList() {
        // This request bypasses mRecyclerViewHelper, so the loading, error and empty indicators
        // are driven directly on the recycler.
        mRecyclerView.indicatorLoading();
        OAApi.ready.getAllGradeClass(null).requestV2(this, new ReqCallBackV2<RE_GetAllGradeClass>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mRecyclerView.indicatorError(errorCode, errorMessage);
            }

            @Override
            public void onReqSuccess(RE_GetAllGradeClass response) {
                // A null wrapper leaves any earlier class list in place rather than clearing it.
                if (response.wrapper != null) {
                    mClassIdList = response.wrapper.classInfoList;
                }
                if (CommonUtil.isEmpty(mClassIdList)) {
                    mRecyclerView.indicatorEmpty();
                    return;
                }
                // The first class is selected every time the class list loads.
                mCurClassBean = mClassIdList.get(0);
                fetchData();
            }
        });
    }

    private void fetchData() {
        // With no class selected, the list is completed as an empty success and no request is
        // sent.
        if (mCurClassBean == null) {
            mRecyclerViewHelper.handleDataSuccess(null);
            return;
        }
        mRecyclerViewHelper.query(Api.ready.getFaceAttendanceList(mCurClassBean.classId, null, mQueryType), new ReqCallBackV2<RE_FaceAttendanceList>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mRecyclerViewHelper.handleDataFail(errorCode, errorMessage);
            }

            @Override
            public void onReqSuccess(RE_FaceAttendanceList data) {
                List list = new ArrayList<>();
                // A null wrapper yields an empty list and a count of 0.
                if (data.wrapper != null) {
                    list.addAll(data.wrapper.amStudentList);
                }
                mRecyclerViewHelper.handleDataSuccess(list);
                // Type 2 also passes the class list and the current class so the filter can show
                // its class picker; other types only get the count.
                if (mConditionType == 2) {
                    mFaceManagerListFilterView.bindData(mConditionType, data.wrapper == null ? 0 : data.wrapper.noFaceAttCount, mClassIdList, mCurClassBean);
                } else {
                    mFaceManagerListFilterView.bindData(mConditionType, data.wrapper == null ? 0 : data.wrapper.noFaceAttCount);
                }
            }
        });
    }

    private void initAdapter() {
        mAdapter = new FaceManagerStuAdapter();
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerViewHelper = new XLRecyclerViewHelper(mRecyclerView, mAdapter, this);
        mFaceManagerListFilterView.setOnFilterListener(new FaceManagerListFilterView.onFilterListener() {
            @Override
            public void onFilterGrade(KeyValuePair grade) {
            }

            @Override
            public void onFilterClass(CheckOnClassDTO curClassBean) {
                // The class is stored before refreshing so that the next fetch queries it.
                mCurClassBean = curClassBean;
                mRecyclerView.refresh();
            }

            @Override
            public void onFilterPerson(boolean all) {
                mQueryType = all ? 0 : 1;
                mRecyclerView.refresh();
            }
        });
        mRecyclerView.setOnRefreshListener(this);
        mRecyclerView.setErrorReloadListener(this);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Started with this fragment and the request code so that the result comes back to this
        // fragment's onActivityResult.
        FaceManagerDisplayActivity.start(this, mAdapter.getItem(position), REQUEST_UPLOAD_AVATAR);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // A null class means the class list was never loaded or was empty, so that step is
        // retried.
        if (mCurClassBean == null) {
            requestClassList();
        } else {
            fetchData();
        }
    }

    @Override
    public void onErrorReLoadData() {
        // Same recovery rule as onRefresh: reload classes when none is selected, otherwise repeat
        // the attendance request.
        if (mCurClassBean == null) {
            requestClassList();
        } else {
            fetchData();
        }
    }
}
