/*
 * Extends RecyclerView with pull-to-refresh and load-more by wrapping the caller's adapter in
 * WrapAdapter, which adds a refresh header row, extra header views and a footer row around the
 * caller's items. Touch moves while the header is attached grow the header. Release either starts
 * a refresh or collapses it. An idle scroll that reaches the footer asks LoadMoreListener for more
 * data. The caller ends each cycle with refreshComplete, loadMoreComplete or noMoreLoading.
 * mIsLoadingData and mIsNoMore gate further load requests. mDataObserver forwards the caller
 * adapter's change events to the wrapper, shifted past the header rows.
 */
package net.fenrezo.android.common.widget.xrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.tools.DisplayUtil;

/**
 * RecyclerView with pull-to-refresh and load-more. The adapter set here is wrapped: position 0 is
 * the refresh header (while pull refresh is enabled), then the added header views, the items, and
 * the load-more footer (while loading more is enabled).
 */
public class XRecyclerView extends RecyclerView {
    /**
     * Reserved view types. The caller's adapter must not use -5, -3 or values from -100 downward,
     * or those rows would be built as decoration views.
     */
    private static final int TYPE_REFRESH_HEADER = -5;
    private static final int TYPE_FOOTER = -3;
    /**
     * Extra headers get type -100 minus their index in mHeaderTypes. The first added view is -100
     * and the second is -101.
     */
    private static final int TYPE_HEADER_BASE = -100;
    /**
     * A finger move is divided by this before it grows the header. A 9px move opens it about 4px.
     */
    private static final float DRAG_RATE = 2f;

    /**
     * Headers currently shown, in display order.
     */
    private final List<View> mHeaderViews = new ArrayList<>();
    /**
     * Every header view ever added and never removed from here. Its index fixes the view type, so
     * a view keeps the same type after other headers are removed.
     */
    private final List<View> mHeaderTypes = new ArrayList<>();
    private RefreshHeader mRefreshHeader;
    private LoadingFooter mFooterView;
    private WrapAdapter mWrapAdapter;
    private Adapter mAdapter;
    private boolean mPullRefreshEnabled = true;
    private boolean mLoadingMoreEnabled = true;
    private boolean mIsLoadingData;
    private boolean mIsNoMore;
    /**
     * -1 means no reference point yet. The next touch event sets it from its raw Y, so its delta
     * is 0.
     */
    private float mLastY = -1;
    private RefreshListener mRefreshListener;
    private LoadMoreListener mLoadMoreListener;

    /**
     * Shifts caller positions by the header count. With pull refresh on and two extra headers, an
     * insert at caller position 0 is reported at wrapped position 3.
     */
    private final AdapterDataObserver mDataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            if (mWrapAdapter != null) {
                mWrapAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            mWrapAdapter.notifyItemRangeChanged(positionStart + mWrapAdapter.getHeadersCount(), itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            mWrapAdapter.notifyItemRangeInserted(positionStart + mWrapAdapter.getHeadersCount(), itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            mWrapAdapter.notifyItemRangeRemoved(positionStart + mWrapAdapter.getHeadersCount(), itemCount);
        }

        // A move is turned into a full refresh instead of being shifted.
        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            mWrapAdapter.notifyDataSetChanged();
        }
    };

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mRefreshHeader = new RefreshHeader(context);
        mFooterView = new LoadingFooter(context);
        // The footer stays hidden until a load starts or noMoreLoading runs.
        mFooterView.setVisibility(GONE);
    }

    public interface RefreshListener {
        void onRefresh();
    }

    public interface LoadMoreListener {
        void onLoadMore();
    }

    public void setRefreshListener(RefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setLoadMoreListener(LoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    /**
     * Toggling the refresh row changes every later position, so the whole wrapper is notified.
     */
    public void setPullRefreshEnabled(boolean enabled) {
        mPullRefreshEnabled = enabled;
        if (mWrapAdapter != null) {
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        mLoadingMoreEnabled = enabled;
        // Hides the footer right away. The notify call below then drops the footer row from the
        // count.
        if (!enabled) {
            mFooterView.setVisibility(GONE);
        }
        if (mWrapAdapter != null) {
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The refresh header, or null while pull refresh is off.
     */
    public View getRefreshHeader() {
        return mPullRefreshEnabled ? mRefreshHeader : null;
    }

    /**
     * Duplicates are ignored. A view removed earlier and added again reuses its old type index.
     */
    public void addHeaderView(View view) {
        if (!mHeaderViews.contains(view)) {
            mHeaderViews.add(view);
        }
        if (!mHeaderTypes.contains(view)) {
            mHeaderTypes.add(view);
        }
        if (mWrapAdapter != null) {
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Takes the view out of the shown headers only. Its entry in mHeaderTypes stays, so its type
     * number is not reused.
     */
    public void removeHeadView(View view) {
        mHeaderViews.remove(view);
        if (mWrapAdapter != null) {
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the refresh header and asks the listener for fresh data, as a pull does.
     */
    public void refresh() {
        if (!mPullRefreshEnabled || mRefreshListener == null) {
            return;
        }
        // Opens the header at full height and marks it refreshing, which also blocks touch pulls
        // and load-more until refreshComplete.
        mRefreshHeader.setRefreshing();
        // A refresh clears the no-more state, so loading more can be asked for again.
        mIsNoMore = false;
        mRefreshListener.onRefresh();
    }

    public void refreshComplete() {
        // Collapses the header to height 0 and allows pulls again.
        mRefreshHeader.reset();
        mIsLoadingData = false;
    }

    public void loadMoreComplete() {
        mIsLoadingData = false;
        mFooterView.setVisibility(GONE);
    }

    /**
     * Ends loading more: the footer says there is nothing more and no further load is asked for.
     */
    public void noMoreLoading() {
        mIsLoadingData = false;
        mIsNoMore = true;
        mFooterView.showNoMore();
    }

    /**
     * Unregisters the observer from the previous adapter before switching, so its changes no
     * longer reach the new wrapper. Passing null leaves the view with no adapter.
     */
    @Override
    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterAdapterDataObserver(mDataObserver);
        }
        mAdapter = adapter;
        mWrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(mWrapAdapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(mDataObserver);
        }
    }

    @Override
    public Adapter getAdapter() {
        // Gives back the caller's adapter, not the wrapper.
        return mWrapAdapter != null ? mWrapAdapter.getOriginalAdapter() : null;
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        if (layout instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = (GridLayoutManager) layout;
            final GridLayoutManager.SpanSizeLookup lookup = gridManager.getSpanSizeLookup();
            // Decoration rows span the full row. Other rows ask the previous lookup with the
            // caller's position. With 3 spans and one header, position 0 spans 3, and position 1
            // asks the old lookup for position 0.
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (mWrapAdapter != null && mWrapAdapter.isDecoration(position)) {
                        return gridManager.getSpanCount();
                    }
                    // mWrapAdapter is read at lookup time, so the adapter and layout manager can
                    // be set in either order.
                    int inner = mWrapAdapter == null ? position : position - mWrapAdapter.getHeadersCount();
                    return lookup == null ? 1 : lookup.getSpanSize(inner);
                }
            });
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Only an idle list with a listener, loading enabled, no load in flight, more data
        // available and an adapter set can trigger a load.
        if (state != SCROLL_STATE_IDLE || mLoadMoreListener == null || !mLoadingMoreEnabled
                || mIsLoadingData || mIsNoMore || mAdapter == null) {
            return;
        }
        LayoutManager layoutManager = getLayoutManager();
        int lastVisible;
        if (layoutManager instanceof LinearLayoutManager) {
            lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int[] into = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            // Takes the greatest last-visible position across the staggered spans.
            lastVisible = 0;
            for (int value : into) {
                lastVisible = Math.max(lastVisible, value);
            }
        } else {
            return;
        }
        // The wrapped count, since getItemCount of the layout manager reads getAdapter, which gives
        // the caller's adapter.
        int itemCount = mWrapAdapter.getItemCount();
        // Fires only when the last wrapped row, normally the footer, is visible and the list holds
        // more rows than are on screen. With 1 header, 21 items and 1 footer, itemCount is 23, so
        // lastVisible must reach 22.
        if (layoutManager.getChildCount() > 0 && lastVisible >= itemCount - 1
                && itemCount > layoutManager.getChildCount() && !mRefreshHeader.isRefreshing()) {
            // Set before the callback, so further idle scrolls do nothing until loadMoreComplete
            // or noMoreLoading clears it.
            mIsLoadingData = true;
            mFooterView.showLoading();
            mLoadMoreListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            // A second finger going down or up resets the reference point, so the switch between
            // pointers causes no jump.
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                mLastY = -1;
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // Pulling works only while the header is attached, not refreshing, and either
                // moving down or already open. An upward move on an open header shrinks it.
                if (mPullRefreshEnabled && isOnTop() && !mRefreshHeader.isRefreshing()
                        && (deltaY > 0 || mRefreshHeader.getVisibleHeight() > 0)) {
                    mRefreshHeader.onMove(deltaY / DRAG_RATE);
                    if (mRefreshHeader.getVisibleHeight() > 0) {
                        // While the header is open, the move is not passed to RecyclerView, so the
                        // list does not scroll with it.
                        return false;
                    }
                }
                break;
            // Up, cancel and other actions end the gesture. releaseAction decides whether the pull
            // was far enough to refresh.
            default:
                mLastY = -1;
                if (mPullRefreshEnabled && isOnTop() && mRefreshHeader.releaseAction() && mRefreshListener != null) {
                    mIsNoMore = false;
                    mRefreshListener.onRefresh();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Uses the refresh header having a parent as the sign that position 0 is on screen.
     */
    private boolean isOnTop() {
        return mRefreshHeader.getParent() != null;
    }

    /**
     * The pull-to-refresh header: a band that grows while pulled and shows a spinner while the
     * refresh runs.
     */
    private static class RefreshHeader extends LinearLayout {
        /**
         * Pull distance that starts a refresh, and the height the header keeps while refreshing.
         */
        private final int mRefreshHeight;
        private final View mContent;
        private boolean mRefreshing;

        RefreshHeader(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            // Starts at height 0, so the header row takes no space until pulled.
            setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
            mRefreshHeight = DisplayUtil.dip2px(56);
            LinearLayout content = new LinearLayout(context);
            content.setGravity(Gravity.CENTER);
            ProgressBar progressBar = new ProgressBar(context);
            content.addView(progressBar, new LayoutParams(DisplayUtil.dip2px(24), DisplayUtil.dip2px(24)));
            TextView text = new TextView(context);
            text.setText(R.string.notify_Loading);
            text.setPadding(DisplayUtil.dip2px(8), 0, 0, 0);
            content.addView(text);
            mContent = content;
            addView(content, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, mRefreshHeight));
        }

        boolean isRefreshing() {
            return mRefreshing;
        }

        /**
         * The visible height is the layout-params height, which onMove and setVisibleHeight
         * change.
         */
        int getVisibleHeight() {
            return getLayoutParams() == null ? 0 : getLayoutParams().height;
        }

        void setVisibleHeight(int height) {
            ViewGroup.LayoutParams lp = getLayoutParams();
            // Clamped at 0, so pushing up past closed leaves the header at 0 rather than a
            // negative size.
            lp.height = Math.max(0, height);
            setLayoutParams(lp);
        }

        void onMove(float delta) {
            // The fraction is truncated, so a delta of 4.5 adds 4.
            setVisibleHeight(getVisibleHeight() + (int) delta);
        }

        /**
         * Pulled far enough: stays open and refreshing. Returns whether a refresh starts.
         */
        boolean releaseAction() {
            // Returns false without a refresh when one is already running or the header is closed.
            if (mRefreshing || getVisibleHeight() == 0) {
                return false;
            }
            // If the threshold were 168px, releasing at 170 starts a refresh, while releasing at
            // 120 collapses the header to 0.
            if (getVisibleHeight() >= mRefreshHeight) {
                setRefreshing();
                return true;
            }
            setVisibleHeight(0);
            return false;
        }

        void setRefreshing() {
            mRefreshing = true;
            setVisibleHeight(mRefreshHeight);
            mContent.setVisibility(VISIBLE);
        }

        void reset() {
            mRefreshing = false;
            setVisibleHeight(0);
        }
    }

    /**
     * The load-more footer: a spinner while loading, a note once there is nothing more.
     */
    private static class LoadingFooter extends LinearLayout {
        private final ProgressBar mProgressBar;
        private final TextView mText;

        LoadingFooter(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(48)));
            mProgressBar = new ProgressBar(context);
            addView(mProgressBar, new LayoutParams(DisplayUtil.dip2px(20), DisplayUtil.dip2px(20)));
            mText = new TextView(context);
            mText.setPadding(DisplayUtil.dip2px(8), 0, 0, 0);
            addView(mText);
        }

        void showLoading() {
            setVisibility(VISIBLE);
            mProgressBar.setVisibility(VISIBLE);
            mText.setText(R.string.notify_Loading);
        }

        void showNoMore() {
            setVisibility(VISIBLE);
            mProgressBar.setVisibility(GONE);
            mText.setText("没有更多了");
        }
    }

    /**
     * Maps wrapped positions in order: refresh header (position 0 when enabled), then the extra
     * headers, then the caller's items, then the footer (when loading more is enabled).
     */
    private class WrapAdapter extends Adapter<ViewHolder> {
        private final Adapter mInner;

        WrapAdapter(Adapter inner) {
            mInner = inner;
        }

        Adapter getOriginalAdapter() {
            return mInner;
        }

        int getHeadersCount() {
            // For example, with refresh on and two headers this is 3, so caller item 0 sits at
            // wrapped position 3.
            return (mPullRefreshEnabled ? 1 : 0) + mHeaderViews.size();
        }

        private int getFootersCount() {
            return mLoadingMoreEnabled ? 1 : 0;
        }

        boolean isDecoration(int position) {
            // True for header and footer rows. The span lookup uses it to stretch them across the
            // grid.
            return position < getHeadersCount() || position >= getHeadersCount() + mInner.getItemCount();
        }

        @Override
        public int getItemCount() {
            return getHeadersCount() + mInner.getItemCount() + getFootersCount();
        }

        @Override
        public int getItemViewType(int position) {
            if (mPullRefreshEnabled && position == 0) {
                return TYPE_REFRESH_HEADER;
            }
            // Index into the shown headers once the refresh row is skipped. With refresh on,
            // position 2 is header 1.
            int headerIndex = position - (mPullRefreshEnabled ? 1 : 0);
            if (headerIndex < mHeaderViews.size()) {
                return TYPE_HEADER_BASE - mHeaderTypes.indexOf(mHeaderViews.get(headerIndex));
            }
            int inner = position - getHeadersCount();
            if (inner < mInner.getItemCount()) {
                return mInner.getItemViewType(inner);
            }
            // Anything past the caller's items is the footer.
            return TYPE_FOOTER;
        }

        @Override
        public long getItemId(int position) {
            int inner = position - getHeadersCount();
            // Header and footer rows report NO_ID.
            return inner >= 0 && inner < mInner.getItemCount() ? mInner.getItemId(inner) : NO_ID;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == TYPE_REFRESH_HEADER) {
                // The same header and footer instances are reused for every holder, so each is
                // removed from any old parent first, as a view can have only one parent.
                return new SimpleViewHolder(detach(mRefreshHeader));
            } else if (viewType == TYPE_FOOTER) {
                return new SimpleViewHolder(detach(mFooterView));
            } else if (viewType <= TYPE_HEADER_BASE && TYPE_HEADER_BASE - viewType < mHeaderTypes.size()) {
                View header = detach(mHeaderTypes.get(TYPE_HEADER_BASE - viewType));
                // Headers without layout params get full width and wrapped height.
                if (header.getLayoutParams() == null) {
                    header.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                return new SimpleViewHolder(header);
            }
            return mInner.onCreateViewHolder(parent, viewType);
        }

        private View detach(View view) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            return view;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            int inner = position - getHeadersCount();
            // Decoration rows are not bound. Only caller rows reach the inner adapter, using their
            // own position.
            if (inner >= 0 && inner < mInner.getItemCount()) {
                mInner.onBindViewHolder(holder, inner);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
            int inner = position - getHeadersCount();
            if (inner >= 0 && inner < mInner.getItemCount()) {
                mInner.onBindViewHolder(holder, inner, payloads);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewRecycled(@NonNull ViewHolder holder) {
            // Only holders built by the caller's adapter are passed back to it when recycled.
            if (!(holder instanceof SimpleViewHolder)) {
                mInner.onViewRecycled(holder);
            }
        }
    }

    private static class SimpleViewHolder extends ViewHolder {
        SimpleViewHolder(View itemView) {
            super(itemView);
        }
    }
}
