/*
 * Shows a paged list of lesson-plan reflections from SchoolManageApi.getNewestRethinks, under a
 * header built from an optional statistics view, a filter head view and a sign view.
 * Pull-to-refresh reloads the first page, and also the statistics when that view exists. Load-more
 * appends the next page. Both go through obtainReflectData, which builds the query from the shared
 * ThinksFilterHelper and mPageHelper. After each refresh, updateUI rebuilds the header title and a
 * ThingFilterDataHelper, whose callbacks fill grade and subject names into the filter and rebind
 * the filter header. A filter result returned under request code 222 updates the filter and
 * refreshes.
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
import net.fenrezo.app.schoolmanage.util.ThingFilterDataHelper;
import net.fenrezo.app.schoolmanage.util.ThinksFilterHelper;
import net.fenrezo.app.schoolmanage.view.NewThingStatisticsView;
import net.fenrezo.app.schoolmanage.view.ThingFilterHeadView;

/**
 * 反思
 */
public class NewThinksFragment extends NewThingBaseFragment implements
        BaseQuickAdapter.OnItemClickListener,
        BaseQuickAdapter.OnItemChildClickListener,
        ThingFilterDataHelper.DataUpdateListener {

    private NewThingAdapter<LessonPlanDTO> mNewThingAdapter;
    private NewThingStatisticsView mThingStatisticsView;
    private ThinksFilterHelper mFilterHelper;
    private ThingFilterHeadView mHeaderFilterView;
    private String mHeadTitleStr;

    /**
     * The filter helper travels in the Bundle, so it must be Serializable. initParams casts it
     * back and uses it without a null check, so passing null here fails there.
     */
    public static NewThinksFragment newInstance(String schoolId, int totalCount,
                                                ThinksFilterHelper filterHelper) {
        Bundle bundle = new Bundle();
        bundle.putString("PARAM_SCHOOL_ID", schoolId);
        bundle.putInt("PARAM_TOTAL_COUNT", totalCount);
        bundle.putSerializable("PARAM_FILTER", filterHelper);
        NewThinksFragment fragment = new NewThinksFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected int getFragmentType() {
        return 22;
    }

    @Override
    protected void initParams(@Nullable Bundle argument) {
        super.initParams(argument);
        // Neither argument nor the filter is null-checked, so this fragment has to be created
        // through newInstance. super.initParams runs before mParamSchoolId is read here.
        mFilterHelper = (ThinksFilterHelper) argument.getSerializable("PARAM_FILTER");
        mFilterHelper.setSchoolId(mParamSchoolId);

        // When there is no school id, or the login has a school role, grade and subject are reset
        // to what the user's authority allows.
        if (TextUtils.isEmpty(mParamSchoolId)
                || LoginManager.getInstance().isSchoolRole()) {
            mFilterHelper.resetGradeAndSubjectByAuthLimit();
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        mNewThingAdapter = new NewThingAdapter<>(getFragmentType());
        // With headerAndEmpty set, the headers stay visible when the list shows its empty view.
        mNewThingAdapter.setHeaderAndEmpty(true);
        mXLRecyclerView.setAdapter(mNewThingAdapter);
        mXLRecyclerView.addItemDecoration(new DividerDecoration.Builder(getContext())
                .setColor(0xffeceff3).setHeight(2f).build());

        mHeaderFilterView = new ThingFilterHeadView(getContext(), this);
        View signView = View.inflate(getContext(), R.layout.view_comment_sign, null);
        // The statistics header exists only with this permission; otherwise mThingStatisticsView
        // stays null, which onRefresh checks. It is first bound to an empty WrapperBean until
        // obtainStatistics returns. Inserting it at index 0 puts it above the filter and sign
        // headers added after it.
        if (TeachAuthUtil.hasCloudTeachCheckAll()) {
            mThingStatisticsView = new NewThingStatisticsView(getContext());
            mThingStatisticsView.bindDataRethink(new RE_GetNewestStatistic.WrapperBean());
            mNewThingAdapter.addHeaderView(mThingStatisticsView, 0);
        }
        mNewThingAdapter.setOnItemClickListener(this);
        mNewThingAdapter.setOnItemChildClickListener(this);
        mNewThingAdapter.addHeaderView(mHeaderFilterView);
        mNewThingAdapter.addHeaderView(signView);
        // No page has loaded yet, so this first call sets the plain title without a count.
        updateUI();
    }

    @Override
    public void bindDatas() {
        mXLRecyclerView.refresh();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        refreshData();
        if (mThingStatisticsView != null) {
            obtainStatistics();
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        loadMoreData();
    }

    private void obtainReflectData(final boolean isLoadMore, ReqCallBackV2<RE_GetLessonPlanList> callBackV2) {

        // The area code is sent only when the filter has no school id; when a school id is set, an
        // empty area code is sent and the school id sets the scope. isLoadMore makes mPageHelper
        // pick the next page instead of the first.
        SchoolManageApi.ready.getNewestRethinks(TextUtils.isEmpty(mFilterHelper.getSchoolId()) ? TeachManageHelper.getAreaCodeByFilter(mFilterHelper.getAreaCode())
                : "",
                mFilterHelper.getFormatStartDateByPeriod(),
                mFilterHelper.getPeriodType(),
                mFilterHelper.getBookId(),
                mFilterHelper.getCommentStatus(),
                mFilterHelper.getGradeId(),
                mFilterHelper.getSchoolId(),
                mFilterHelper.getSubjectId(),
                mFilterHelper.getTeacherId(),
                mPageHelper.getPage(isLoadMore),
                mPageHelper.getPageSize()).requestV2(this, callBackV2);
    }

    private void obtainStatistics() {
        SchoolManageApi.ready
                .newestStatistics(TeachManageHelper.getApiAreaType(mParamSchoolId),
                        TeachManageHelper.getApiAreaCode(mParamSchoolId)).requestV2(this,
                new ReqCallBackV2<RE_GetNewestStatistic>() {
                    @Override
                    public void onReqFailed(String errorMsg, String errorCode) {
                        showOpenApiErrorToast(errorMsg);
                    }

                    @Override
                    public void onReqSuccess(RE_GetNewestStatistic response) {
                        // response.wrapper is passed on without the null check the list callbacks
                        // make.
                        mThingStatisticsView.bindDataRethink(response.wrapper);
                    }
                });
    }

    private void loadMoreData() {
        // A failed load-more shows a toast but keeps the items already shown.
        obtainReflectData(true, new ReqCallBackV2<RE_GetLessonPlanList>() {
            @Override
            public void onReqFailed(String errorMsg, String errorCode) {
                showOpenApiErrorToast(errorMsg);
                mXLRecyclerView.loadMoreComplete();
            }

            @Override
            public void onReqSuccess(RE_GetLessonPlanList response) {
                RE_GetLessonPlanList.WrapperBean wrapper = response.wrapper;
                if (wrapper == null) {
                    // A missing wrapper is treated as a failure with an empty message and
                    // CODE_NETWORK_ERROR, so load-more still completes.
                    onReqFailed("", ReqCallBackV2.CODE_NETWORK_ERROR);
                    return;
                }
                // The page helper is updated first, so isNoMoreLoading below sees the page just
                // received.
                mPageHelper.setPageBaseDTO(wrapper);
                if (!CommonUtil.isEmpty(response.wrapper.rows)) {
                    mNewThingAdapter.addAll(response.wrapper.rows);
                }
                if (mPageHelper.isNoMoreLoading()) {
                    mXLRecyclerView.noMoreLoading();
                }
                mXLRecyclerView.loadMoreComplete();
            }
        });
    }

    private void refreshData() {
        // A failed refresh always clears the list. Error codes that CommonUtil counts as network
        // errors show the list's error indicator; any other code only shows a toast.
        obtainReflectData(false, new ReqCallBackV2<RE_GetLessonPlanList>() {
            @Override
            public void onReqFailed(String errorMsg, String errorCode) {
                mXLRecyclerView.refreshComplete();
                mNewThingAdapter.clear();
                if (CommonUtil.isNetworkError(errorCode)) {
                    mXLRecyclerView.indicatorError(errorMsg, errorCode);
                } else {
                    showOpenApiErrorToast(errorMsg);
                }
            }

            @Override
            public void onReqSuccess(RE_GetLessonPlanList response) {
                RE_GetLessonPlanList.WrapperBean wrapper = response.wrapper;
                if (wrapper == null) {
                    onReqFailed("", ReqCallBackV2.CODE_NETWORK_ERROR);
                    return;
                }
                mPageHelper.setPageBaseDTO(wrapper);
                if (!CommonUtil.isEmpty(response.wrapper.rows)) {
                    // A non-empty page replaces all current items. An empty page clears them and
                    // shows the empty indicator.
                    mNewThingAdapter.clearAndAddAll(response.wrapper.rows);
                } else {
                    mNewThingAdapter.clear();
                    mXLRecyclerView.indicatorEmpty();
                }
                mXLRecyclerView.refreshComplete();
                updateUI();
                // Until a filter result has been applied, the header shows mTotalCount from
                // newInstance minus the total the server returns. For example, 50 passed in and 42
                // returned gives a difference of 8. After filtering, the difference is hidden.
                if (!isAfterFilter) {
                    mHeaderFilterView.setCountDiff(mTotalCount - mPageHelper.getTotal(), "反思");
                } else {
                    mHeaderFilterView.setShowCountDiff(false);
                }
            }
        });
    }

    private void updateUI() {
        // A non-zero total goes into the title inside full-width parentheses; for example, a total
        // of 12 gives the label followed by （12）. A null helper or a zero total leaves the bare
        // label.
        if (mPageHelper != null && mPageHelper.getTotal() != 0) {
            mHeadTitleStr = String.format(Locale.CHINESE, "反思（%d）", mPageHelper.getTotal());
        } else {
            mHeadTitleStr = "反思";
        }
        // Each call makes a new helper and requests subjects and grades again. The result comes
        // back through onDataUpdate or onError, and both bind mHeadTitleStr to the filter header.
        mDataHelper = new ThingFilterDataHelper(1, this, mFilterHelper);
        mDataHelper.requestSubjectAndGrade();
    }

    @Override
    public boolean doAction(String action, Object args) {
        return false;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        LessonPlanDTO item = mNewThingAdapter.getItem(position);
        // getItem gives null for a position outside the data, so stray clicks are ignored.
        if (item == null) {
            return;
        }
        JiaoAnWebViewHelper.doJump(3, this, this, 2, item.lessonPlanId);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Only the header image is handled. With comment permission it posts a SelectUserEvent
        // carrying the page helper, the current list and the position; without it, the tap works
        // like a normal item click.
        if (view.getId() == R.id.iv_new_thing_header) {
            if (TeachAuthUtil.canCommentTeaching()) {
                EventBusManager.post(SelectUserEvent.open(getFragmentType()
                        , new ManageParameterModel(mPageHelper, mNewThingAdapter.getData(), position)
                        , mFilterHelper));
            } else {
                onItemClick(adapter, view, position);
            }

        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_new_thing_head_filter) {
            // The two calls differ only in the fourth argument: 1 without a school id, 2 with one.
            // Request code 222 is the one onActivityResult checks.
            if (TextUtils.isEmpty(mParamSchoolId)) {
                ThingFilterV2Activity.startThinks(this
                        , mFilterHelper
                        , 1
                        , 1, 222);
            } else {
                ThingFilterV2Activity.startThinks(this
                        , mFilterHelper
                        , 1
                        , 2, 222);
            }
        }
    }

    @Override
    public void onError(int reqType, String msg) {
        // On failure the header is still bound, using the current title and filter, but the grade
        // and subject names are not refreshed.
        mHeaderFilterView.bindData(mHeadTitleStr, mFilterHelper);
    }

    @Override
    public void onDataUpdate(int dataType) {
        // For the two handled data types, the name is looked up by the filter's current id and
        // stored in the filter. Any other type only rebinds the header.
        switch (dataType) {
            case 4:
                mFilterHelper.setGradeName(mDataHelper.getGradeNameById(mFilterHelper.getGradeId()));
                break;
            case 5:
                mFilterHelper.setSubjectName(mDataHelper.getSubjectNameById(mFilterHelper.getSubjectId()));
                break;
        }
        mHeaderFilterView.bindData(mHeadTitleStr, mFilterHelper);
    }

    @Override
    public void onActivityResult(int requestCode, int resCode, Intent intent) {
        super.onActivityResult(requestCode, resCode, intent);
        if (requestCode == 222 && resCode == Activity.RESULT_OK) {
            mFilterHelper.updateFilterFormResult(intent);
            // Setting isAfterFilter makes the coming refresh hide the count difference instead of
            // showing it.
            isAfterFilter = true;
            mXLRecyclerView.refresh();
        }
    }
}
