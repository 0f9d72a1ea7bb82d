/*
 * Shows per-class attendance statistics for either one grade or all grades, limited by the time
 * range chosen in the filter view. bindDatas starts two requests: the statistics query, which goes
 * through the recycler helper, and the grade list, which fills the options for the grade popup.
 * The check-on type passed in the arguments decides whether the not-configured panel appears and
 * which tip text is shown. A time change, a pull-to-refresh or an error retry each run both
 * requests again. Picking a grade stores it and refreshes the list, and tapping a class row opens
 * that class's statistics with the same time settings.
 */
package net.fenrezo.app.oa.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.activity.ClassCheckOnStatisticsActivity;
import net.fenrezo.app.oa.adapter.CheckOnStatisticsAdapter;
import net.fenrezo.app.oa.model.CheckOnClassStatisticsDTO;
import net.fenrezo.app.oa.model.RE_CheckOnGradeList;
import net.fenrezo.app.oa.model.RE_CheckOnStatisticsClassInfoByGrade;
import net.fenrezo.app.oa.model.RE_GetCheckOnType;
import net.fenrezo.app.oa.util.Api;
import net.fenrezo.app.oa.util.OAApi;
import net.fenrezo.app.oa.view.CheckOnBottomTipView;
import net.fenrezo.app.oa.view.CheckOnTimeFilterView;

public class GradeCheckOnStatisticsFragment extends XLBaseFragment implements ILoadingIndicatorImp.IListener, OnRefreshListener, BaseQuickAdapter.OnItemClickListener {

    public static final String PARAM_CHECK_ON_TYPE = "PARAM_CHECK_ON_TYPE";


    private CheckOnTimeFilterView mCheckOnTimeFilterView;
    private XLRecyclerView mRecyclerView;
    private TextView mTvGradeFilter;
    private CheckOnStatisticsAdapter mAdapter;
    private XLRecyclerViewHelper mHelper;
    /**
     * Null means all grades, and the query receives it unchanged as null.
     */
    private Integer mCurrentGrade;

    /**
     * Created in initParams and rebuilt after each successful grade fetch. The popup reads this
     * list directly, so it stays empty until the first fetch succeeds.
     */
    private List<KeyValuePair> mGradeFilterOptions;
    private RE_GetCheckOnType.WrapperBean mCheckOnType;

    private FrameLayout mFlNoSetting;
    private CheckOnBottomTipView mLlTip;
    private FrameLayout mFlEmpty;


    @Override
    public void bindDatas() {
        // The statistics query is sent before fetchGrade checks the configuration, so it runs even
        // when the not-configured panel is shown.
        getCheckOnData();
        fetchGrade();
    }

    public static GradeCheckOnStatisticsFragment newInstance(RE_GetCheckOnType.WrapperBean checkOnType) {
        Bundle bundle = new Bundle();
        GradeCheckOnStatisticsFragment fragment = new GradeCheckOnStatisticsFragment();
        bundle.putSerializable(PARAM_CHECK_ON_TYPE, checkOnType);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void fetchGrade() {
        // When attendance is not configured, the not-configured panel is shown and the grade
        // request is skipped.
        if (mCheckOnType != null && mCheckOnType.isCheckNotSetting()) {
            mFlNoSetting.setVisibility(View.VISIBLE);
            return;
        }
        Api.ready.getGradeList().requestV2(this, new ReqCallBackV2<RE_CheckOnGradeList>() {
            @Override
            public void onReqFailed(String errMsg, String rawJson) {
                ToastUtil.xToast(errMsg);
            }

            @Override
            public void onReqSuccess(RE_CheckOnGradeList result) {
                // An empty grade list counts as a failure and only shows a toast, so the options
                // built by an earlier fetch stay as they were.
                if (CommonUtil.isEmpty(result.wrapper)) {
                    onReqFailed("数据加载失败！请重试", "");
                    return;
                }
                // The list is cleared first because this runs on every refresh and time change;
                // without it the grades would pile up as duplicates. The leading entry with key ""
                // stands for all grades.
                mGradeFilterOptions.clear();
                mGradeFilterOptions.add(new KeyValuePair("", "所有年级"));
                for (RE_CheckOnGradeList.WrapperDTO wrapperDTO : result.wrapper) {
                    // The grade number is stored as a string key, and showGradeFilter parses it
                    // back into mCurrentGrade.
                    mGradeFilterOptions.add(new KeyValuePair(String.valueOf(wrapperDTO.grade), wrapperDTO.gradeName));
                }
            }
        });
    }

    private void getCheckOnData() {
        // Hides any earlier empty panel before querying, so it cannot cover the new results.
        mRecyclerView.scrollToTop();
        mFlEmpty.setVisibility(View.GONE);

        int type = ConvertUtil.toInt(mCheckOnTimeFilterView.getSelectType());

        mHelper.query(OAApi.ready.getCheckOnStatisticsByGrade(type, mCurrentGrade,
                mCheckOnTimeFilterView.getSelectStartDate(),
                mCheckOnTimeFilterView.getSelectEndDate()),
                new ReqCallBackV2<RE_CheckOnStatisticsClassInfoByGrade>() {
                    @Override
                    public void onReqFailed(String errMsg, String rawJson) {
                        mHelper.handleDataFail(errMsg, rawJson);
                    }

                    @Override
                    public void onReqSuccess(RE_CheckOnStatisticsClassInfoByGrade result) {
                        // Loading and refresh indicators are stopped before the null check, so the
                        // failure path below also starts from a finished indicator state.
                        mRecyclerView.indicatorSuccess();
                        mRecyclerView.refreshComplete();
                        if (result.wrapper == null) {
                            onReqFailed("数据加载失败！请重试", "");
                            return;
                        }
                        // The tip is hidden only for mode 3; a null check-on type keeps it
                        // visible.
                        mLlTip.setVisibility(mCheckOnType != null && mCheckOnType.mode == 3 ? View.GONE : View.VISIBLE);
                        // mode 2 counts students with face info, other modes count students with cards
                        if (mCheckOnType != null && mCheckOnType.mode == 2) {
                            // The count is wrapped in a blue colour span and parsed as HTML; for
                            // example, a count of 120 shows as a blue "120" inside the sentence.
                            mLlTip.setTvContent(HtmlUtil.fromHtml(String.format("全校有人脸信息学生%s名，无人脸信息学生不统计", HtmlUtil.wrapColor(result.wrapper.count + "", "#228AFF"))));
                        } else {
                            mLlTip.setTvContent(HtmlUtil.fromHtml(String.format("全校有卡学生共%s名，无卡学生不显示打卡记录", HtmlUtil.wrapColor(result.wrapper.count + "", "#228AFF"))));
                        }
                        // An empty class list clears the adapter and shows the empty panel instead
                        // of passing an empty list to the helper.
                        if (CommonUtil.isEmpty(result.wrapper.amStudentClassList)) {
                            mAdapter.clear();
                            mFlEmpty.setVisibility(View.VISIBLE);
                        } else {
                            mHelper.handleDataSuccess(result.wrapper.amStudentClassList);
                        }
                    }
                });

    }

    @Override
    protected void initParams(@Nullable Bundle bundle) {
        super.initParams(bundle);
        if (bundle != null) {
            // If the bundle has no check-on type, mCheckOnType stays null. Later checks then treat
            // the type as configured and keep the tip visible.
            mCheckOnType = ((RE_GetCheckOnType.WrapperBean) bundle.getSerializable(PARAM_CHECK_ON_TYPE));
        }
        mGradeFilterOptions = new ArrayList<>();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.oa_fragment_gradecheckon_statistics;
    }

    @Override
    protected void initViews() {
        mRecyclerView = ((XLRecyclerView) bindView(R.id.xLRv_oaCheckOnStatisticsGrade_view));
        mCheckOnTimeFilterView = (CheckOnTimeFilterView) bindView(R.id.ll_period_time_filter);
        mCheckOnTimeFilterView.setSelectListener(new CheckOnTimeFilterView.TimeSelectListener() {
            @Override
            public void onTimeSelect(long start, long end) {
                getCheckOnData();
                fetchGrade();
            }
        });
        mTvGradeFilter = (TextView) bindViewWithClick(R.id.tv_oaCheckOnStatistics_gradeFilter);
        mFlNoSetting = ((FrameLayout) bindView(R.id.fl_oaCheckOnStatisticsGrade_no_setting));
        mFlEmpty = ((FrameLayout) bindView(R.id.fl_oaCheckOnStatisticsGrade_empty));
        mLlTip = (CheckOnBottomTipView) bindView(R.id.ll_check_on_tip);

        UIUtils.trySetRippleBg(mTvGradeFilter);
        mRecyclerView.setErrorReloadListener(this);
        mRecyclerView.setEnableOverScrollDragAct(false);
        mRecyclerView.setOnRefreshListener(this);
        mAdapter = new CheckOnStatisticsAdapter();
        mAdapter.setGradeType(true);
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
        // The helper wraps the recycler and adapter for query, success and failure handling, so it
        // must be created after the adapter is set.
        mHelper = new XLRecyclerViewHelper(mRecyclerView, mAdapter, this);
        initHeader();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mTvGradeFilter) {
            showGradeFilter();
        }
    }

    private void showGradeFilter() {
        XLMenuPopup.Builder menuBuilder = new  XLMenuPopup.Builder(getContext(), mTvGradeFilter)
                .setOptionList(mGradeFilterOptions)
                .setMenuOptionListener(new XLMenuPopup.IMenuOptionListener() {
            @Override
            public void onMenuClick(String menuCode, String menuName) {
                // An empty key, from the all-grades entry, maps back to null; any other key such
                // as "3" becomes grade 3.
                mCurrentGrade = TextUtils.isEmpty(menuCode)? null: ConvertUtil.toInt(menuCode, 6);
                mTvGradeFilter.setText(menuName);
                // Refreshes the list so that the next query uses the newly chosen grade.
                mRecyclerView.refresh();
            }
        });
        // Converts a null grade to "" so the all-grades entry shows as selected.
        menuBuilder.setSelectOptionKey(mCurrentGrade == null? "": String.valueOf(mCurrentGrade))
                .build()
                .show();
    }

    @Override
    public void onErrorReLoadData() {
        bindDatas();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        bindDatas();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        CheckOnClassStatisticsDTO checkOnClassStatisticsDTO = mAdapter.getItem(position);
        // Passes the same start date, end date and type so the class screen shows the period being
        // viewed here.
        ClassCheckOnStatisticsActivity.startFromGradeStatistic(getContext(), checkOnClassStatisticsDTO,
                mCheckOnTimeFilterView.getSelectStartDate(),
                mCheckOnTimeFilterView.getSelectEndDate(),
                mCheckOnTimeFilterView.getSelectType());
    }

    private void initHeader() {
        // Inflated without a parent and added as an adapter header, so it scrolls together with
        // the class rows.
        View header = LayoutInflater.from(getContext()).inflate(R.layout.oa_view_grade_checkon_statistics_header, null);
        mAdapter.addHeaderView(header);
    }

    @Override
    public boolean doAction(String action, Object data) {
        // This fragment handles no actions, so it always returns false.
        return false;
    }
}
