/*
 * Loads a resource overview for the logged-in user and shows it as up to three list rows, one each
 * for statistics by resource type, by subject and by grade. fetchData picks one of three overview
 * endpoints from the resource scope and area type, with the ids taken from LoginManager.
 * processData turns the single response model into the row list, leaving out any section whose
 * derived list is empty. Loading, refresh and error states go through XLRecyclerViewHelper.
 */
package net.fenrezo.app.schoolmanage.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.adapter.ResourceOverviewAdapter;
import net.fenrezo.app.schoolmanage.model.M_ResourceOverviewModel;
import net.fenrezo.app.schoolmanage.model.re.RE_ResourceOverView;
import net.fenrezo.app.schoolmanage.util.ManageResourceHelper;
import net.fenrezo.app.schoolmanage.util.SchoolManageApi;

public class ResourceOverviewFragment extends XLBaseFragment implements OnRefreshListener {

    public final static String PARAM_AREA_TYPE = "PARAM_AREA_TYPE";
    public final static String PARAM_RESOURCE_SCOPE = "PARAM_RESOURCE_SCOPE";

    private XLRecyclerView mXLRecyclerView;
    private XLRecyclerViewHelper mRecyclerViewHelper;
    private ResourceOverviewAdapter mAdapter;

    /**
     * Stays 0 unless initParams finds a saved value; it is also given to the adapter in initViews.
     */
    private int mAreaType;
    /**
     * Stays 0 unless initParams finds a saved value; 0 sends fetchData to its default branch.
     */
    private int mResourceScope;

    public static ResourceOverviewFragment newInstance(int areaType, int resourceScope) {
        ResourceOverviewFragment resourceOverviewFragment = new ResourceOverviewFragment();
        Bundle arguments = new Bundle();
        arguments.putInt(PARAM_AREA_TYPE, areaType);
        arguments.putInt(PARAM_RESOURCE_SCOPE, resourceScope);
        resourceOverviewFragment.setArguments(arguments);
        return resourceOverviewFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_resource_overview;
    }

    /**
     * Reads both values only from savedInstanceState. With no saved state both stay 0, so
     * fetchData takes the default case and, since 0 is not 5, uses the user's area code.
     */
    @Override
    protected void initParams(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mAreaType = savedInstanceState.getInt(PARAM_AREA_TYPE);
            mResourceScope = savedInstanceState.getInt(PARAM_RESOURCE_SCOPE);
        }
    }

    @Override
    protected void initViews() {
        mXLRecyclerView = (XLRecyclerView) bindView(R.id.xrv_resource_overview);
        mAdapter = new ResourceOverviewAdapter(mAreaType, mResourceScope);
        mXLRecyclerView.setAdapter(mAdapter);
        mXLRecyclerView.setOnRefreshListener(this);
        mXLRecyclerView.setErrorReloadListener(new ILoadingIndicatorImp.IListener() {
            @Override
            public void onErrorReLoadData() {
                fetchData();
            }
        });

        mRecyclerViewHelper = new XLRecyclerViewHelper(mXLRecyclerView, mAdapter, this);
    }

    @Override
    public void bindDatas() {
        fetchData();
    }

    /**
     * Scope 1 uses the school id for area type 5 and otherwise the user's relative id, and sends
     * an area code only for area type 3. Scope 2 uses the school id for area type 5 and otherwise
     * the school overview by area code. Scope 4 always sends area type 2. Every other scope,
     * including 3, requests the teacher overview by school id (area type 5) or area code.
     */
    private void fetchData() {
        String areaCode = null;
        XLCall<RE_ResourceOverView> api;
        switch (mResourceScope) {
            case 1:
                String relativeId;
                if (mAreaType == 5) {
                    relativeId = LoginManager.getInstance().getSchoolId();
                } else {
                    relativeId = LoginManager.getInstance().getUser().getRelativeid();
                }
                if (mAreaType == 3) {
                    areaCode = LoginManager.getInstance().getUser().getAreaCode();
                }
                api = SchoolManageApi.ready.getInsResourceOverview(areaCode, mAreaType, relativeId);
                break;
            case 2:
                if (mAreaType == 5) {
                    api = SchoolManageApi.ready.getInsResourceOverview(null, mAreaType, LoginManager.getInstance().getSchoolId());
                } else {
                    api = SchoolManageApi.ready.getSchoolResourceOverview(LoginManager.getInstance().getUser().getAreaCode(), mAreaType);
                }
                break;
            case 4:
                api = SchoolManageApi.ready.getInsResourceOverview(LoginManager.getInstance().getUser().getAreaCode()
                        , 2,
                        LoginManager.getInstance().getUser().getRelativeid());
                break;
            default:
                if (mAreaType == 5) {
                    areaCode = LoginManager.getInstance().getSchoolId();
                } else {
                    areaCode = LoginManager.getInstance().getUser().getAreaCode();
                }
                api = SchoolManageApi.ready.getTeacherResourceOverview(areaCode, mAreaType);
                break;
        }

        mRecyclerViewHelper.query(api, new ReqCallBackV2<RE_ResourceOverView>() {
            @Override
            public void onReqSuccess(RE_ResourceOverView result) {
                M_ResourceOverviewModel data = result.wrapper;
                if (data == null) {
                    // A missing wrapper is reported as a non-network error with an empty message
                    // instead of as a success.
                    onReqFailed("", ReqCallBackV2.CODE_NON_NETWORK_ERROR);
                    return;
                }

                processData(data);
            }

            @Override
            public void onReqFailed(String errorMsgCanShow, String requestErrorType) {
                // Failures go through handCacheDataFail, unlike the success path, which ends in
                // handleDataSuccess.
                mRecyclerViewHelper.handCacheDataFail(errorMsgCanShow, requestErrorType);
            }
        });
    }

    /**
     * Rows are added in a fixed order: type chart (viewType 1), subject (viewType 2), then grade
     * (viewType 3). The adapter uses viewType to choose the layout. For example, an empty subject
     * list yields two rows, viewType 1 then 3, and all three lists empty give an empty list.
     */
    private void processData(M_ResourceOverviewModel data) {
        List<M_ResourceOverviewModel> dataList = new ArrayList<>();

        M_ResourceOverviewModel chartData = new M_ResourceOverviewModel();
        chartData.viewType = 1;
        List resourceModelList = ManageResourceHelper.getResourceModelByType(data.resourceTypeStat);
        // Only the type row copies the raw total; for subject and grade the totals go into the
        // helper that builds their lists.
        chartData.totalNumByType = data.totalNumByType;

        chartData.chartDataList = resourceModelList;
        if (!CommonUtil.isEmpty(resourceModelList)) {
            dataList.add(chartData);
        }

        M_ResourceOverviewModel subjectData = new M_ResourceOverviewModel();
        subjectData.viewType = 2;
        List subjectModelList = ManageResourceHelper.getResourceModelBySubject(data.resourceSubjectStat, data.totalNumBySubject);
        subjectData.subjectDataList = subjectModelList;
        if (!CommonUtil.isEmpty(subjectModelList)) {
            dataList.add(subjectData);
        }

        M_ResourceOverviewModel gradeDataList = new M_ResourceOverviewModel();
        gradeDataList.viewType = 3;
        List gradeModelList = ManageResourceHelper.getResourceModelByGrade(data.resourceGradeStat, data.totalNumByGrade);
        gradeDataList.gradeDataList = gradeModelList;
        if (!CommonUtil.isEmpty(gradeModelList)) {
            dataList.add(gradeDataList);
        }

        mRecyclerViewHelper.handleDataSuccess(dataList);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        fetchData();
    }

    @Override
    public boolean doAction(String action, Object data) {
        return false;
    }
}
