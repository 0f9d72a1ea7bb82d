/*
 * Shows a paged, filterable list of lesson plans, with an optional statistics header for users who
 * may check everything. newInstance packs school id, total count and filter into the arguments;
 * initParams reads them back, and initViews builds the adapter with its header views. List
 * refreshes and load-more pages go through obtainData, which reads every query value from
 * mFilterHelper. A result from the filter screen updates that filter and reloads. updateUI
 * rebuilds the title and starts a subject/grade lookup whose callbacks, onDataUpdate and onError,
 * rebind the filter header.
 */
package net.fenrezo.app.schoolmanage.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.Locale;

import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.TeachAuthUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DividerDecoration;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.media.webview.util.JiaoAnWebViewHelper;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.activity.ThingFilterV2Activity;
import net.fenrezo.app.schoolmanage.adapter.NewThingAdapter;
import net.fenrezo.app.schoolmanage.event.SelectUserEvent;
import net.fenrezo.app.schoolmanage.model.LessonPlanDTO;
import net.fenrezo.app.schoolmanage.model.ManageParameterModel;
import net.fenrezo.app.schoolmanage.model.RE_GetNewestStatistic;
import net.fenrezo.app.schoolmanage.model.re.RE_GetLessonPlanList;
import net.fenrezo.app.schoolmanage.util.SchoolManageApi;
import net.fenrezo.app.schoolmanage.util.TeachManageHelper;
import net.fenrezo.app.schoolmanage.util.TeachingPlanFilterHelper;
import net.fenrezo.app.schoolmanage.util.ThingFilterDataHelper;
import net.fenrezo.app.schoolmanage.view.NewThingStatisticsView;
import net.fenrezo.app.schoolmanage.view.ThingFilterHeadView;

/**
 * 教案列表
 */
public class NewTeachingPlanFragment extends NewThingBaseFragment implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener, ThingFilterDataHelper.DataUpdateListener {

    /**
     * @param paramSchoolId 为空时获取区域下的数据
     * @param totalCount    总数
     */
    public static NewTeachingPlanFragment newInstance(String paramSchoolId, int totalCount, TeachingPlanFilterHelper filterHelper) {
        // The base initParams and this class's initParams read these keys back; the filter helper
        // goes in through putSerializable, so it travels as a Serializable.
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_SCHOOL_ID, paramSchoolId);
        bundle.putInt(PARAM_TOTAL_COUNT, totalCount);
        bundle.putSerializable(PARAM_FILTER, filterHelper);
        NewTeachingPlanFragment fragment = new NewTeachingPlanFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Owns the list rows; onItemChildClick passes its whole data list on with the tapped position.
     */
    private NewThingAdapter<LessonPlanDTO> mNewThingAdapter;
    private ThingFilterHeadView mHeaderFilterView;
    private NewThingStatisticsView mThingStatisticsView;

    /**
     * Set in updateUI and used whenever onDataUpdate or onError rebinds the filter header.
     */
    private String mHeadTitleStr;
    private TeachingPlanFilterHelper mFilterHelper;

    @Override
    public boolean doAction(String action, Object data) {
        // No actions are handled here, so this always returns false.
        return false;
    }

    @Override
    protected void initParams(@Nullable Bundle bundle) {
        super.initParams(bundle);

        // The filter's school id is overwritten with the fragment argument, which super.initParams
        // has already read, so obtainData queries the scope this fragment was opened for.
        mFilterHelper = (TeachingPlanFilterHelper) bundle.getSerializable(PARAM_FILTER);
        mFilterHelper.setSchoolId(mParamSchoolId);

        // 区域或学校身份下，按权限限制重置年级和学科
        if (TextUtils.isEmpty(mParamSchoolId) || LoginManager.getInstance().isSchoolRole()) {
            // An empty school id means area-level data, per the factory's javadoc.
            mFilterHelper.resetGradeAndSubjectByAuthLimit();
        }
    }

    @Override
    protected void initViews() {
        super.initViews();

        // The adapter gets the same type value (20) that the base class uses to match
        // ManagerOperationEvent.
        mNewThingAdapter = new NewThingAdapter<>(getFragmentType());
        // Keeps the header views visible while the adapter shows its empty state.
        mNewThingAdapter.setHeaderAndEmpty(true);
        mXLRecyclerView.setAdapter(mNewThingAdapter);
        mXLRecyclerView.addItemDecoration(new DividerDecoration.Builder(getContext())
                .setColor(0xffECEFF3)
                .setHeight(2).build());

        // This fragment is passed in, and onClick below handles the header's
        // tv_new_thing_head_filter view.
        mHeaderFilterView = new ThingFilterHeadView(getMyContext(), this);

        View checkView = View.inflate(getContext(), R.layout.view_comment_sign, null);

        if (TeachAuthUtil.hasCloudTeachCheckAll()) {
            //有全部查看权限时，才有统计
            mThingStatisticsView = new NewThingStatisticsView(getContext());
            // An empty wrapper is bound first so the view has content until obtainStatistics
            // returns.
            mThingStatisticsView.bindDataLessonPlan(new RE_GetNewestStatistic.WrapperBean());
            // Index 0 keeps the statistics above the filter header, which is added next.
            mNewThingAdapter.addHeaderView(mThingStatisticsView, 0);
        }
        mNewThingAdapter.addHeaderView(mHeaderFilterView);
        mNewThingAdapter.addHeaderView(checkView);


        mNewThingAdapter.setOnItemClickListener(this);
        mNewThingAdapter.setOnItemChildClickListener(this);

        // Starts the subject/grade lookup now, so the filter header is bound before the first page
        // loads.
        updateUI();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 222: 筛选页的请求码
        if (requestCode == 222 && resultCode == Activity.RESULT_OK) {
            // Once set, this flag is never cleared here, so every later refresh hides the count
            // difference.
            isAfterFilter = true;
            // The filter is updated before refreshData, so the new request already uses the chosen
            // values.
            mFilterHelper.updateFilterFormResult(data);
            refreshData();
            //有统计视图时才请求统计
            if (mThingStatisticsView != null) {
                obtainStatistics();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_new_thing_head_filter:
                // Area level (empty school id) and school level open the filter screen with
                // different fourth arguments; both use request code 222.
                if (TextUtils.isEmpty(mParamSchoolId)) {
                    ThingFilterV2Activity.startThinks(this,
                            mFilterHelper,
                            1,
                            1,
                            222);
                } else {
                    ThingFilterV2Activity.startThinks(this,
                            mFilterHelper, 1,
                            2,
                            222);
                }
                break;
        }
    }

    private void obtainData(boolean isLoadMore, ReqCallBackV2<RE_GetLessonPlanList> callBack) {
        // An area code is sent only when the filter has no school id; otherwise the area argument
        // is an empty string.
        SchoolManageApi.ready.getNewestTeachDesigns(
                TextUtils.isEmpty(mFilterHelper.getSchoolId()) ?
                        TeachManageHelper.getAreaCodeByFilter(mFilterHelper.getAreaCode()) : "",
                mFilterHelper.getFormatStartDateByPeriod(),
                mFilterHelper.getPeriodType(),
                mFilterHelper.getBookId(),
                mFilterHelper.getCommentStatus(),
                mFilterHelper.getGradeId(),
                mFilterHelper.getSchoolId(),
                mFilterHelper.getSubjectId(),
                mFilterHelper.getTeacherId(),
                mPageHelper.getPage(isLoadMore),
                mPageHelper.getPageSize()
        ).requestV2(this, callBack);
    }

    private void loadMoreData() {
        obtainData(true, new ReqCallBackV2<RE_GetLessonPlanList>() {
            @Override
            public void onReqFailed(String errorMsg, String code) {
                showOpenApiErrorToast(errorMsg);
                mXLRecyclerView.loadMoreComplete();
            }

            @Override
            public void onReqSuccess(RE_GetLessonPlanList result) {
                // A missing wrapper is routed to onReqFailed with the network error code, which
                // ends the load-more state.
                RE_GetLessonPlanList.WrapperBean pageBase = result.wrapper;

                if (pageBase == null) {
                    onReqFailed("", ReqCallBackV2.CODE_NETWORK_ERROR);
                    return;
                }
                // The page state must be stored before isNoMoreLoading is checked below.
                mPageHelper.setPageBaseDTO(pageBase);

                if (!CommonUtil.isEmpty(result.wrapper.rows)) {
                    // Rows are appended; an empty page adds nothing but still ends the load-more
                    // spinner.
                    mNewThingAdapter.addAll(result.wrapper.rows);
                }
                mXLRecyclerView.loadMoreComplete();
                if (mPageHelper.isNoMoreLoading()) {
                    mXLRecyclerView.noMoreLoading();
                }
            }
        });
    }

    /**
     * 获取统计信息
     */
    private void obtainStatistics() {
        // The scope comes from mParamSchoolId, not from the filter, so choosing a different filter
        // does not change what the statistics cover.
        SchoolManageApi.ready.newestStatistics(TeachManageHelper.getApiAreaType(mParamSchoolId),
                TeachManageHelper.getApiAreaCode(mParamSchoolId))
                .requestV2(this, new ReqCallBackV2<RE_GetNewestStatistic>() {
                    @Override
                    public void onReqFailed(String errorMsg, String code) {
                        showOpenApiErrorToast(errorMsg);
                    }

                    @Override
                    public void onReqSuccess(RE_GetNewestStatistic result) {
                        // The wrapper is bound as returned.
                        mThingStatisticsView.bindDataLessonPlan(result.wrapper);
                    }
                });
    }

    private void refreshData() {
        obtainData(false, new ReqCallBackV2<RE_GetLessonPlanList>() {
            @Override
            public void onReqFailed(String errorMsg, String code) {
                // On failure the list is emptied; network-type codes show the recycler's inline
                // error with reload, and other codes only show a toast.
                mXLRecyclerView.refreshComplete();
                mNewThingAdapter.clear();
                if (CommonUtil.isNetworkError(code)) {
                    mXLRecyclerView.indicatorError(errorMsg, code);
                } else {
                    showOpenApiErrorToast(errorMsg);
                }
            }

            @Override
            public void onReqSuccess(RE_GetLessonPlanList response) {
                RE_GetLessonPlanList.WrapperBean pageBase = response.wrapper;
                // A missing wrapper takes the failure path with the network error code, so the
                // list is cleared.
                if (pageBase == null) {
                    onReqFailed("", ReqCallBackV2.CODE_NETWORK_ERROR);
                    return;
                }
                mPageHelper.setPageBaseDTO(pageBase);

                if (!CommonUtil.isEmpty(response.wrapper.rows)) {
                    // Rows replace the previous contents, because a refresh always requests the
                    // first page (isLoadMore is false).
                    mNewThingAdapter.clearAndAddAll(response.wrapper.rows);
                } else {
                    mNewThingAdapter.clear();
                    mXLRecyclerView.indicatorEmpty();
                }
                mXLRecyclerView.refreshComplete();

                // Runs after the page state is stored, so the title shows the new total.
                updateUI();

                if (!isAfterFilter) {
                    // Shows how many plans fall outside the default filter, e.g. mTotalCount 120
                    // and a total of 100 give 20.
                    mHeaderFilterView.setCountDiffTeachPlan(mTotalCount - mPageHelper.getTotal());
                } else {
                    mHeaderFilterView.setShowCountDiff(false);
                }
            }
        });
    }

    private void updateUI() {
        if (null != mPageHelper && mPageHelper.getTotal() != 0) {
            // A total of 35 gives "教案（35）"; a total of 0 falls to the plain title.
            mHeadTitleStr = String.format(Locale.CHINESE, "教案（" + "%d" + "）", mPageHelper.getTotal());
        } else {
            mHeadTitleStr = "教案";
        }

        // A new helper replaces the previous one on each call; it reports back through
        // onDataUpdate or onError.
        mDataHelper = new ThingFilterDataHelper(1, this, mFilterHelper);
        mDataHelper.requestSubjectAndGrade();
    }


    @Override
    public void bindDatas() {
        // Triggers the recycler's refresh, which leads to onRefresh.
        mXLRecyclerView.refresh();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // The list and the statistics are reloaded together on each pull-to-refresh.
        refreshData();
        //有统计视图时才请求统计
        if (mThingStatisticsView != null) {
            obtainStatistics();
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        loadMoreData();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.iv_new_thing_header:
                // With comment permission, an event carrying the page helper, all loaded rows, the
                // position and the filter is posted; without it, the tap acts like a plain item
                // click.
                if (TeachAuthUtil.canCommentTeaching()) {
                    EventBusManager.post(SelectUserEvent.open(getFragmentType(),
                            new ManageParameterModel(mPageHelper, mNewThingAdapter.getData(), position),
                            mFilterHelper));
                } else {
                    onItemClick(adapter, view, position);
                }
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The position comes from the adapter's click callback.
        LessonPlanDTO info = mNewThingAdapter.getItem(position);
        // Opens the tapped plan by its lessonPlanId.
        JiaoAnWebViewHelper.doJump(3, this, this, 1, info.lessonPlanId);
    }

    @Override
    public void onDataUpdate(int type) {
        switch (type) {
            case 5:
                // The subject id is turned into a display name from the loaded list, so the header
                // shows a label.
                mFilterHelper.setSubjectName(mDataHelper.getSubjectNameById(mFilterHelper.getSubjectId()));
                break;
            case 4:
                // The same lookup is done for the grade.
                mFilterHelper.setGradeName(mDataHelper.getGradeNameById(mFilterHelper.getGradeId()));
                break;
        }
        // The header is rebound after every update type, including ones neither case handles.
        mHeaderFilterView.bindData(mHeadTitleStr, mFilterHelper);
    }

    @Override
    public void onError(int type, String errorMsg) {
        // On a lookup error the header is still bound, with the current title and the names the
        // filter already holds.
        mHeaderFilterView.bindData(mHeadTitleStr, mFilterHelper);
    }

    @Override
    protected int getFragmentType() {
        return 20;
    }

}
