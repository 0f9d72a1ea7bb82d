/*
 * Extends BaseQuickAdapter with helpers for an adapter whose data list may not exist yet: add,
 * addAll, clear and clearAndAddAll choose between setNewData and the base add or replace calls
 * depending on whether mData is null. Binding to an XLRecyclerView attaches the adapter to its
 * inner RecyclerView and reuses that view's loading indicator as the adapter's empty view. The
 * notifyActual methods turn data positions into adapter positions by adding the header count.
 * Subclasses choose item types through registerMultiItem and getItemType, and can turn on
 * pinned-header handling by overriding getPinnedHeaderType.
 */
package net.fenrezo.android.extension.recycler;

import android.content.Context;
import android.view.InflateException;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;

import com.oushangfeng.pinnedsectionitemdecoration.utils.FullSpanUtil;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.extension.R;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;

public abstract class XLBaseAdapter<DataModel, ViewHolder extends BaseViewHolder> extends BaseQuickAdapter<DataModel, ViewHolder> {


    /**
     * Returned by getPinnedHeaderType by default, and it switches off the FullSpanUtil calls.
     */
    public static final int EMPTY_PINNED_HEAD = -1;
    /**
     * The type reported for every model unless getItemType is overridden.
     */
    public static final int DEFAULT_ITEM_TYPE = 1000;
    /**
     * Null until bindIndicatorView finds an indicator on the XLRecyclerView.
     */
    @Nullable
    private ILoadingIndicatorImp mIndicatorView;

    public XLBaseAdapter() {
        this(0, null);
    }

    public XLBaseAdapter(@LayoutRes int layoutResId) {
        this(layoutResId, null);
    }

    public XLBaseAdapter(@LayoutRes int layoutResId, @Nullable List<DataModel> data) {
        super(layoutResId, data);
    }

    public XLBaseAdapter(@Nullable List<DataModel> data) {
        this(0, data);
    }

    /**
     * Declared final, so subclasses set per-item types through getItemType and registerMultiItem
     * instead of overriding this.
     */
    @Override
    public final int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * Override this with a real item type to turn on full-span handling at attach time; the
     * default -1 leaves it off.
     */
    public int getPinnedHeaderType() {
        return EMPTY_PINNED_HEAD;
    }

    /**
     * With no list yet, a new list holding only this model is installed through setNewData;
     * otherwise the base addData appends the model.
     */
    public void add(DataModel model) {
        if (mData == null) {
            List<DataModel> beanList = new ArrayList<>();
            beanList.add(model);
            setNewData(beanList);
        } else {
            addData(model);
        }
    }

    /**
     * The position is ignored when there is no list, because the model becomes the only item.
     */
    public void add(int position, DataModel model) {
        if (mData == null) {
            add(model);
        } else {
            addData(position, model);
        }
    }

    /**
     * With no list, the given list is installed as the data; otherwise its items are appended.
     */
    public void addAll(List<DataModel> beanList) {
        if (mData == null) {
            setNewData(beanList);
        } else {
            addData(beanList);
        }
    }

    /**
     * 把指示器视图从原父布局中移除，再设为 empty view
     *
     * @param recyclerView
     */
    void bindIndicatorView(@NonNull XLRecyclerView recyclerView) {
        mIndicatorView = recyclerView.getIndicator();

        if (mIndicatorView != null) {
            // The casts require the indicator to be a View. A view that still has a parent can't
            // be added to another one, so the indicator is detached before it goes to
            // setEmptyView.
            if (((View) mIndicatorView).getParent() instanceof ViewGroup) {
                ((ViewGroup) ((View) mIndicatorView).getParent()).removeView((View) mIndicatorView);
            }
            setEmptyView((View) mIndicatorView);
        }
    }

    /**
     * Attaches to the inner RecyclerView first, then moves the indicator in as the empty view.
     */
    void bindToRecyclerView(@NonNull XLRecyclerView recyclerView) {
        bindToRecyclerView(recyclerView.getRecyclerView());
        bindIndicatorView(recyclerView);
    }

    /**
     * Does nothing without a list; otherwise the data is replaced with a new empty list.
     */
    public void clear() {
        if (mData != null) {
            replaceData(new ArrayList<DataModel>(0));
        }
    }

    public void clearAndAddAll(List<DataModel> dataModels) {
        if (mData == null) {
            setNewData(dataModels);
        } else {
            replaceData(dataModels);
        }
    }

    /**
     * The deprecated overrides in this class forward unchanged to the base; the annotation only
     * flags their callers.
     */
    @Deprecated
    @Override
    public void disableLoadMoreIfNotFullPage(RecyclerView recyclerView) {
        super.disableLoadMoreIfNotFullPage(recyclerView);
    }

    @Deprecated
    @Override
    public void disableLoadMoreIfNotFullPage() {
        super.disableLoadMoreIfNotFullPage();
    }

    @Deprecated
    @Override
    public void loadMoreComplete() {
        super.loadMoreComplete();
    }

    /**
     * Returns 0 when there is no data list. Header and footer views are not counted.
     */
    public int getDataSize() {
        return getData() == null ? 0 : getData().size();
    }

    /**
     * Any failure while inflating an item layout is rethrown as an InflateException that names
     * this adapter and the activity or context of the parent, with the original exception as its
     * cause.
     */
    @Override
    protected View getItemView(int layoutResId, ViewGroup parent) {
        try {
            return super.getItemView(layoutResId, parent);
        } catch (Exception e) {
            String message = String.format("InflateException Adapter:{%s}, Context:{%s}", this,
                    UIUtils.getActivityOrContext(parent));
            throw new InflateException(message, e);
        }
    }

    @Deprecated
    @Override
    public void loadMoreEnd() {
        super.loadMoreEnd();
    }

    @Deprecated
    @Override
    public void loadMoreEnd(boolean gone) {
        super.loadMoreEnd(gone);
    }

    @Deprecated
    @Override
    public void loadMoreFail() {
        super.loadMoreFail();
    }

    /**
     * 用于通知item change,修正HeaderView的偏移量
     *
     * @param changedPosition 不含HeaderView的数据位置
     */
    public void notifyActualItemChanged(int changedPosition) {
        // With 2 header views, data position 3 is reported as adapter position 5.
        super.notifyItemChanged(changedPosition + getHeaderLayoutCount());
    }

    /**
     * 用于通知item insert,修正HeaderView的偏移量
     *
     * @param insertPosition 不含HeaderView的数据位置
     */
    public void notifyActualItemInserted(int insertPosition) {
        super.notifyItemInserted(insertPosition + getHeaderLayoutCount());
    }

    /**
     * 用于通知item move,修正HeaderView的偏移量
     *
     * @param fromPosition 不含HeaderView的数据位置
     */
    public void notifyActualItemMoved(int fromPosition, int toPosition) {
        // Both ends are shifted by the same header count.
        super.notifyItemMoved(fromPosition + getHeaderLayoutCount(), toPosition + getHeaderLayoutCount());
    }

    /**
     * 用于通知item range change,修正HeaderView的偏移量
     *
     * @param positionStart 不含HeaderView的数据位置
     */
    public void notifyActualItemRangeChanged(int positionStart, int itemCount) {
        // Only the start position is shifted; the count stays unchanged.
        super.notifyItemRangeChanged(positionStart + getHeaderLayoutCount(), itemCount);
    }

    /**
     * 用于通知item range insert,修正HeaderView的偏移量
     *
     * @param positionStart 不含HeaderView的数据位置
     */
    public void notifyActualItemRangeInserted(int positionStart, int itemCount) {
        super.notifyItemRangeInserted(positionStart + getHeaderLayoutCount(), itemCount);
    }

    /**
     * 用于通知 item range remove,修正HeaderView的偏移量
     *
     * @param positionStart 不含HeaderView的数据位置
     */
    public void notifyActualItemRangeRemoved(int positionStart, int itemCount) {
        super.notifyItemRangeRemoved(positionStart + getHeaderLayoutCount(), itemCount);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Runs only when getPinnedHeaderType is overridden to return something other than
        // EMPTY_PINNED_HEAD.
        if (getPinnedHeaderType() != EMPTY_PINNED_HEAD) {
            FullSpanUtil.onAttachedToRecyclerView(recyclerView, this, getPinnedHeaderType());
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public void onViewAttachedToWindow(ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Applies the same check to each holder as it is attached to the window.
        if (getPinnedHeaderType() != EMPTY_PINNED_HEAD) {
            FullSpanUtil.onViewAttachedToWindow(holder, this, getPinnedHeaderType());
        }
    }

    /**
     * The delegate is created on the first call and routes each model to getItemType; later calls
     * only add more viewType-to-layout pairs. Without an override of getItemType, every model
     * reports DEFAULT_ITEM_TYPE.
     */
    protected void registerMultiItem(int viewType, @LayoutRes int layoutResId) {
        if (mMultiTypeDelegate == null) {
            setMultiTypeDelegate(mMultiTypeDelegate = new MultiTypeDelegate<DataModel>() {
                @Override
                protected int getItemType(DataModel dataModel) {
                    return XLBaseAdapter.this.getItemType(dataModel);
                }
            });
        }
        mMultiTypeDelegate.registerItemType(viewType, layoutResId);
    }

    /**
     * Null until the first registerMultiItem call.
     */
    private MultiTypeDelegate<DataModel> mMultiTypeDelegate;

    protected int getItemType(DataModel dataModel) {
        return DEFAULT_ITEM_TYPE;
    }

    /**
     * indexOf finds the first element equal to the model, and that one is removed through the
     * base. Does nothing when the model is absent or there is no list.
     */
    public void removeItem(DataModel model) {
        if (mData != null) {
            int index = mData.indexOf(model);
            if (index >= 0) {
                super.remove(index);
            }
        }
    }

    @Deprecated
    @Override
    public void setEmptyView(View emptyView) {
        super.setEmptyView(emptyView);
    }

    @Deprecated
    @Override
    public void setEmptyView(int layoutResId) {
        super.setEmptyView(layoutResId);
    }

    @Deprecated
    @Override
    public void setEmptyView(int layoutResId, ViewGroup parent) {
        super.setEmptyView(layoutResId, parent);
    }

    @Deprecated
    @Override
    public void setEnableLoadMore(boolean enable) {
        super.setEnableLoadMore(enable);
    }

    @Deprecated
    @Override
    public void setOnLoadMoreListener(RequestLoadMoreListener requestLoadMoreListener, RecyclerView recyclerView) {
        super.setOnLoadMoreListener(requestLoadMoreListener, recyclerView);
    }

    @Deprecated
    @Override
    public void setPreLoadNumber(int preLoadNumber) {
        super.setPreLoadNumber(preLoadNumber);
    }

    /**
     * Adds an empty view of the given height in pixels at footer index 0, ahead of any footers
     * already there. Each call adds another placeholder.
     */
    public void attachFootPlaceHolder(Context context, int height) {
        View footView = new View(context);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        footView.setLayoutParams(params);
        addFooterView(footView, 0);
    }

    /**
     * 添加 header 后给 header 布局打上标记
     */
    @Override
    public int addHeaderView(View view, int index, int orientation) {
        // The tag is set on the shared header container after every add, and the base's return
        // value is passed through unchanged.
        int returnValue = super.addHeaderView(view, index, orientation);

        if (getHeaderLayout() != null) {
            getHeaderLayout().setTag(R.id.xlRecyclerview_header_mark, true);
        }

        return returnValue;
    }
}
