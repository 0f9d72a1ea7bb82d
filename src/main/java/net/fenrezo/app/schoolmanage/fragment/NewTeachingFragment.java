/*
 * Shows a paged list of teaching records, filtered by a serializable filter helper from the
 * fragment arguments. Above the list sit a title tab with a total count and a filter button, then
 * a comment-sign header, and for users with the check-all permission a statistics header on top.
 * Refresh reloads the first page, and statistics when shown; load-more appends the next page, and
 * both build their request in obtainTeachingData. Tapping a row opens the teaching detail screen.
 * Tapping a row's header image either posts a SelectUserEvent with the current list state or falls
 * back to the same detail screen.
 */
package net.fenrezo.app.schoolmanage.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.Locale;

import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.TeachAuthUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DividerDecoration;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.activity.TeachDetailActivity;
import net.fenrezo.app.schoolmanage.activity.ThingFilterActivity;
import net.fenrezo.app.schoolmanage.adapter.NewThingAdapter;
import net.fenrezo.app.schoolmanage.event.SelectUserEvent;
import net.fenrezo.app.schoolmanage.model.ManageParameterModel;
import net.fenrezo.app.schoolmanage.model.TeachingDTO;
import net.fenrezo.app.schoolmanage.model.re.ReGetLogTopStat;
import net.fenrezo.app.schoolmanage.model.re.ReTeachingPageLogList;
import net.fenrezo.app.schoolmanage.util.SchoolManageApi;
import net.fenrezo.app.schoolmanage.util.TeachingFilterHelper;
import net.fenrezo.app.schoolmanage.view.NewThingStatisticsView;
import net.fenrezo.app.schoolmanage.view.tipframe.TipFrameHelper;

public class NewTeachingFragment extends NewThingBaseFragment implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Filter state read from the arguments. It feeds every list request and the filter screen, and
     * onActivityResult changes it in place.
     */
    private TeachingFilterHelper mFilterHelper;
    private TextView mTvFilter;
    /**
     * Title text view inside the head tab; updateUI writes the label and record count here.
     */
    private TextView mTvTotalCount;
    private NewThingAdapter<TeachingDTO> mNewThingAdapter;

    private NewThingStatisticsView mThingStatisticsView;

    @Override
    protected void initParams(@Nullable Bundle params) {
        super.initParams(params);
        mFilterHelper = (TeachingFilterHelper) params.getSerializable("PARAM_FILTER");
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
        // The adapter also receives the school id, besides the fragment type.
        mNewThingAdapter.setSchoolId(mParamSchoolId);
        mNewThingAdapter.setHeaderAndEmpty(true);
        mXLRecyclerView.setAdapter(mNewThingAdapter);
        mXLRecyclerView.addItemDecoration(new DividerDecoration.Builder(getContext())
                .setColor(0xFFECEFF3)
                .setHeight(2.0F).build());
        // Both header layouts are inflated without a parent; they only appear once added as
        // adapter headers below.
        View headTab = View.inflate(getContext(), R.layout.sm_layout_new_thing_head_tab, null);
        View commentSign = View.inflate(getContext(), R.layout.view_comment_sign, null);
        mTvTotalCount = (TextView) headTab.findViewById(R.id.tv_new_thing_title);
        if (TeachAuthUtil.hasCloudTeachCheckAll()) {
            mThingStatisticsView = new NewThingStatisticsView(getContext());
            // Empty placeholder until obtainStatistics binds real data; index 0 keeps it above the
            // head tab and comment sign.
            mThingStatisticsView.bindData(new ReGetLogTopStat.WrapperBean());
            mNewThingAdapter.addHeaderView(mThingStatisticsView, 0);
        }
        mTvFilter = (TextView) headTab.findViewById(R.id.tv_new_thing_filter);
        // onClick compares the view against this field, so only this view opens the filter.
        mTvFilter.setOnClickListener(this);
        UIUtils.trySetRippleBg(mTvFilter);

        mNewThingAdapter.setOnItemClickListener(this);
        mNewThingAdapter.setOnItemChildClickListener(this);
        // The head tab is added before the comment sign, so the comment sign sits directly below
        // it.
        mNewThingAdapter.addHeaderView(headTab);

        TipFrameHelper.handleTip(bindView(R.id.view_tip_frame), "KEY_NEW_TEACHING");
        mNewThingAdapter.addHeaderView(commentSign);
        // Sets the bare title before any data loads.
        updateUI();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 222 matches the request code used in onClick. Only an OK result is applied, through the
        // classroom variant of the filter update, followed by a refresh.
        if (requestCode == 222 && resultCode == Activity.RESULT_OK) {
            mFilterHelper.updateFilterFormResultClassRoom(data);
            mXLRecyclerView.refresh();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mTvFilter) {
            // The flag passed is true when no school id is set. 222 is the request code checked in
            // onActivityResult.
            ThingFilterActivity.startTeaching(this, mFilterHelper, TextUtils.isEmpty(mParamSchoolId), 222);
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Only taps on the header image are handled. With comment permission, an event is posted
        // carrying the fragment type, the page helper, the adapter's current data list, the tapped
        // position and the filter. Without permission the tap acts like a row tap.
        if (view.getId() == R.id.iv_new_thing_header) {
            if (TeachAuthUtil.canCommentTeaching()) {
                EventBusManager.post(SelectUserEvent.open(getFragmentType(), new ManageParameterModel(mPageHelper, mNewThingAdapter.getData(), position), mFilterHelper));
            } else {
                onItemClick(adapter, view, position);
            }

        }

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        TeachingDTO teachingDTO = mNewThingAdapter.getItem(position);
        // Positions that map to no item, such as header rows, do nothing.
        if (teachingDTO == null) {
            return;
        }
        TeachDetailActivity.start(getActivity(), teachingDTO.getCclId(), teachingDTO.getTitle(), teachingDTO.getSchoolId());
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        loadMoreData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        refreshData();
        // Statistics are refetched only when initViews created that view, that is, for users with
        // the check-all permission.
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
     * load-more state, keeping rows already shown; a null wrapper takes that same failure path.
     */
    private void loadMoreData() {
        obtainTeachingData(true, new ReqCallBackV2<ReTeachingPageLogList>() {
            @Override
            public void onReqFailed(String errorMsg, String errorCode) {
                showOpenApiErrorToast(errorMsg);
                mXLRecyclerView.loadMoreComplete();
            }

            @Override
            public void onReqSuccess(ReTeachingPageLogList response) {
                if (response.getWrapper() == null) {
                    onReqFailed("", ReqCallBackV2.CODE_NETWORK_ERROR);
                    return;
                }

                // Paging state is stored before isNoMoreLoading is checked, so the check uses the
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
     * A null or empty school id is allowed; it turns on the authorisation reset in initParams and
     * sets the flag passed to the filter screen.
     */
    public static NewTeachingFragment newInstance(String paramSchoolId, TeachingFilterHelper filterHelper) {
        Bundle bundle = new Bundle();
        bundle.putString("PARAM_SCHOOL_ID", paramSchoolId);
        bundle.putSerializable("PARAM_FILTER", filterHelper);
        NewTeachingFragment fragment = new NewTeachingFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void obtainStatistics() {
        // A missing school id is sent as a non-null string. Success replaces the placeholder
        // statistics; failure only shows a toast.
        SchoolManageApi.ready.getLogTopStat(CommonUtil.nonNullStr(mParamSchoolId))
                .requestV2(this, new ReqCallBackV2<ReGetLogTopStat>() {
                    @Override
                    public void onReqSuccess(ReGetLogTopStat result) {
                        mThingStatisticsView.bindData(result.getWrapper());
                    }

                    @Override
                    public void onReqFailed(String errorMsg, String errorCode) {
                        showOpenApiErrorToast(errorMsg);
                    }
                });
    }

    /**
     * Single place that builds the list request from all filter fields and the page helper.
     * Refresh passes false and load-more passes true to getPage.
     */
    private void obtainTeachingData(boolean autoIncreasePage, ReqCallBackV2<ReTeachingPageLogList> cb) {
        SchoolManageApi.ready.teachingLogList(mFilterHelper.getAreaCode(),
                mFilterHelper.getBookId(),
                mFilterHelper.getEndTime(),
                mFilterHelper.getGradeId(),
                mFilterHelper.getCommentStatus(),
                mFilterHelper.getSchoolId(),
                mFilterHelper.getStartTime(),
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
        obtainTeachingData(false, new ReqCallBackV2<ReTeachingPageLogList>() {
            @Override
            public void onReqFailed(String errorMsg, String errorCode) {
                // Every refresh failure, whatever its code, clears the list and goes to the list's
                // error indicator.
                mXLRecyclerView.refreshComplete();
                mNewThingAdapter.clear();
                mXLRecyclerView.indicatorError(errorMsg, errorCode);
            }

            @Override
            public void onReqSuccess(ReTeachingPageLogList response) {
                if (response.getWrapper() == null) {
                    // A response without a wrapper is reported as a network error, so the error
                    // indicator appears.
                    onReqFailed("", ReqCallBackV2.CODE_NETWORK_ERROR);
                    return;
                }
                mPageHelper.setPageBaseDTO(response.getWrapper());
                if (!CommonUtil.isEmpty(response.getWrapper().getRows())) {
                    mNewThingAdapter.clearAndAddAll(response.getWrapper().getRows());
                } else {
                    // An empty or missing row list clears stale rows and shows the empty
                    // indicator.
                    mNewThingAdapter.clear();
                    mXLRecyclerView.indicatorEmpty();
                }
                mXLRecyclerView.refreshComplete();
                // Runs after a successful refresh so the title shows the new record total.
                updateUI();
            }
        });
    }

    private void updateUI() {
        // With no page helper or zero records only the label is shown. Otherwise the count is
        // appended in full-width parentheses; for example, 7 records gives 授课（7）.
        if (mPageHelper == null || mPageHelper.getRecords() == 0) {
            mTvTotalCount.setText("授课");
        } else {
            mTvTotalCount.setText(String.format(Locale.CHINESE, "授课（%d）", mPageHelper.getRecords()));
        }
    }


    @Override
    protected int getFragmentType() {
        return 21;
    }
}
