/*
 * Turns a pull-to-refresh layout into a list widget: it builds or inflates one RecyclerView, adds
 * it as its only content child, and routes scrolling, flinging and position queries to it. A
 * loading indicator with loading, empty and error states is built from XML attributes and handed
 * to an XLBaseAdapter. The indicator methods show one of those states, finish any refresh, and
 * turn load-more off. Load-more is switched on only by checkIsEnableLoadMore. That check runs
 * again after adapter data changes, after indicatorSuccess and when a refresh starts, and it needs
 * a non-empty adapter, a load-more listener set here, and a list that does not fit on screen.
 * Over-scroll drag is decided on each touch move by asking an IOverScrollContainer ancestor, which
 * is looked up when the view is attached to a window.
 */
package net.fenrezo.android.extension.recycler;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import com.oushangfeng.pinnedsectionitemdecoration.PinnedHeaderItemDecoration;
import com.oushangfeng.pinnedsectionitemdecoration.callback.OnHeaderClickListener;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.widget.imp.IOverScrollContainer;
import net.fenrezo.android.common.widget.istickyfling.IStickyFlingChild;
import net.fenrezo.android.common.widget.istickyfling.IStickyFlingHelper;
import net.fenrezo.android.extension.R;
import net.fenrezo.android.extension.recycler.header.MaterialHeader;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;

public class XLRecyclerView extends SmartRefreshLayout implements IStickyFlingChild {

    private static final String TAG = XLRecyclerView.class.getName();
    private static final int VERTICAL = 0;    //与 attr mLayoutManager 的取值对应，不可调整顺序
    private static final int HORIZONTAL = 1;
    private static final int GRID_MANAGER = 2;
    //滚动到顶部条件
    private static final int SMOOTH_SCROLL_SCREEN_COUNT = 4;
    /**
     * The list that all scroll, fling and position calls go to. It comes from the custom layout
     * attribute when that inflates to a RecyclerView, and is created in code otherwise.
     */
    protected RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    /**
     * Stays null when the view is built without attributes until setLayoutManager is called. Until
     * then every find*Position method throws.
     */
    protected RecyclerView.LayoutManager mLayoutManager; // 对应 attr = mLayoutManager
    private ILoadingIndicatorImp mIndicatorImp;
    /**
     * Kept so that an indicator set later through setIndicator gets the same reload listener.
     */
    private ILoadingIndicatorImp.IListener mErrorReloadListener;
    /**
     * Defaults to 200dp. When it holds IndicatorView.NO_PADDING, setIndicator gives the indicator
     * a match-parent height instead of wrap-content.
     */
    private int mIndicatorPaddingTop;    //indicator 容器的顶部间距
    /**
     * Nearest ancestor implementing IOverScrollContainer, or null if there is none. Set once in
     * onAttachedToWindow.
     */
    private IOverScrollContainer mOverScrollContainer;
    /**
     * True only after a non-null load-more listener is passed through setOnLoadMoreListener or
     * setOnRefreshLoadMoreListener. checkIsEnableLoadMore and switchLoadMore refuse to enable
     * load-more without it.
     */
    private boolean isHaveLocalLoadMoreListener = false;
    /**
     * When false, dispatchTouchEvent forces over-scroll drag off on every event.
     */
    private boolean enableOverScrollDragAct = false;
    /**
     * Field initializers run after the superclass constructor, so getContext() is already valid
     * here. initHeader configures this header before the constructor installs it as the refresh
     * header.
     */
    private MaterialHeader mMaterialHeader = new MaterialHeader(getContext());

    //监听器回调
    private OnHeaderClickListener onHeaderClickListener;

    public XLRecyclerView(Context context) {
        this(context, null);
    }

    /**
     * Attribute parsing order matters: the indicator is built first while no adapter exists, and
     * the layout manager must exist before initRecyclerView attaches it. Without attributes no
     * layout manager is set at all.
     */
    public XLRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.XLRecyclerView);
            builderIndicator(array);
            initLayoutManager(array);//需要在RecyclerView 之前
            initHeader(array);
            enableOverScrollDragAct = array.getBoolean(R.styleable.XLRecyclerView_enableOverScrollDragAct, false);
            initRecyclerView(array);
            array.recycle();
        } else {
            initRecyclerView(null);
        }
        // These run after the attributes are parsed, so refresh, load-more and over-scroll always
        // start off. Refresh is turned on by setting a refresh listener, and load-more by
        // checkIsEnableLoadMore or switchLoadMore.
        setEnableRefresh(false);
        setEnableLoadmore(false);
        setEnableOverScrollBounce(false);
        setEnableOverScrollDrag(false);
        setHeaderHeight(40);
        setRefreshFooter(new BallPulseFooter(getContext()));
        setRefreshHeader(mMaterialHeader);
    }

    /**
     * Copies the completion colours, text and animation flag into the header. The colours default
     * to an orange foreground on white, and the text is applied only when non-empty so the header
     * keeps its own default.
     */
    private void initHeader(TypedArray array) {
        int completeFgColor = array.getColor(R.styleable.XLRecyclerView_headerRefreshCompleteFgColor, 0xffffbb5e);
        int completeBgColor = array.getColor(R.styleable.XLRecyclerView_headerRefreshCompleteBgColor, 0xffffffff);
        String completeText = array.getString(R.styleable.XLRecyclerView_headerRefreshCompleteText);
        boolean needCompleteAnim = array.getBoolean(R.styleable.XLRecyclerView_headerRefreshCompleteAnim, false);

        mMaterialHeader.setIeNeedCompleteAnim(needCompleteAnim);
        mMaterialHeader.setCompleteColor(completeBgColor, completeFgColor);
        if (!TextUtils.isEmpty(completeText)) {
            mMaterialHeader.setCompleteText(completeText);
        }
    }

    /**
     * Maps the mLayoutManager attribute to a manager. 0 gives a vertical list, 1 a horizontal
     * list, and 2 a grid whose span count comes from gridSpanCount with a default of 1. Any other
     * value falls back to a vertical list.
     */
    private void initLayoutManager(TypedArray array) {
        int layoutManagerMode = array.getInt(R.styleable.XLRecyclerView_mLayoutManager, VERTICAL);
        switch (layoutManagerMode) {
            case VERTICAL://default vertical
                mLayoutManager = new LinearLayoutManager(getContext());
                break;
            case HORIZONTAL:
                mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
                break;
            case GRID_MANAGER:
                int spanCount = array.getInt(R.styleable.XLRecyclerView_gridSpanCount, 1);
                mLayoutManager = new GridLayoutManager(getContext(), spanCount);
                break;
            default:
                mLayoutManager = new LinearLayoutManager(getContext());
                break;
        }
    }

    /**
     * Reads every indicator attribute, fills the icon and text gaps with library resources, and
     * installs the result through setIndicator. During construction no adapter is bound yet, so
     * setIndicator only stores it and sets its layout params.
     */
    void builderIndicator(TypedArray typedArray) {
        Drawable emptyIconDrawable = typedArray.getDrawable(R.styleable.XLRecyclerView_indicatorEmptyIcon);
        Drawable errorIconDrawable = typedArray.getDrawable(R.styleable.XLRecyclerView_indicatorErrorIcon);
        String emptyText = typedArray.getString(R.styleable.XLRecyclerView_indicatorEmptyText);
        String errorText = typedArray.getString(R.styleable.XLRecyclerView_indicatorErrorText);
        String loadingText = typedArray.getString(R.styleable.XLRecyclerView_indicatorLoadingText);
        mIndicatorPaddingTop = typedArray.getDimensionPixelOffset(R.styleable.XLRecyclerView_indicatorPaddingTop, DisplayUtil.dip2px(200));
        boolean verticalMatchParent = typedArray.getBoolean(R.styleable.XLRecyclerView_indicatorVerticalMatchParent, false);
        if (verticalMatchParent) {
            // Setting indicatorVerticalMatchParent discards any padding value so the indicator
            // fills the parent's height.
            mIndicatorPaddingTop = IndicatorView.NO_PADDING;
        }

        // -1 means no custom layout was given for that state.
        int errorLayoutResourceId = typedArray.getResourceId(R.styleable.XLRecyclerView_indicatorErrorLayout, -1);
        int emptyLayoutResourceId = typedArray.getResourceId(R.styleable.XLRecyclerView_indicatorEmptyLayout, -1);
        int loadingLayoutResourceId = typedArray.getResourceId(R.styleable.XLRecyclerView_indicatorLoadingLayout, -1);

        int textColor = typedArray.getColor(R.styleable.XLRecyclerView_indicatorTextColor, getResources().getColor(R.color.gray_dark));

        emptyIconDrawable = emptyIconDrawable == null ? getResources().getDrawable(R.mipmap.ic_star_empty) : emptyIconDrawable;
        errorIconDrawable = errorIconDrawable == null ? getResources().getDrawable(R.mipmap.ic_star_empty) : errorIconDrawable;
        emptyText = emptyText == null ? getResources().getString(R.string.notify_loading_empty) : emptyText;
        errorText = errorText == null ? getResources().getString(R.string.notify_network_error) : errorText;
        loadingText = loadingText == null ? getResources().getString(R.string.notify_Loading) : loadingText;

        setIndicator(new IndicatorView.Builder(getContext())
                .setEmptyIcon(emptyIconDrawable)
                .setEmptyText(emptyText)
                .setErrorIcon(errorIconDrawable)
                .setErrorText(errorText)
                .setLoadingText(loadingText)
                .setLoadingLayoutId(loadingLayoutResourceId)
                .setErrorLayoutId(errorLayoutResourceId)
                .setEmptyViewLayoutId(emptyLayoutResourceId)
                .setTextColor(textColor)
                .setContainerPaddingTop(mIndicatorPaddingTop)
                .build()
        );
    }

    /**
     * Picks the RecyclerView, attaches the sticky-fling helper, adds it as a match-parent child
     * and sets the layout manager if one exists. The array is null when the view was built without
     * attributes.
     */
    void initRecyclerView(TypedArray array) {
        boolean mScrollBar = false;
        int customContentLayoutId = -1;
        if (array != null) {
            mScrollBar = array.getBoolean(R.styleable.XLRecyclerView_enableScrollBar, false);
            customContentLayoutId = array.getResourceId(R.styleable.XLRecyclerView_CustomRecyclerViewLayoutRes, -1);
            //如果自定义的布局，设置过，若是RecyclerView名字则使用
            if (customContentLayoutId > 0) {
                try {
                    View customView = LayoutInflater.from(getContext()).inflate(customContentLayoutId, null);
                    if (customView instanceof RecyclerView) {
                        mRecyclerView = ((RecyclerView) customView);
                    }
                } catch (Exception e) {
                }
            }
        }

        if (mRecyclerView == null) {
            if (mScrollBar) { // 开启滚动条，按布局方向选择滚动条样式
                // The mLayoutManager attribute is read again here. Only HORIZONTAL picks the
                // horizontal scrollbar style, so grids get the vertical one.
                int barTheme = array.getInt(R.styleable.XLRecyclerView_mLayoutManager, VERTICAL) == HORIZONTAL ?
                        R.style.XLRecyclerViewBarHorizontal : R.style.XLRecyclerViewBarVertical;
                mRecyclerView = new RecyclerView(new ContextThemeWrapper(getContext(), barTheme));
            } else {
                mRecyclerView = new RecyclerView(getContext());
            }
            // Only a list created in code gets over-scroll mode NEVER. An inflated list keeps
            // whatever its layout declared.
            mRecyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        }
        IStickyFlingHelper flingHelper = new IStickyFlingHelper();
        flingHelper.attachRecyclerView(mRecyclerView);

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // 把建立好的RecycleView添加到刷新视图中
        addView(mRecyclerView, layoutParams);
        if (mLayoutManager != null) {
            mRecyclerView.setLayoutManager(mLayoutManager);
        }
    }

    /**
     * 按 Adapter 的悬停 header 类型添加悬停分割线
     */
    public void addPinnedItemDecoration() {
        // Casts the adapter to XLBaseAdapter and uses its pinned header type. It is called from
        // setAdapter only when that type is not -1, and it uses the header click listener stored
        // at that moment.
        addItemDecoration(new PinnedHeaderItemDecoration.Builder(((XLBaseAdapter) mAdapter).getPinnedHeaderType())
                .setDividerId(R.drawable.divider)
                .enableDivider(false)
                .disableHeaderClick(false)
                .setHeaderClickListener(onHeaderClickListener)
                .create());
    }

    public void addItemDecoration(RecyclerView.ItemDecoration itemDecoration) {
        if (mRecyclerView != null) {
            mRecyclerView.addItemDecoration(itemDecoration);
        }
    }

    @Override
    public void flingChild(float imVy) {
        if (mRecyclerView != null) {
            // Only the vertical velocity is applied, truncated to an int.
            mRecyclerView.fling(0, (int) imVy);
        }
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // Reports the inner list's scrollability rather than this layout's. isEnableOverScrollDrag
        // relies on this to know whether the list can still move toward its end.
        return mRecyclerView.canScrollVertically(direction);
    }

    /**
     * Starts by disabling load-more, so every early return below leaves it off.
     */
    protected void checkIsEnableLoadMore() {
        setEnableLoadmore(false);
        // 如果为空的，不绘制加载更多布局
        if (mAdapter == null || (mAdapter instanceof XLBaseAdapter && CommonUtil.isEmpty(((XLBaseAdapter) mAdapter).getData()))) {
            return;
        }

        // 有本地的加载更多监听，才能加载更多
        if (mLoadMoreListener == null || !isHaveLocalLoadMoreListener) {
            return;
        }

        // The outer container's refresh state is checked here, not this layout's.
        if (mOverScrollContainer != null && mOverScrollContainer.isRefreshing()) {
            return;
        }

        // GridLayoutManager extends LinearLayoutManager, so grids take this branch too. Example:
        // 20 items with the last fully visible at position 9 gives 10, which is not 20, so
        // load-more turns on. With 5 items all visible the last is 4, 4 + 1 equals 5, and it stays
        // off.
        if (mLayoutManager instanceof LinearLayoutManager) {
            if (findLastCompletelyVisibleItemPosition() + 1 != mAdapter.getItemCount()) {
                setEnableLoadmore(true);
            }
        } else if (mLayoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager gridLayoutManager = (StaggeredGridLayoutManager) mLayoutManager;
            int[] mPositions = new int[gridLayoutManager.getSpanCount()];
            gridLayoutManager.findLastCompletelyVisibleItemPositions(mPositions);
            // Each span reports its own last fully visible item, and the largest one plays the
            // same role as the linear case.
            int pos = getTheBiggestNumber(mPositions) + 1;
            if (pos != mAdapter.getItemCount()) {
                setEnableLoadmore(true);
            }
        }
    }

    //获取int数字中的最大值：
    private int getTheBiggestNumber(int[] numbers) {
        // Starting at -1 means spans reporting -1 never win, and null or empty input gives -1.
        // Example: {3, 7, -1} gives 7.
        int tmp = -1;
        if (numbers == null || numbers.length == 0) {
            return tmp;
        }
        for (int num : numbers) {
            if (num > tmp) {
                tmp = num;
            }
        }
        return tmp;
    }

    private void checkLayoutManager() {
        if (mLayoutManager == null) {
            throw new IllegalStateException("findViewByPosition must invoke after bind layout manager");
        }
    }

    /**
     * @param position      position 是在recyclerView中的position，非对应 Adapter中的postion
     * @return View, may be null
     * @throws IllegalStateException bind layoutManager first
     */
    @Nullable
    public View findViewByPosition(int position) {
        checkLayoutManager();
        return mLayoutManager.findViewByPosition(position);
    }

    /**
     * @return position is recyclerView position
     * @throws IllegalStateException bind layoutManager first
     */
    public int findLastVisibleItemPosition() {
        checkLayoutManager();
        // Any manager that is not a LinearLayoutManager, such as a staggered grid, gets -1. The
        // same holds for the three find methods below.
        if (mLayoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) mLayoutManager).findLastVisibleItemPosition();
        }
        return -1;
    }

    /**
     * @return position is recyclerView position
     * @throws IllegalStateException bind layoutManager first
     */
    public int findLastCompletelyVisibleItemPosition() {
        checkLayoutManager();
        if (mLayoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) mLayoutManager).findLastCompletelyVisibleItemPosition();
        }
        return -1;
    }

    /**
     * @return position is recyclerView position
     * @throws IllegalStateException bind layoutManager first
     */
    public int findFirstVisibleItemPosition() {
        checkLayoutManager();
        if (mLayoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) mLayoutManager).findFirstVisibleItemPosition();
        }
        return -1;
    }

    /**
     * @return position is recyclerView position
     * @throws IllegalStateException bind layoutManager first
     */
    public int findFirstCompletelyVisibleItemPosition() {
        checkLayoutManager();
        if (mLayoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) mLayoutManager).findFirstCompletelyVisibleItemPosition();
        }
        return -1;
    }

    /**
     * 清空Adapter数据，并且将View状态至为空
     */
    public void cleanAndEmpty() {
        clearAdapter();
        indicatorEmpty();
    }

    /**
     * 清空 XLBaseAdapter 中的数据
     */
    private void clearAdapter() {
        if (mAdapter != null) {
            if (mAdapter instanceof XLBaseAdapter) {
                XLBaseAdapter baseAdapter = (XLBaseAdapter) mAdapter;
                // Only a non-empty XLBaseAdapter is cleared. Other adapter types keep their data.
                if (!CommonUtil.isEmpty(baseAdapter.getData())) {
                    baseAdapter.clear();
                }
            }
        }
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return mLayoutManager;
    }

    @NonNull
    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    /**
     * indicator Impl
     */
    @Nullable
    ILoadingIndicatorImp getIndicator() {
        return this.mIndicatorImp;
    }

    public void indicatorEmpty() {
        indicatorEmpty(null, null);
    }

    public void indicatorEmpty(CharSequence text) {
        indicatorEmpty(null, text);
    }

    public void indicatorEmpty(@Nullable Drawable drawable) {
        indicatorEmpty(drawable, null);
    }

    /**
     * notifyDataSetChanged inside isUseIndicator runs the data observer at once, which may enable
     * load-more. The setEnableLoadmore(false) after it is what leaves load-more off while the
     * empty state shows.
     */
    public void indicatorEmpty(@Nullable Drawable drawable, CharSequence text) {
        if (mIndicatorImp != null) {
            mIndicatorImp.empty(drawable, text);
        } else {
            Log.e(TAG, " indicator view is empty , check adapter be bound !");
        }
        // Ends any running refresh at once, so a pull-to-refresh that returned no data closes its
        // header.
        refreshComplete();
        isUseIndicator(true);
        setEnableLoadmore(false);
    }

    public void indicatorError() {
        // The cast picks the Drawable/CharSequence overload. A bare (null, null) would match both
        // two-argument overloads and fail to compile.
        indicatorError((Drawable) null, null);
    }

    @Deprecated
    public void indicatorError(CharSequence text) {
        indicatorError(null, text);
    }

    /**
     * 错误
     *
     * @param indicatorUiMessage 提示文案，为空时使用默认文案
     * @param exceptionString    异常信息，用于判断是否为网络错误，网络错误时显示重试按钮
     */
    public void indicatorError(String indicatorUiMessage, String exceptionString) {
        // Empty input is replaced by a default message. When CommonUtil.isNetworkError accepts the
        // exception text, a hint to check the network is appended.
        if (TextUtils.isEmpty(indicatorUiMessage)) {
            indicatorUiMessage = "加载失败";
        }
        boolean isNetError = CommonUtil.isNetworkError(exceptionString);

        CharSequence indicatorMsg;
        if (isNetError) {
            indicatorMsg = indicatorUiMessage + "，请检查网络后重试";
        } else {
            indicatorMsg = indicatorUiMessage;
        }
        // indicatorMsg is typed as CharSequence, so this resolves to the Drawable overload rather
        // than recursing into this method.
        indicatorError(null, indicatorMsg);
        // The reload button in the error view is shown only for network errors and hidden
        // otherwise.
        refreshErrorBtnVisible(isNetError);
    }

    @Deprecated
    public void indicatorError(@Nullable Drawable drawable, CharSequence text) {
        // Null or empty text gets a generic default before reaching the indicator.
        if (TextUtils.isEmpty(text)) {
            text = "出了点小问题";
        }
        if (mIndicatorImp != null) {
            mIndicatorImp.error(drawable, text);
        } else {
            Log.e(TAG, " indicator view is empty , check adapter be bound !");
        }
        refreshComplete();
        isUseIndicator(true);
        setEnableLoadmore(false);
    }

    /**
     * Unlike the empty and error states, loading does not finish an ongoing refresh.
     */
    public void indicatorLoading() {
        if (mIndicatorImp != null) {
            mIndicatorImp.loading();
        } else {
            Log.e(TAG, " indicator view is empty , check adapter be bound !");
        }

        isUseIndicator(true);
        setEnableLoadmore(false);
    }

    public void indicatorSuccess() {
        if (mIndicatorImp != null) {
            mIndicatorImp.success();
        } else {
            Log.e(TAG, " indicator view is empty , check adapter be bound !");
        }
        isUseIndicator(false);

        // Runs after the adapter stops using the indicator, so the load-more check sees the real
        // data and item count.
        checkIsEnableLoadMore();
    }

    /**
     * Does nothing unless both an indicator and an XLBaseAdapter are present. The full data-set
     * notification runs the observer from setAdapter.
     */
    public void isUseIndicator(boolean isUse) {
        if (mIndicatorImp != null && mAdapter instanceof XLBaseAdapter) {
            ((XLBaseAdapter) mAdapter).isUseEmpty(isUse);
            mAdapter.notifyDataSetChanged();
        }
    }

    public void setIndicator(ILoadingIndicatorImp indicatorView) {
        this.mIndicatorImp = indicatorView;
        // Reapplies a reload listener that was set before this indicator existed.
        if (mIndicatorImp != null && mErrorReloadListener != null) {
            mIndicatorImp.setErrorReLoadListener(mErrorReloadListener);
        }

        if (mIndicatorImp instanceof View) {
            // Width always matches the parent; height matches only when NO_PADDING was chosen.
            final int MATCH_BOOLEAN_INT = mIndicatorPaddingTop == IndicatorView.NO_PADDING ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
            ViewGroup.LayoutParams layoutParams = ((View) mIndicatorImp).getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, MATCH_BOOLEAN_INT);
            } else {
                layoutParams.height = MATCH_BOOLEAN_INT;
            }
            ((View) mIndicatorImp).setLayoutParams(layoutParams);
        }

        // Swapping indicators after an adapter is bound rebinds it and shows the success state
        // right away.
        if (mAdapter instanceof XLBaseAdapter) {
            ((XLBaseAdapter) mAdapter).bindIndicatorView(this);
            indicatorSuccess();
        }
    }

    public void setErrorReloadListener(ILoadingIndicatorImp.IListener errorReloadListener) {
        mErrorReloadListener = errorReloadListener;
        if (mIndicatorImp != null) {
            mIndicatorImp.setErrorReLoadListener(errorReloadListener);
        }
    }

    public void refreshErrorBtnVisible(boolean isVisible) {
        if (getErrorView() == null) {
            return;
        }
        // Looks for the reload view by the library id inside the error container. Custom error
        // layouts without that id are left untouched.
        View view = getErrorView().findViewById(R.id.tv_reload);
        if (view == null) {
            return;
        }
        view.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * @return the root viewgroup of empty view
     */
    @Nullable
    public View getEmptyView() {
        if (mIndicatorImp == null) {
            return null;
        }
        // Only IndicatorView exposes its state containers, so other indicator implementations
        // return null here and in the two methods below.
        if (mIndicatorImp instanceof IndicatorView) {
            return ((IndicatorView) mIndicatorImp).getEmptyViewHolder().container;
        }
        return null;
    }

    /**
     * @return the root viewgroup of loading view
     */
    @Nullable
    public View getLoadingView() {
        if (mIndicatorImp == null) {
            return null;
        }
        if (mIndicatorImp instanceof IndicatorView) {
            return ((IndicatorView) mIndicatorImp).getLoadingViewHolder().container;
        }
        return null;
    }

    /**
     * @return the root viewgroup of error view
     */
    @Nullable
    public View getErrorView() {
        if (mIndicatorImp == null) {
            return null;
        }
        if (mIndicatorImp instanceof IndicatorView) {
            return ((IndicatorView) mIndicatorImp).getErrorViewHolder().container;
        }
        return null;
    }

    public void scrollToPosition(int scrollPosition) {
        mRecyclerView.scrollToPosition(scrollPosition);
    }

    public void smoothScrollToPosition(int smoothScrollPosition) {
        mRecyclerView.smoothScrollToPosition(smoothScrollPosition);
    }

    @Override
    public void scrollBy(int x, int y) {
        mRecyclerView.scrollBy(x, y);
    }

    public void smoothScrollBy(int x, int y) {
        mRecyclerView.smoothScrollBy(x, y);
    }

    /**
     * 清空recyclerview动画
     */
    public void clearRecyclerAnimation() {
        UIUtils.disableRecyclerAnimation(mRecyclerView);
    }

    public void scrollToTop() {
        scrollToTop(SMOOTH_SCROLL_SCREEN_COUNT);
    }

    public void scrollToTop(int screenCount) {
        //偏移量超过 screenCount 个屏幕高度则直接滚动,否则平滑滚动
        int rvHeight = DisplayUtil.getScreenHeight();
        int offsetY = mRecyclerView.computeVerticalScrollOffset();
        if (offsetY > screenCount * rvHeight) {
            scrollToPosition(0);
        } else {
            smoothScrollToPosition(0);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The decision happens only on moves and before the superclass handles the event.
        // mLastTouchY is the superclass's field, read as it stands at that point.
        if (enableOverScrollDragAct) {
            if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
                setEnableOverScrollDrag(isEnableOverScrollDrag(ev.getY() - mLastTouchY));
            }
        } else {
            setEnableOverScrollDrag(false);
        }
        return super.dispatchTouchEvent(ev);
    }


    /**
     * Without a container, drag is allowed. Otherwise it needs the container's consent, a list
     * already at its end, and either load-more off or no more data to load.
     */
    private boolean isEnableOverScrollDrag(float dy) {
        if (mOverScrollContainer == null) {
            return true;
        }
        if (!mOverScrollContainer.canOverScroll(dy, this)) {
            return false;
        }

        // Direction 1 means toward the end. While the list can still scroll there, the finger
        // should scroll it instead.
        if (canScrollVertically(1)) {
            return false;
        }

        return !isEnableLoadMore() || mFooterNoMoreData;
    }

    @Deprecated
    @Override
    public RefreshLayout setEnableOverScrollDrag(boolean enableOverScrollDrag) {
        return super.setEnableOverScrollDrag(enableOverScrollDrag);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        initOverScrollContainer();
    }

    private void initOverScrollContainer() {
        ViewParent parent = getParent();
        // Walks up the ancestors until one implements IOverScrollContainer or the root is passed.
        // Once a container is found, later attaches skip the search.
        while (mOverScrollContainer == null) {
            if (parent == null) {
                break;
            } else if (parent instanceof IOverScrollContainer) {
                mOverScrollContainer = (IOverScrollContainer) parent;
            } else {
                parent = parent.getParent();
            }
        }
    }

    public void setEnableOverScrollDragAct(boolean enableOverScrollDragAct) {
        this.enableOverScrollDragAct = enableOverScrollDragAct;
    }

    /**
     * 打开就自动开始刷新，比如列表页进入就需要自动刷新
     */
    public void refresh() {
        // Starts a refresh with zero delay, which fires the refresh listener as if the user had
        // pulled.
        autoRefresh(0);
    }

    public boolean isRefreshing() {
        return getState() == RefreshState.Refreshing;  // Refreshing ，不包括 RefreshFinish
    }

    public boolean isLoading() {
        return getState() == RefreshState.Loading;  // Loading ，不包括 LoadFinish
    }

    public void refreshComplete() {
        finishRefresh(0);
    }

    public void loadMoreComplete() {
        finishLoadMore(0);
    }

    public void noMoreLoading() {
        // Marks the footer as having no more data and disables load-more until a refresh or
        // switchLoadMore turns it back on.
        setNoMoreData(true);
        setEnableLoadmore(false);
    }

    public void switchLoadMore(boolean canDoMoreLoad) {
        setNoMoreData(!canDoMoreLoad);
        // Even when more data is allowed, load-more stays off unless a local load-more listener
        // was registered.
        setEnableLoadmore(canDoMoreLoad && isHaveLocalLoadMoreListener);
    }

    public void setRefreshCompleteText(String str) {
        RefreshHeader header = getRefreshHeader();
        // The header setters below change nothing unless the current refresh header is a
        // MaterialHeader.
        if (header instanceof MaterialHeader) {
            ((MaterialHeader) header).setCompleteText(str);
        }
    }

    public void setCompleteColor(@ColorInt int completeBgColor, @ColorInt int completeFgColor) {
        RefreshHeader header = getRefreshHeader();
        if (header instanceof MaterialHeader) {
            ((MaterialHeader) header).setCompleteColor(completeBgColor, completeFgColor);
        }
    }

    public void setCompleteBgColor(@ColorInt int completeBgColor) {
        RefreshHeader header = getRefreshHeader();
        if (header instanceof MaterialHeader) {
            ((MaterialHeader) header).setCompleteBgColor(completeBgColor);
        }
    }

    public void setCompleteFgColor(@ColorInt int completeFgColor) {
        RefreshHeader header = getRefreshHeader();
        if (header instanceof MaterialHeader) {
            ((MaterialHeader) header).setCompleteFgColor(completeFgColor);
        }
    }

    public void setRefreshCompleteAnim(boolean needcompleteAnim) {
        RefreshHeader header = getRefreshHeader();
        if (header instanceof MaterialHeader) {
            ((MaterialHeader) header).setIeNeedCompleteAnim(needcompleteAnim);
        }
    }

    public boolean isEnableRefresh() {
        // Both getters pass the superclass flag through isEnableRefreshOrLoadMore instead of
        // returning it raw.
        return isEnableRefreshOrLoadMore(mEnableRefresh);
    }

    public boolean isEnableLoadMore() {
        return isEnableRefreshOrLoadMore(mEnableLoadMore);
    }

    @Deprecated
    public RefreshLayout setEnableLoadmore(boolean enableLoadmore) {
        return super.setEnableLoadMore(enableLoadmore);
    }

    /**
     * 进入刷新状态时重置无更多数据，并重新判断是否开启加载更多
     */
    @Override
    protected void setStateRefreshing(boolean isAutoRefresh) {
        // Each new refresh clears the no-more-data mark and recalculates load-more, so a list that
        // had reached its end can page again.
        super.setStateRefreshing(isAutoRefresh);
        setNoMoreData(false);
        checkIsEnableLoadMore();
    }


    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        // A null listener clears the flag, which keeps load-more off from then on.
        isHaveLocalLoadMoreListener = listener != null;
        return super.setOnLoadMoreListener(listener);
    }

    /**
     * 开启下拉刷新，并让错误页的点击触发刷新监听
     *
     * @param listener listener
     * @return this
     */
    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        setEnableRefresh(true);
        // Runs before the superclass stores the listener. The click handler reads mRefreshListener
        // only when clicked, so it still reaches this listener.
        setOnErrorAutoRefreshListener();
        return super.setOnRefreshListener(listener);
    }

    @Override
    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        setEnableRefresh(true);
        setOnErrorAutoRefreshListener();
        isHaveLocalLoadMoreListener = listener != null;
        return super.setOnRefreshLoadMoreListener(listener);
    }

    private void setOnErrorAutoRefreshListener() {
        // Only an IndicatorView present at this moment gets the handler. An indicator installed
        // later through setIndicator does not.
        if (mIndicatorImp instanceof IndicatorView) {
            ((IndicatorView) mIndicatorImp).setOnErrorClickListener(new ILoadingIndicatorImp.IErrorClickListener() {
                @Override
                public void onErrorClick(View view) {
                    if (mRefreshListener != null) {
                        mRefreshListener.onRefresh(XLRecyclerView.this);
                    }
                }
            });
        }
    }

    public RecyclerView.Adapter getAdapter() {
        return this.mAdapter;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        // An XLBaseAdapter binds itself through bindToRecyclerView. Any other adapter goes
        // straight onto the inner list.
        if (adapter instanceof XLBaseAdapter) {
            ((XLBaseAdapter) adapter).bindToRecyclerView(this);
        } else {
            mRecyclerView.setAdapter(adapter);
        }

        this.mAdapter = adapter;
        // Insertions, removals and full changes recheck load-more. Item changes and moves do not
        // trigger it.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                checkIsEnableLoadMore();
            }


            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                checkIsEnableLoadMore();
            }


            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                checkIsEnableLoadMore();
            }

        });

        if (mAdapter instanceof XLBaseAdapter && ((XLBaseAdapter) mAdapter).getPinnedHeaderType() != -1) {
            addPinnedItemDecoration();
        }
    }

    /**
     * <p>
     * setLayoutManager 必须要在 setAdapter() 方法之前调用
     * </p>
     *
     * @throws IllegalStateException must set layout manager before bind adapter
     */
    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        // The adapter must come after the manager, because the find methods and the load-more
        // check read mLayoutManager.
        if (mAdapter != null) {
            throw new IllegalStateException("setLayoutManager must be set before bind adapter ");
        }
        this.mLayoutManager = layoutManager;
        mRecyclerView.setLayoutManager(layoutManager);
    }

    public void setSupportsChangeAnimations(boolean supportsChangeAnimations) {
        // The cast assumes the list's current item animator is a SimpleItemAnimator.
        if (mRecyclerView != null) {
            ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(supportsChangeAnimations);
        }
    }

    //setPinned
    public void setOnPinnedHeaderClickListener(OnHeaderClickListener clickListener) {
        // Must come before setAdapter, because the pinned decoration copies this listener only
        // when the adapter is bound.
        if (mAdapter != null) {
            throw new IllegalStateException("set pinned listener must be set before bind adapter ");
        }
        this.onHeaderClickListener = clickListener;
    }
}
