/*
 * Shows a paged, pull-to-refresh list of resource statistics for one area type and resource scope,
 * with a filter header on top and a total-count footer below. initAdapter builds the two header
 * views and wires refresh, load-more and error-reload to fetchData. fetchData picks one of four
 * request builders from the scope and area type, relabels the name column to match, and hands the
 * call to the recycler helper, which tracks paging and renders rows. Every builder reads the
 * shared mFilterEntity, which the header's subject and grade callbacks edit in place and the
 * detail filter screen replaces through onActivityResult.
 */
package net.fenrezo.app.schoolmanage.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.activity.ManageResourceFilterActivity;
import net.fenrezo.app.schoolmanage.adapter.ResourceStatisticsAdapter;
import net.fenrezo.app.schoolmanage.model.ManageResourceFilterEntity;
import net.fenrezo.app.schoolmanage.model.re.BaseResourceStatisticsModel;
import net.fenrezo.app.schoolmanage.util.ManageResourceHelper;
import net.fenrezo.app.schoolmanage.util.SchoolManageApi;

public class ResourceStatisticsFragment extends XLBaseFragment implements ResourceFilterView.FilterListener {

    public final static String PARAM_AREA_TYPE = "PARAM_AREA_TYPE";
    public final static String PARAM_RESOURCE_SCOPE = "PARAM_RESOURCE_SCOPE";

    /**
     * Area type and resource scope are set once in initParams and then decide the header labels,
     * whether the adapter shows its source column, and which request fetchData builds.
     */
    private int mAreaType;

    private int mResourceScope;

    private ResourceFilterView mHeaderView;
    private TextView mTvSourceType;

    private XLRecyclerView mRecyclerView;
    private ResourceStatisticsAdapter mAdapter;

    private TextView mTvAllCount;

    private FrameLayout mFlBottom;

    /**
     * Filter state shared by every request builder; it starts as a fresh entity, is edited in
     * place by the header callbacks, and is replaced whole by the detail filter screen's result.
     */
    private ManageResourceFilterEntity mFilterEntity = new ManageResourceFilterEntity();
    private XLRecyclerViewHelper mRecyclerViewHelper;


    /**
     * Packs both ints into the fragment arguments under the PARAM_ keys.
     */
    public static ResourceStatisticsFragment newInstance(int areaType, int resourceScope) {
        ResourceStatisticsFragment fragment = new ResourceStatisticsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(PARAM_AREA_TYPE, areaType);
        bundle.putInt(PARAM_RESOURCE_SCOPE, resourceScope);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_resource_statistics;
    }

    @Override
    protected void initParams(@Nullable Bundle savedInstanceState) {
        mAreaType = savedInstanceState.getInt(PARAM_AREA_TYPE);
        mResourceScope = savedInstanceState.getInt(PARAM_RESOURCE_SCOPE);
    }

    @Override
    protected void initViews() {
        mRecyclerView = bindView(R.id.recycler_resourceStatistics);
        mTvAllCount = bindView(R.id.tv_resourceStatistics_allCount);
        mFlBottom = bindView(R.id.fl_resourceStatistics_bottom);

        // initAdapter must run after mRecyclerView is bound, because it inflates the sub-header
        // against it and attaches the adapter and listeners to it.
        initAdapter();
    }

    @Override
    public void bindDatas() {
        fetchData(true);
    }

    private void initAdapter() {
        mAdapter = new ResourceStatisticsAdapter();

        //初始化HeaderView
        mHeaderView = new ResourceFilterView(getContext());
        // The header gets the same entity instance that the request builders read, so its initial
        // selections and the requests start from the same filter.
        mHeaderView.bindOptionList(mAreaType, mResourceScope, mFilterEntity);
        mAdapter.addHeaderView(mHeaderView);
        mHeaderView.setListener(this);
        //没有数据也展示Header
        mAdapter.setHeaderAndEmpty(true);

        //设置Header View
        View subHeaderView = LayoutInflater.from(getContext())
                .inflate(R.layout.view_resource_teacher_statistics_header, mRecyclerView, false);
        TextView tvHeaderSourceLabel = (TextView) subHeaderView.findViewById(R.id.tv_header_sourceLabel);
        // The source label column appears only for area type 4 with scope 1; for prefecture-self
        // pairs the adapter hides its source column instead.
        if (mAreaType == 4 && mResourceScope == 1) {
            tvHeaderSourceLabel.setVisibility(View.VISIBLE);
        }
        if (ManageResourceHelper.isAreaTypePrefectureSelf(mAreaType, mResourceScope)) {
            mAdapter.setShowSource(false);
        }
        // Kept as a field because fetchData rewrites this name-column label on every request.
        mTvSourceType = (TextView) subHeaderView.findViewById(R.id.tv_header_typeLabel);
        TextView tvHeaderCountLabel = (TextView) subHeaderView.findViewById(R.id.tv_header_countLabel);
        // The count heading reads "co-built resource count" for self-org pairs and "resource
        // count" otherwise; fetchData makes the same choice for the footer text.
        if (ManageResourceHelper.isSelfOrgResource(mAreaType, mResourceScope)) {
            tvHeaderCountLabel.setText("共建资源数");
        } else {
            tvHeaderCountLabel.setText("资源数");
        }
        mAdapter.addHeaderView(subHeaderView);

        mRecyclerView.setAdapter(mAdapter);
        // fetchData depends on this helper for the page index and for result handling, so no fetch
        // may start before initAdapter has run.
        mRecyclerViewHelper = new XLRecyclerViewHelper(mRecyclerView, mAdapter, this);

        mRecyclerView.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                fetchData(true);
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                fetchData(false);
            }
        });

        mRecyclerView.setErrorReloadListener(new ILoadingIndicatorImp.IListener() {
            @Override
            public void onErrorReLoadData() {
                fetchData(true);
            }
        });
    }

    private void fetchData(final boolean isRefresh) {
        // Set first because each request builder below reads getPageIndex from this same helper
        // while building its call.
        mRecyclerViewHelper.setIsRefresh(isRefresh);

        XLCall call;
        // Scope 2 picks the contribution call with a teacher-name label when area type is 5,
        // otherwise the school call with a school-name label; scope 3 picks the teacher call;
        // scope 4 the contribution call. Any other scope falls to default: area type 4 gives the
        // contribution call with a teacher label, area type 3 the city call with an institution
        // label, and anything else the contribution call with an institution label. For example,
        // scope 1 with area type 3 ends in getCityInsResourceContributionCall.
        switch (mResourceScope) {
            case 2:
                if (mAreaType == 5) {
                    call = getInsResourceContributionCall();
                    mTvSourceType.setText("教师名称");
                } else {
                    call = getResourceSchool();
                    mTvSourceType.setText("学校名称");
                }
                break;
            case 3:
                call = getTeacherResourceCall();
                mTvSourceType.setText("教师名称");
                break;
            case 4:
                mTvSourceType.setText("教师名称");
                call = getInsResourceContributionCall();
                break;
            default:
                if (mAreaType == 4) {
                    mTvSourceType.setText("教师名称");
                    call = getInsResourceContributionCall();
                } else {
                    mTvSourceType.setText("机构名称");
                    if (mAreaType == 3) {
                        call = getCityInsResourceContributionCall();
                    } else {
                        call = getInsResourceContributionCall();
                    }
                }
                break;
        }

        mRecyclerViewHelper.query(call, new ReqCallBackV2<BaseResourceStatisticsModel>() {
            @Override
            public void onReqSuccess(BaseResourceStatisticsModel response) {
                mRecyclerViewHelper.handleDataSuccess(response.getDataList());

                // The footer total is only rewritten on refresh, so load-more pages keep the total
                // from the first page; a count of 12 renders as "共 12 个资源" with the number in
                // black through Html.fromHtml.
                if (isRefresh) {
                    mFlBottom.setVisibility(View.VISIBLE);

                    String tip;
                    if (ManageResourceHelper.isSelfOrgResource(mAreaType, mResourceScope)) {
                        tip = String.format("共建<font color='#000000'> %d </font>个资源", response.getResourceCount());
                    } else {
                        tip = String.format("共<font color='#000000'> %d </font>个资源", response.getResourceCount());
                    }

                    mTvAllCount.setText(Html.fromHtml(tip));
                }
            }

            @Override
            public void onReqFailed(String errCode, String errMessage) {
                // Any failure, load-more included, hides the footer before the helper shows its
                // error state.
                mFlBottom.setVisibility(View.GONE);
                mRecyclerViewHelper.handleDataFail(errCode, errMessage);
            }
        });
    }


    /**
     * Area type 5 sends the logged-in school id as the area code, every other type sends the
     * user's area code; like the other builders it asks for pages of 20.
     */
    private XLCall getTeacherResourceCall() {
        String areaCode;
        if (mAreaType == 5) {
            areaCode = LoginManager.getInstance().getSchoolId();
        } else {
            areaCode = LoginManager.getInstance().getUser().getAreaCode();
        }

        return SchoolManageApi.ready.getTeacherResourceStat(mAreaType, areaCode, mFilterEntity.gradeId, mFilterEntity.resourceType, mFilterEntity.sourceId,
                mFilterEntity.subjectId, mFilterEntity.areaId, mFilterEntity.schoolId, mRecyclerViewHelper.getPageIndex(), 20);
    }

    private XLCall getResourceSchool() {
        String areaCode = LoginManager.getInstance().getUser().getAreaCode();

        return SchoolManageApi.ready.getSchoolResourceStat(areaCode, mAreaType, mFilterEntity.gradeId,
                mFilterEntity.resourceType, mFilterEntity.areaId, mFilterEntity.subjectId, mRecyclerViewHelper.getPageIndex(), 20);
    }

    /**
     * For a prefecture-self pair the area type is sent as 2 instead of mAreaType; the call also
     * carries the filter's time and the user's relative id.
     */
    private XLCall getInsResourceContributionCall() {
        int areaType = mAreaType;
        if (ManageResourceHelper.isAreaTypePrefectureSelf(mAreaType, mResourceScope)) {
            areaType = 2;
        }
        return SchoolManageApi.ready.getInsResourceContributionStat(areaType, mFilterEntity.time,
                mFilterEntity.gradeId, LoginManager.getInstance().getUser().getRelativeid(), mFilterEntity.resourceType, mFilterEntity.sourceId,
                mFilterEntity.subjectId, mRecyclerViewHelper.getPageIndex(), 20);
    }

    /**
     * Reached only from the default branch of fetchData when the area type is 3.
     */
    private XLCall getCityInsResourceContributionCall() {
        String areaCode = LoginManager.getInstance().getUser().getAreaCode();

        return SchoolManageApi.ready.getCityInsResourceContributionStat(areaCode, mFilterEntity.gradeId,
                mFilterEntity.resourceType, mFilterEntity.areaId, mFilterEntity.subjectId, mRecyclerViewHelper.getPageIndex(), 20);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1000 is the request code onFilterDetailClicked passes; the returned entity replaces the
        // old one, the header is synced to its subject and grade, and the reload goes through the
        // list's refresh rather than a direct fetchData call.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            mFilterEntity = (ManageResourceFilterEntity) data.getSerializableExtra("PARAM_FILTER_DATA");
            mHeaderView.refreshFilterSelected(mFilterEntity.subjectId, mFilterEntity.gradeId);

            mRecyclerView.refresh();
        }
    }

    @Override
    public void onFilterSubjectChanged(String subjectId, String subjectName) {
        // Only the subject changes; the other filter fields are kept and the list reloads from the
        // first page.
        mFilterEntity.subjectId = subjectId;

        fetchData(true);
    }

    @Override
    public void onFilterGradeChanged(String gradeId, String gradeName) {
        mFilterEntity.gradeId = gradeId;

        fetchData(true);
    }

    @Override
    public void onFilterDetailClicked() {
        ManageResourceFilterActivity.start(this, mFilterEntity, mAreaType, mResourceScope, 1000);
    }


    /**
     * 外界方法
     */
    @Override
    public boolean doAction(String functionName, Object params) {
        // No named action is handled; every call returns false.
        return false;
    }
}
