/*
 * Shows a monthly ranking list for a circle, ranked either by activity or by heat depending on the
 * arguments given to newInstance. onCreate reads those arguments into fields. initViews builds the
 * list adapter with the matching ScoreType, and bindData selects the current month and loads the
 * ranking. Every load goes through getRankList, whether it comes from bindData, a month picked in
 * the dialog or the error view's retry. getRankList sends the selected year and month with the
 * range and school to the rank API, then refills the adapter or shows the empty or error state.
 */
package net.fenrezo.xuelets.ui.fragment;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.widget.DatePicker;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import net.fenrezo.commons.base.XLBaseFragment;
import net.fenrezo.commons.protocol.ReqCallBack;
import net.fenrezo.commons.tools.PopWindowUtils;
import net.fenrezo.commons.tools.common.CommonUtil;
import net.fenrezo.commons.widget.custom.MonthPickerDialog;
import net.fenrezo.commons.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.adapters.CircleStarAdapter;
import net.fenrezo.xuelets.ui.model.circle.M_CircleStar;
import net.fenrezo.xuelets.ui.model.circle.RE_CircleStar;
import net.fenrezo.xuelets.ui.widget.custom.DividerItemDecoration;
import net.fenrezo.xuelets.ui.widget.custom.LoadingIndicatorView;
import net.fenrezo.xuelets.utils.Api;
import net.fenrezo.xuelets.utils.helper.XLLoginHelper;

/**
 * 圈子 活跃/热度排行榜 页面
 */
public class CircleStarFragment extends XLBaseFragment implements LoadingIndicatorView.IListener {

    /**
     * Argument keys that newInstance writes and onCreate reads back, so both sides must use the
     * same key.
     */
    private static final String PARAM_HEAT_TYPE = "PARAM_HEAT_TYPE";
    private static final String PARAM_RANGE_TYPE = "PARAM_RANGE_TYPE";
    private static final String PARAM_RANGE_ID = "PARAM_RANGE_ID";

    /**
     * Values for the heat type argument; initViews and bindData treat any value other than
     * HEAT_TYPE_HEAT as activity.
     */
    public static final int HEAT_TYPE_ACTIVE = 1;
    public static final int HEAT_TYPE_HEAT = 2;

    /**
     * Used as the score column header and passed to the adapter; toString returns the display
     * label, not the constant name.
     */
    public enum ScoreType {
        HEAT("热度"), ACTIVATE("活跃");

        private String name;

        ScoreType(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    @BindView(R.id.tv_date_picker_circle_star)
    TextView mTvDatePicker;
    @BindView(R.id.tv_heat_header_circle_star)
    TextView mTvActiveHeader;
    @BindView(R.id.xrv_circle_star)
    XRecyclerView mRecyclerView;
    @BindView(R.id.liv_xrv_circle_star)
    LoadingIndicatorView mLoadingIndicator;

    /**
     * Handed to the adapter when it is built; later loads refill the adapter's list through
     * getObjects.
     */
    private List<M_CircleStar> mDataList = new ArrayList<>();
    private CircleStarAdapter mAdapter;

    private int mHeatType;
    private int mRangeType;
    private String mRangeId;
    /**
     * The selected year and month, with mMonth kept 1-based (1 to 12), unlike Calendar and the
     * picker, which count months from 0.
     */
    private int mYear;
    private int mMonth;

    public static CircleStarFragment newInstance(int heatType, int rangeType, String rangeId) {
        CircleStarFragment fragment = new CircleStarFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(PARAM_HEAT_TYPE, heatType);
        bundle.putInt(PARAM_RANGE_TYPE, rangeType);
        bundle.putString(PARAM_RANGE_ID, rangeId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_circle_star;
    }

    @Override
    protected void initViews() {
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL).setLeftMargin(false));
        // Any heat type other than HEAT_TYPE_HEAT gets the activity score type, including 0 when
        // no arguments were given.
        mAdapter = new CircleStarAdapter(mDataList, mHeatType == HEAT_TYPE_HEAT ? ScoreType.HEAT : ScoreType.ACTIVATE);
        mRecyclerView.setAdapter(mAdapter);
        mLoadingIndicator.addHookContentView(mRecyclerView);
        // Registers this fragment so the indicator's retry action reaches onErrorReLoadData.
        mLoadingIndicator.setErrorEmptyRefreshListener(this);
    }

    @Override
    public boolean doAction(String action, Object data) {
        return true;
    }

    @Override
    public void bindData() {
        Calendar calendar = Calendar.getInstance();
        mYear = calendar.get(Calendar.YEAR);
        // Calendar months start at 0, so the first month reads 0 and is stored as 1.
        mMonth = calendar.get(Calendar.MONTH) + 1;
        // The month is zero-padded to two digits, so month 3 is shown as 03 after the four-digit
        // year.
        mTvDatePicker.setText(String.format(Locale.getDefault(), "%4d年%02d月", mYear, mMonth));
        mTvActiveHeader.setText(mHeatType == HEAT_TYPE_HEAT ? ScoreType.HEAT.toString() : ScoreType.ACTIVATE.toString());
        getRankList();
    }

    private void getRankList() {
        mLoadingIndicator.loading();
        // The period is sent as a year-month key, so month 3 becomes 03 appended to the four-digit
        // year. Locale.US keeps the digits ASCII whatever the device locale.
        Api.ready().circleHeatRank(String.format(Locale.US, "%4d%02d", mYear, mMonth)
                        , mRangeId, mRangeType, XLLoginHelper.getInstance().getSchoolId(), mHeatType
                , new ReqCallBack<RE_CircleStar>() {
                    @Override
                    public void onReqSuccess(RE_CircleStar result) {
                        // A non-empty activity list replaces the shown rows. An empty list leaves
                        // the previous rows in the adapter and switches the indicator to its empty
                        // state.
                        if (!CommonUtil.isEmpty(result.activityList)) {
                            mLoadingIndicator.success();
                            mAdapter.getObjects().clear();
                            mAdapter.getObjects().addAll(result.activityList);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            mLoadingIndicator.empty();
                        }

                    }

                    @Override
                    public void onReqFailed(String errorMessage) {
                        // The failure message is shown in the indicator, whose retry calls
                        // getRankList again.
                        mLoadingIndicator.error(errorMessage);
                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments the fields keep their defaults: 0 for both types and a null range id.
        if (bundle != null) {
            mHeatType = bundle.getInt(PARAM_HEAT_TYPE);
            mRangeType = bundle.getInt(PARAM_RANGE_TYPE);
            mRangeId = bundle.getString(PARAM_RANGE_ID);
        }
    }

    /**
     * 查看时间
     */
    @OnClick
    void showDatePicker() {
        // The dialog takes a 0-based month, hence mMonth - 1. Its callback adds 1 back before
        // storing the month, updates the label and reloads for the new period.
        MonthPickerDialog monthPickerDialog = new MonthPickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                mYear = year;
                mMonth = month + 1;
                mTvDatePicker.setText(String.format(Locale.getDefault(), "%4d年%02d月", mYear, mMonth));
                getRankList();
            }
        }, mYear, mMonth - 1);
        monthPickerDialog.show();
    }

    @Override
    public void onErrorReLoadData() {
        getRankList();
    }

    /**
     * 弹窗说明
     */
    @OnClick
    void showHint() {
        // Anchored to the recycler view; the dialog shows the heat rank introduction from
        // resources with a single confirm button.
        PopWindowUtils.alert(getActivity(), mRecyclerView, "如何获取热度？"
                , getResources().getString(R.string.circle_star_heat_rank_introduction), "", "确定", null);
    }
}
