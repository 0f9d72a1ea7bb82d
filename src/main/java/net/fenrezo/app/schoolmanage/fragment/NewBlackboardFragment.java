/*
 * Shows a paged list of blackboard items, filtered by a serializable filter helper taken from the
 * fragment arguments. The list has a filter header, and users with the check-all permission also
 * get a statistics header above it. Pull-to-refresh reloads the first page through refreshData,
 * and reloads statistics when that view exists; load-more appends the next page, and both build
 * their request in obtainTeachingData from the filter and page helper. After each successful
 * refresh, updateUI rebuilds the header title from the record count. It also starts a
 * ThingFilterDataHelper whose onDataUpdate and onError callbacks fill in grade and subject names
 * and rebind the filter header.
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

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.TeachAuthUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DividerDecoration;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.media.image.XLImagePreviewActivity;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.activity.ThingFilterV2Activity;
import net.fenrezo.app.schoolmanage.adapter.NewThingAdapter;
import net.fenrezo.app.schoolmanage.model.BlackBoardDTO;
import net.fenrezo.app.schoolmanage.model.re.ReBlackBoardBookStatistics;
import net.fenrezo.app.schoolmanage.model.re.ReNewestBlackBoardList;
import net.fenrezo.app.schoolmanage.util.BlackBoardFilterHelper;
import net.fenrezo.app.schoolmanage.util.SchoolManageApi;
import net.fenrezo.app.schoolmanage.util.ThingFilterDataHelper;
import net.fenrezo.app.schoolmanage.view.NewThingStatisticsView;
import net.fenrezo.app.schoolmanage.view.ThingFilterHeadView;

public class NewBlackboardFragment extends NewThingBaseFragment implements BaseQuickAdapter.OnItemClickListener, ThingFilterDataHelper.DataUpdateListener {


    /**
     * Filter state shared by every list request, the filter screen launch and the header binding;
     * filter results and name lookups change it in place.
     */
    private BlackBoardFilterHelper mFilterHelper;

    private ThingFilterHeadView mHeaderFilterView;
    private NewThingStatisticsView mThingStatisticsView;

    private NewThingAdapter<BlackBoardDTO> mNewThingAdapter;
    /**
     * Built by updateUI, but it only reaches the screen when the data helper calls back into
     * onDataUpdate or onError.
     */
    private String mHeadTitleStr;

    @Override
    protected void initParams(@Nullable Bundle params) {
        super.initParams(params);
        mFilterHelper = (BlackBoardFilterHelper) params.getSerializable("PARAM_FILTER");
        mFilterHelper.setSchoolId(mParamSchoolId);
        boolean isNeedAuthFilter = TextUtils.isEmpty(mParamSchoolId)
                || LoginManager.getInstance().isSchoolRole();
        if (isNeedAuthFilter) {
            mFilterHelper.resetGradeAndSubjectByAuthLimit();
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        mNewThingAdapter = new NewThingAdapter<>(getFragmentType());
        // Keeps the headers shown alongside the empty view, so the filter header stays reachable
        // after an empty result.
        mNewThingAdapter.setHeaderAndEmpty(true);
        mXLRecyclerView.setAdapter(mNewThingAdapter);
        mNewThingAdapter.setOnItemClickListener(this);
        mXLRecyclerView.addItemDecoration(new DividerDecoration.Builder(getContext())
                .setColor(0xFFECEFF3)
                .setHeight(2.0F).build());

        // The fragment is passed as the click listener, so taps on the header's filter control
        // arrive in onClick.
        mHeaderFilterView = new ThingFilterHeadView(getContext(), this);
        if (TeachAuthUtil.hasCloudTeachCheckAll()) {
            mThingStatisticsView = new NewThingStatisticsView(getContext());
            // Starts with an empty wrapper as a placeholder until obtainStatistics binds real
            // data; index 0 puts it above the filter header added next.
            mThingStatisticsView.bindData(new ReBlackBoardBookStatistics.WrapperBean());
            mNewThingAdapter.addHeaderView(mThingStatisticsView, 0);
        }
        mNewThingAdapter.addHeaderView(mHeaderFilterView);
        // Runs once before any data loads, so the title is the bare label and grade and subject
        // names are requested early.
        updateUI();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 222 is the request code passed to the filter screen in onClick. Only an OK result
        // changes the filter, and the list is then refreshed with it.
        if (requestCode == 222 && resultCode == Activity.RESULT_OK) {
            mFilterHelper.updateFilterFormResult(data);
            mXLRecyclerView.refresh();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_new_thing_head_filter) {
            if (TextUtils.isEmpty(mParamSchoolId)) {
                // The fourth argument is 1 when no school id is set and 2 when one is. The filter
                // helper itself goes to the filter screen.
                ThingFilterV2Activity.startThinks(this, mFilterHelper, 3, 1, 222);
            } else {
                ThingFilterV2Activity.startThinks(this, mFilterHelper, 3, 2, 222);
            }
        }
    }

    @Override
    public void onDataUpdate(int dataType) {
        // Fills in display names for the ids the filter already holds: type 4 fills the grade
        // name, type 5 the subject name. Every type ends with the header rebind.
        if (4 == dataType) {
            mFilterHelper.setGradeName(mDataHelper.getGradeNameById(mFilterHelper.getGradeId()));
        } else if (5 == dataType) {
            mFilterHelper.setSubjectName(mDataHelper.getSubjectNameById(mFilterHelper.getSubjectId()));
        }
        mHeaderFilterView.bindData(mHeadTitleStr, mFilterHelper);
    }

    @Override
    public void onError(int code, String message) {
        // On a lookup failure the header is still bound, with whatever names the filter already
        // has, so the title and count appear.
        mHeaderFilterView.bindData(mHeadTitleStr, mFilterHelper);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        BlackBoardDTO item = mNewThingAdapter.getItem(position);

        // Rows without a file URL do nothing when tapped; the small URL is passed along for the
        // preview.
        if (item != null && !TextUtils.isEmpty(item.getFileUrl())) {
            XLImagePreviewActivity.start(getActivity(), view, item.getFileUrl(), item.getFileSmallUrl());
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        loadMoreData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        refreshData();
        // Statistics are refetched only when initViews created the statistics view, that is, for
        // users with the check-all permission.
        if (mThingStatisticsView != null) {
            obtainStatistics();
        }
    }

    @Override
    public boolean doAction(String action, Object obj) {
        return false;
    }

    @Override
    public void bindDatas() {
        mXLRecyclerView.refresh();
    }

    /**
     * Asks for the next page and appends its rows. A failure only shows a toast and ends the
     * load-more state, so rows already shown stay. A null wrapper is handled as a network failure.
     */
    private void loadMoreData() {
        obtainTeachingData(true, new ReqCallBackV2<ReNewestBlackBoardList>() {
            @Override
            public void onReqFailed(String errorMsg, String errorCode) {
                showOpenApiErrorToast(errorMsg);
                mXLRecyclerView.loadMoreComplete();
            }

            @Override
            public void onReqSuccess(ReNewestBlackBoardList response) {
                if (response.getWrapper() == null) {
                    onReqFailed("", ReqCallBackV2.CODE_NETWORK_ERROR);
                    return;
                }
                // Paging state is updated before isNoMoreLoading is checked, so the check sees the
                // totals of the page just received.
                mPageHelper.setPageBaseDTO(response.getWrapper());
                if (!CommonUtil.isEmpty(response.getWrapper().getRows())) {
                    mNewThingAdapter.addAll(response.getWrapper().getRows());
                }
                if (mPageHelper.isNoMoreLoading()) {
                    mXLRecyclerView.noMoreLoading();
                }
                mXLRecyclerView.loadMoreComplete();
            }
        });
    }

    /**
     * A null or empty school id is allowed; it switches on the authorisation reset in initParams
     * and picks the other filter screen mode in onClick.
     */
    public static NewBlackboardFragment newInstance(String mParamSchoolId, BlackBoardFilterHelper filterHelper) {
        Bundle bundle = new Bundle();
        bundle.putString("PARAM_SCHOOL_ID", mParamSchoolId);
        bundle.putSerializable("PARAM_FILTER", filterHelper);
        NewBlackboardFragment fragment = new NewBlackboardFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void obtainStatistics() {
        // nonNullStr keeps a missing school id from reaching the request as null. Success replaces
        // the placeholder statistics; failure only shows a toast.
        SchoolManageApi.ready.blackBoardNewestStatistics(CommonUtil.nonNullStr(mParamSchoolId))
                .requestV2(new ReqCallBackV2<ReBlackBoardBookStatistics>() {
                    @Override
                    public void onReqSuccess(ReBlackBoardBookStatistics result) {
                        mThingStatisticsView.bindData(result.getWrapper());
                    }

                    @Override
                    public void onReqFailed(String errorMsg, String errorCode) {
                        showOpenApiErrorToast(errorMsg);
                    }
                });
    }

    /**
     * Single place that turns the filter and page helper into a list request. Refresh passes false
     * and load-more passes true for autoIncreasePage, which getPage receives.
     */
    private void obtainTeachingData(boolean autoIncreasePage, ReqCallBackV2<ReNewestBlackBoardList> cb) {
        SchoolManageApi.ready.newestBlackBoardList(mFilterHelper.getAreaCode(),
                mFilterHelper.getFormatStartDateByPeriod(),
                mFilterHelper.getPeriodType(),
                mFilterHelper.getGradeId(),
                mFilterHelper.getSchoolId(),
                mFilterHelper.getSubjectId(),
                mFilterHelper.getTeacherId(),
                mPageHelper.getPage(autoIncreasePage),
                mPageHelper.getPageSize())
                .requestV2(this, cb);
    }

    /**
     * 刷新数据
     */
    private void refreshData() {
        obtainTeachingData(false, new ReqCallBackV2<ReNewestBlackBoardList>() {
            @Override
            public void onReqFailed(String errorMsg, String errorCode) {
                // Ends the refresh and empties the list before reporting. Network-type error codes
                // go to the list's error indicator; any other error only shows a toast.
                mXLRecyclerView.refreshComplete();
                mNewThingAdapter.clear();
                if (CommonUtil.isNetworkError(errorCode)) {
                    mXLRecyclerView.indicatorError(errorMsg, errorCode);
                } else {
                    showOpenApiErrorToast(errorMsg);
                }
            }

            @Override
            public void onReqSuccess(ReNewestBlackBoardList response) {
                if (response.getWrapper() == null) {
                    // A response without a wrapper takes the network-error path, so the error
                    // indicator is shown.
                    onReqFailed("", ReqCallBackV2.CODE_NETWORK_ERROR);
                    return;
                }
                mPageHelper.setPageBaseDTO(response.getWrapper());
                if (!CommonUtil.isEmpty(response.getWrapper().getRows())) {
                    mNewThingAdapter.clearAndAddAll(response.getWrapper().getRows());
                } else {
                    // An empty or missing row list clears stale rows and shows the empty indicator
                    // instead of keeping the last results.
                    mNewThingAdapter.clear();
                    mXLRecyclerView.indicatorEmpty();
                }
                mXLRecyclerView.refreshComplete();
                // Runs only after a successful refresh, so the title count follows the new record
                // total.
                updateUI();
            }
        });
    }

    private void updateUI() {
        // With no page helper or zero records the title is the bare label. Otherwise the count is
        // appended in full-width parentheses; for example, 12 records gives 板书（12）.
        if (mPageHelper == null || mPageHelper.getRecords() == 0) {
            mHeadTitleStr = "板书";
        } else {
            mHeadTitleStr = String.format(Locale.CHINESE, "板书（%d）", mPageHelper.getRecords());
        }

        // Each call replaces mDataHelper with a new helper and starts a new subject and grade
        // request. Its callbacks rebind the header with the title computed just above.
        mDataHelper = new ThingFilterDataHelper(3, this,mFilterHelper);
        mDataHelper.requestSubjectAndGrade();
    }


    @Override
    protected int getFragmentType() {
        return 23;
    }

}
