/*
 * Hosts a horizontally scrolling chart: a RecyclerView of fixed-width items inside a horizontal
 * refresh layout whose left header and right footer trigger loading more data at either end.
 * Construction inflates the layout, reads the item width, wires the refresh callbacks to
 * LoadingListener, and sets up the RecyclerView with a subclass-supplied adapter and a
 * ChartScrollHelper that share that width. While scrolling, the item nearest the center is
 * highlighted, and when scrolling stops it is reported to the adapter as selected. Most public
 * methods forward to the adapter, which holds the data and the current item.
 */
package net.fenrezo.android.ui.widget.chart;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import me.dkzwm.widget.srl.HorizontalSmoothRefreshLayout;
import me.dkzwm.widget.srl.SmoothRefreshLayout;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.ui.widget.chart.adapter.BaseScrollableChartAdapter;
import net.fenrezo.android.ui.widget.chart.model.ArrayChartDataModel;
import net.fenrezo.android.ui.widget.chart.util.ChartScrollHelper;
import net.fenrezo.android.ui.widget.chart.widget.ChartHorizontalMaterialHeader;
import net.fenrezo.android.ui.widget.chart.widget.ChartItemDecoration;

public abstract class BaseScrollableChartView extends FrameLayout {

    /**
     * Width of one chart item in pixels, given to both the adapter and the scroll helper; the
     * scvItemWidth attribute can override it.
     */
    protected int mItemWidth = DisplayUtil.dip2px(100);

    protected HorizontalSmoothRefreshLayout mRefreshLayout;
    protected RecyclerView mRecyclerView;
    protected ChartScrollHelper mChartScrollHelper;

    protected BaseScrollableChartAdapter mAdapter;
    protected LoadingListener mLoadingListener;

    public BaseScrollableChartView(Context context) {
        this(context, null);
    }

    public BaseScrollableChartView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseScrollableChartView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    private void getAttributes(Context context, AttributeSet attrs) {
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.ScrollableChartView);
        if (arr != null) {
            // getDimension returns a float that is truncated here, so 100.7 px becomes 100.
            mItemWidth = (int) arr.getDimension(R.styleable.ScrollableChartView_scvItemWidth, mItemWidth);
            arr.recycle();
        }
    }

    private void initViews(Context context, @Nullable AttributeSet attrs) {
        // Inflating must come first because every later findViewById looks inside this layout.
        View.inflate(context, R.layout.ui_scrollable_chart, this);
        // Attributes are read before the RecyclerView is set up so that an item width from XML
        // reaches the scroll helper and the adapter.
        getAttributes(context, attrs);
        initLoadingLayout();
        initRecyclerView();
    }

    private void initLoadingLayout() {
        mRefreshLayout = findViewById(R.id.hsrl_refresh);
        // 0 为左侧头部，1 为右侧尾部
        ChartHorizontalMaterialHeader headerView = new ChartHorizontalMaterialHeader(getContext(), 0);
        mRefreshLayout.setHeaderView(headerView);
        ChartHorizontalMaterialHeader footerView = new ChartHorizontalMaterialHeader(getContext(), 1);
        mRefreshLayout.setFooterView(footerView);

        mRefreshLayout.setOnRefreshListener(new SmoothRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefreshBegin(boolean isRefresh) {
                if (mLoadingListener == null) {
                    return;
                }

                // isRefresh is true for a pull on the left header and false for the right footer;
                // loadingComplete must be called to end either one.
                if (isRefresh) {
                    mLoadingListener.onLeftLoading();
                    return;
                }

                mLoadingListener.onRightLoading();
            }
        });

    }

    /**
     * Called during construction, before the subclass's field initializers have run, so the
     * implementation cannot rely on the subclass's own fields.
     */
    protected abstract BaseScrollableChartAdapter getAdapter();

    private void initRecyclerView() {
        mRecyclerView = findViewById(R.id.rv_chart);

        // Reverse layout puts position 0 at the right edge, so later positions extend to the left.
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, true);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        mChartScrollHelper = new ChartScrollHelper();
        mChartScrollHelper.attachToRecyclerView(mRecyclerView, mItemWidth);


        mAdapter = getAdapter();
        mRecyclerView.setAdapter(mAdapter);

        //需要设置一遍
        mAdapter.setItemWidth(mItemWidth);

        mRecyclerView.addItemDecoration(new ChartItemDecoration());
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Selection is reported only once scrolling has fully stopped, while the
                // highlighting below follows every scroll step.
                if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                    mAdapter.onItemSelected(mChartScrollHelper.findCenterViewPosition());
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                mAdapter.setHighLighted(mChartScrollHelper.findCenterView());
            }

        });


    }

    public void clearData() {
        mAdapter.clear();
    }

    public void bindData(List<ArrayChartDataModel> list, float maxValue) {
        // The max is set before the list so the refresh already scales with it.
        setYAxisMaxValue(maxValue);
        mAdapter.setAndRefresh(list);
    }

    public void addAllLeft(List<ArrayChartDataModel> list) {
        mAdapter.addAllLeft(list);
    }

    public void addAllRight(List<ArrayChartDataModel> list) {
        mAdapter.addAllRight(list);
    }

    public void loadingComplete() {
        mRefreshLayout.refreshComplete();
    }

    public void setItemWidth(int itemWidth) {
        // The adapter and the scroll helper both received the old width during setup, so both are
        // updated here.
        mItemWidth = itemWidth;
        mAdapter.setItemWidth(mItemWidth);
        mChartScrollHelper.setItemWidth(mItemWidth);
    }

    public void setDisableLeftLoading(boolean disable) {
        // Left loading is the layout's refresh, and right loading is its load-more.
        mRefreshLayout.setDisableRefresh(disable);
    }

    public void setDisableRightLoading(boolean disable) {
        mRefreshLayout.setDisableLoadMore(disable);
    }

    public void setYAxisMaxValue(float maxValue) {
        mAdapter.setMaxValue(maxValue);
    }

    public void setOnItemChangedListener(BaseScrollableChartAdapter.OnItemChangedListener onItemChangedListener) {
        mAdapter.setOnItemChangedListener(onItemChangedListener);
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public int getCurrentItem() {
        return mAdapter.getCurrentItem();
    }

    public void setCurrentItem(int item) {
        mAdapter.setCurrentItem(item);
    }

    public int getItemCount() {
        return mAdapter.getItemCount();
    }

    public void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
    }

    public LoadingListener getLoadingListener() {
        return mLoadingListener;
    }

    public void setLoadingListener(LoadingListener loadingListener) {
        mLoadingListener = loadingListener;
    }

    public interface LoadingListener {

        void onLeftLoading();

        void onRightLoading();
    }

}
