/*
 * Abstract base fragment for a knowledge-point statistics screen with a period tab bar, a
 * horizontally scrolling bar chart or a double-ring chart, and a detail list below them.
 * initParams reads the arguments and builds a time-picker helper, and initViews binds the views
 * and wires the listeners; bindDatas then calls loadData. Subclasses supply the adapter and two
 * loaders: loadData for the whole screen and getDetailList for the list of the selected item only.
 * Tab clicks, picker choices and error reloads clear the current content first and then call one
 * of the loaders. mCurrentPeriod is the shared state that sets bar width, picker mode, edge
 * loading and the header layout.
 */
package net.fenrezo.app.learnrecord.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Date;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.widget.XLTabLayoutV2;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.android.ui.widget.chart.BaseScrollableChartView;
import net.fenrezo.android.ui.widget.chart.DoubleRingChartView;
import net.fenrezo.android.ui.widget.chart.ScrollableBarChartView;
import net.fenrezo.android.ui.widget.chart.adapter.BaseScrollableChartAdapter;
import net.fenrezo.android.ui.widget.chart.model.ArrayChartDataModel;
import net.fenrezo.android.ui.widget.pickerview.pickTime.PickTimeDTO;
import net.fenrezo.android.ui.widget.stickylayout.StickyNavLayout;
import net.fenrezo.android.ui.widget.stickylayout.StickyRefreshListenerHelper;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.KnowledgeSubjectListBean;
import net.fenrezo.app.learnrecord.model.RE_BigDataNewDate;
import net.fenrezo.app.learnrecord.util.LearnPickTimeHelper;

/**
 * 知识点统计页面
 */

public abstract class BaseKnowledgeDetailFragment extends XLBaseFragment implements XLTabLayoutV2.ITabClickListener, ILoadingIndicatorImp.IListener, BaseScrollableChartAdapter.OnItemChangedListener, BaseScrollableChartView.LoadingListener, StickyRefreshListenerHelper.OnRefreshListener {
    public static final String PARAM_SUBJECT_ID = "PARAM_SUBJECT_ID";
    public static final String PARAM_DATA_NEW_DATE = "PARAM_DATA_NEW_DATE";
    public static final int PARAM_PER_PAGE = 20;
    /**
     * Milliseconds in one day: 1000 × 60 × 60 × 24 = 86,400,000, which fits in an int.
     */
    public static final int PARAM_ONE_DAY = 1000 * 60 * 60 * 24;
    protected StickyNavLayout mStickyNavLayout;
    protected XLRecyclerView mXLRecyclerView;
    protected XLBaseAdapter mAdapter;
    protected ScrollableBarChartView mScrollableBarChartView;
    protected DoubleRingChartView chartView;
    protected ArrayList<String> pageTitle;
    /**
     * Chart items, each with a dateTime. The picker callbacks pass an index from this list
     * straight to setCurrentItem, so its order must match the bar chart's item order.
     */
    protected ArrayList<KnowledgeSubjectListBean> mArrayList;
    protected XLCall mHeadCall;
    protected IBaseKnowledgeDetailListener mScrollListener;
    protected String mMasterType;
    protected String mSubjectId;
    protected TextView mTvKnowledgeDesc; //按班级查看，掌握薄弱知识点数描述。
    protected XLTabLayoutV2 mXLTabLayoutV2;
    protected ImageView mIvCandler;
    /**
     * Latest data dates for each period (dayLong, weekLong, monthLong, termLong), read from the
     * arguments. They set the picker's upper limit, so this must not be null.
     */
    protected RE_BigDataNewDate.WrapperBean mBigDataNewDate;
    protected LearnPickTimeHelper mLearnPickTimeHelper;
    //当前统计周期：1日 2周 3月 4学期
    protected int mCurrentPeriod = 1;

    @Override
    public void bindDatas() {
        loadData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_knowledge_detail;
    }

    @Override
    protected void initParams(@Nullable Bundle args) {
        pageTitle = new ArrayList<>();
        mArrayList = new ArrayList<>();

        pageTitle.add("\u65e5");
        pageTitle.add("\u5468");
        pageTitle.add("\u6708");
        pageTitle.add("\u5b66\u671f");

        // Every callback first clears the list, shows the loading indicator and stores the picked
        // date on the helper. A week pick or a month pick (in month mode) only moves the chart
        // selection and reloads the detail list. A term pick, or a date pick in any other mode,
        // reloads everything.
        mLearnPickTimeHelper = new LearnPickTimeHelper(getActivity(), new LearnPickTimeHelper.ITimePickListener() {
            @Override
            public void getCurrentWeek(PickTimeDTO pickTimeDTO) {
                mAdapter.clear();
                mXLRecyclerView.indicatorLoading();
                mLearnPickTimeHelper.setDate(new Date(pickTimeDTO.startDateMs));
                // The first item in the same week as the picked start wins. If none matches, the
                // selection stays as it was, but the detail list is still reloaded.
                for (int i = 0; i < mArrayList.size(); i++) {
                    if (DateTimeUtil.isSameWeek(mArrayList.get(i).dateTime, pickTimeDTO.startDateMs)) {
                        mScrollableBarChartView.setCurrentItem(i);
                        break;
                    }
                }
                getDetailList();
            }

            @Override
            public void getCurrentTerm(PickTimeDTO pickTimeDTO) {
                mAdapter.clear();
                mXLRecyclerView.indicatorLoading();
                // Term picks store the end of the range, not its start as week picks do.
                mLearnPickTimeHelper.setDate(new Date(pickTimeDTO.endDateMs));
                loadData();
            }

            @Override
            public void onTimeSelect(Date date) {
                mAdapter.clear();
                mXLRecyclerView.indicatorLoading();
                mLearnPickTimeHelper.setDate(date);
                if (mCurrentPeriod == 3) {
                    for (int i = 0; i < mArrayList.size(); i++) {
                        if (DateTimeUtil.isSameMonth(mArrayList.get(i).dateTime, date.getTime())) {
                            mScrollableBarChartView.setCurrentItem(i);
                            break;
                        }
                    }
                    getDetailList();
                    return;
                }
                loadData();
            }
        });

        // getArguments is assumed non-null. The master type uses a literal key, not one of the
        // PARAM_ constants.
        mMasterType = getArguments().getString("TYPE_MASTER");
        mSubjectId = getArguments().getString(PARAM_SUBJECT_ID);
        mBigDataNewDate = (RE_BigDataNewDate.WrapperBean) getArguments().getSerializable(PARAM_DATA_NEW_DATE);
        // At first the picker is limited to, and starts at, the latest day with data, matching the
        // default day period.
        mLearnPickTimeHelper.setEndTime(mBigDataNewDate.dayLong);
        mLearnPickTimeHelper.setDate(new Date(mBigDataNewDate.dayLong));
    }

    @Override
    protected void initViews() {
        mStickyNavLayout = bindView(R.id.sticky_knowledge_detail);
        mXLRecyclerView = bindView(R.id.rv_knowledge_detail);
        mScrollableBarChartView = bindView(R.id.bar_knowledge_chart);
        chartView = bindView(R.id.view_knowledge_chart);
        mTvKnowledgeDesc = bindView(R.id.tv_knowledge_desc);
        mXLTabLayoutV2 = bindView(R.id.xl_table_knowledge);
        mIvCandler = bindViewWithClick(R.id.iv_knowledgeDetail_candler);

        // The chart's inner RecyclerView is registered with the swipe-back helper only when the
        // host activity supports swipe back.
        if (getActivity() instanceof XLBaseSwipeBackActivity) {
            ((XLBaseSwipeBackActivity) getActivity()).getSwipeBackHelper().addScrollViews(new View[]{mScrollableBarChartView.getRecyclerView()});
        }
        // initAdapter must assign mAdapter here. The next line and every clear call depend on it.
        initAdapter();

        mXLRecyclerView.setAdapter(mAdapter);
        mXLRecyclerView.getRecyclerView().setBackgroundColor(Color.WHITE);
        mXLRecyclerView.setPrimaryColors(Color.WHITE);
        setHeadView();
        // Four titles are bound; onTabClicked maps tab positions 0 to 3 to periods 1 to 4.
        mXLTabLayoutV2.bindData(pageTitle);
        mAdapter.setHeaderFooterEmpty(true, true);

        //默认按日展示
        mScrollableBarChartView.setItemWidth(DisplayUtil.dip2px(50.0F));
        mScrollableBarChartView.setOnItemChangedListener(this);

        mXLTabLayoutV2.setTabClickListener(this);
        mStickyNavLayout.addRefreshListener(this);
        // The host activity must implement IBaseKnowledgeDetailListener, or this cast throws.
        // Sticky-layout scroll distances are forwarded to it.
        setScrollListener((IBaseKnowledgeDetailListener) getActivity());
        mStickyNavLayout.setStickyNavLayoutListener(new StickyNavLayout.StickyNavLayoutListener() {
            @Override
            public void onTotalScrollDy(StickyNavLayout helper, int dy) {
                mScrollListener.scroll(dy);
            }

            @Override
            public void onHeadScroll(StickyNavLayout helper, int rate) {

            }

            @Override
            public void onTotalScrollStop(StickyNavLayout helper, int newState) {

            }
        });
        mXLRecyclerView.setErrorReloadListener(this);
        mScrollableBarChartView.setLoadingListener(this);
        // The list's own pull-to-refresh is off. Refresh goes through the sticky layout, whose
        // onRefresh returns false here.
        mXLRecyclerView.setEnableRefresh(false);
        mStickyNavLayout.bindKeyViewId(R.id.top_knowledge_detail, -1, R.id.rv_knowledge_detail, R.id.sticky_top_head);
        mStickyNavLayout.setRefreshType(StickyNavLayout.RefreshType.REFRESH_HEADER);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_knowledgeDetail_candler) {
            // The picker's mode follows the current period.
            mLearnPickTimeHelper.showPick(mCurrentPeriod);
        }
    }

    public abstract void initAdapter();

    public abstract void loadData();

    public abstract void getDetailList();

    @Override
    public void onErrorReLoadData() {
        mAdapter.clear();
        loadData();
    }

    /**
     * Starts at 0, matching the default day tab, so a first tap on that tab is ignored.
     */
    private int mCurrentPosition;

    @Override
    public void onTabClicked(int position, float hori, float verti) {
        // Tapping the selected tab does nothing, so data is not reloaded needlessly.
        if (mCurrentPosition == position) {
            return;
        }
        mCurrentPosition = position;
        // Edge loading and the loading listener are turned off for every period. Only the day case
        // turns them back on, so only the day chart can load more at its ends.
        mScrollableBarChartView.setDisableLeftLoading(true);
        mScrollableBarChartView.setDisableRightLoading(true);
        mScrollableBarChartView.setLoadingListener(null);
        mLearnPickTimeHelper.clearTimePickerView();
        switch (position) {
            // Default covers position 0 and any unexpected position, falling back to days.
            default:
                mCurrentPeriod = 1;
                mScrollableBarChartView.setItemWidth(DisplayUtil.dip2px(50.0F));
                mScrollableBarChartView.setDisableLeftLoading(false);
                mScrollableBarChartView.setDisableRightLoading(false);
                mScrollableBarChartView.setLoadingListener(this);
                mLearnPickTimeHelper.setEndTime(mBigDataNewDate.dayLong);
                break;
            case 1:
                mCurrentPeriod = 2;
                mScrollableBarChartView.setItemWidth(DisplayUtil.dip2px(110.0F));
                // The week limit is the last day of the week containing weekLong. For example, a
                // Wednesday weekLong gives the end of that week, so picks within it are allowed.
                mLearnPickTimeHelper.setEndTime(DateTimeUtil.getLastDayOfWeek(mBigDataNewDate.weekLong).getTime());
                break;
            case 2:
                mCurrentPeriod = 3;
                mScrollableBarChartView.setItemWidth(DisplayUtil.dip2px(55.0F));
                mLearnPickTimeHelper.setEndTime(mBigDataNewDate.monthLong);
                break;
            // The term case keeps the previous bar width, since the term view is meant to use the
            // ring chart.
            case 3:
                mCurrentPeriod = 4;
                mLearnPickTimeHelper.setEndTime(mBigDataNewDate.termLong);
                break;
        }

        // List items, chart data and the picker's date are all cleared before reloading, so
        // nothing from the previous period remains.
        mAdapter.clear();
        mScrollableBarChartView.clearData();
        mLearnPickTimeHelper.setDate(null);
        loadData();
    }

    /**
     * Period 4 shows the ring chart and the triangle and hides the bar chart; other periods do the
     * reverse. Header labels and dot drawables depend on whether mMasterType equals "1". Here it
     * is called only from initViews, when the period is still 1 unless a subclass changed it, so
     * subclasses call it again to switch layouts.
     */
    public void setHeadView() {
        TextView HeadLeftView = bindView(R.id.tv_knowledge_myCount);
        TextView HeadRightView = bindView(R.id.tv_knowledge_classCount);
        if (mCurrentPeriod == 4) {
            mScrollableBarChartView.setVisibility(View.GONE);
            chartView.setVisibility(View.VISIBLE);
            bindView(R.id.iv_knowledge_triangle).setVisibility(View.VISIBLE);

            HeadRightView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.circle_11befe, 0, 0, 0);
            if (CommonUtil.equals(mMasterType, "1")) {
                HeadLeftView.setText("\u4e2a\u4eba\u638c\u63e1");
                HeadRightView.setText("\u73ed\u7ea7\u5e73\u5747\u638c\u63e1");
                HeadLeftView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.circle_1eff96, 0, 0, 0);
            } else {
                HeadLeftView.setText("\u4e2a\u4eba\u8584\u5f31");
                HeadRightView.setText("\u73ed\u7ea7\u5e73\u5747\u8584\u5f31 ");
                HeadLeftView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.circle_fed637, 0, 0, 0);
            }
        } else {
            mScrollableBarChartView.setVisibility(View.VISIBLE);
            chartView.setVisibility(View.GONE);
            bindView(R.id.iv_knowledge_triangle).setVisibility(View.GONE);

            HeadLeftView.setText("\u7ec3\u4e60\u77e5\u8bc6\u70b9");
            HeadLeftView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.circle_11befe, 0, 0, 0);
            if (CommonUtil.equals(mMasterType, "1")) {
                HeadRightView.setText("\u638c\u63e1\u77e5\u8bc6\u70b9");
                HeadRightView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.circle_1eff96, 0, 0, 0);
            } else {
                HeadRightView.setText("\u8584\u5f31\u77e5\u8bc6\u70b9");
                HeadRightView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.circle_fed637, 0, 0, 0);
            }
        }
    }

    public void setScrollListener(IBaseKnowledgeDetailListener scrollListener) {
        this.mScrollListener = scrollListener;
    }

    @Override
    public boolean doAction(String code, Object data) {
        return false;
    }

    @Override
    public void onItemSelected(ArrayChartDataModel model, int position) {

    }

    @Override
    public void onLeftLoading() {

    }

    @Override
    public void onRightLoading() {

    }

    @Override
    public boolean onRefresh(StickyRefreshListenerHelper helper) {
        return false;
    }

    /**
     * Implemented by the host activity. scroll receives the sticky layout's total scroll distance;
     * itemClick is not called from this class.
     */
    public interface IBaseKnowledgeDetailListener {
        void scroll(int Dy);

        void itemClick(String isFirst);
    }
}
