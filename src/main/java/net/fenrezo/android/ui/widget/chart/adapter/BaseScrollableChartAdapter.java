/*
 * Base adapter for scrollable charts: holds the entry list, selected index and value ceiling,
 * binds each item's width, label and click handler, and leaves drawing to subclasses. A click asks
 * ChartScrollHelper to center the tapped view, while setHighLighted and onItemSelected receive the
 * centered view and position from outside. After the first layout and after each full data change
 * the list scrolls to mCurrentItem, so that index must follow its entry when items are inserted
 * ahead of it.
 */
package net.fenrezo.android.ui.widget.chart.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.ui.widget.chart.model.ArrayChartDataModel;
import net.fenrezo.android.ui.widget.chart.util.ChartScrollHelper;

public abstract class BaseScrollableChartAdapter<VH extends BaseChartHighLightViewHolder> extends RecyclerView.Adapter<VH> {
    List<ArrayChartDataModel> mDataList = new ArrayList<>();
    float mMaxValue;
    int mCurrentItem;
    private BaseChartHighLightViewHolder mLastCenterViewHolder;
    private int mItemWidth;
    private OnItemChangedListener mOnItemChangedListener;
    private final ChartScrollHelper mChartScrollHelper;
    private final View.OnClickListener mItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mChartScrollHelper.scrollToMiddle(v);
        }
    };

    BaseScrollableChartAdapter(ChartScrollHelper chartScrollHelper, @NonNull List<ArrayChartDataModel> dataList) {
        mChartScrollHelper = chartScrollHelper;
        mDataList.clear();
        mDataList.addAll(dataList);
        chartScrollHelper.getRecyclerView()
                .getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removed on its first call, so the initial centering runs once, after the
                        // list has been laid out.
                        chartScrollHelper.getRecyclerView()
                                .getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);

                        chartScrollHelper.scrollToMiddle(mCurrentItem);
                    }
                });

        // notifyDataSetChanged in the add, set and clear methods ends up here, re-centering on the
        // possibly shifted mCurrentItem.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                chartScrollHelper.scrollToMiddle(mCurrentItem);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public ArrayChartDataModel getItem(int position) {
        // -1 is RecyclerView's no-position value, which getAdapterPosition reports for a holder
        // not bound to any item.
        if (position == -1) {
            return null;
        }
        return mDataList.get(position);
    }

    public void addAllRight(List<ArrayChartDataModel> dataList) {
        if (dataList == null) {
            return;
        }
        // Prepends at index 0 and moves mCurrentItem by the number added, so the same entry stays
        // selected: with mCurrentItem 3 and 5 new items it becomes 8.
        mDataList.addAll(0, dataList);
        mCurrentItem += dataList.size();
        notifyDataSetChanged();
    }

    public void addAllLeft(List<ArrayChartDataModel> dataList) {
        if (dataList == null) {
            return;
        }
        // Appends at the end; indices before the new entries do not move, so mCurrentItem is kept
        // as is.
        mDataList.addAll(dataList);
        notifyDataSetChanged();
    }

    public void onItemSelected(int position) {
        if (mCurrentItem == position || position == -1) {
            return;
        }
        mCurrentItem = position;

        // mCurrentItem is updated even when there is no listener or the list is empty; only the
        // callback is skipped.
        if (mOnItemChangedListener != null) {
            if (CommonUtil.isEmpty(mDataList)) {
                return;
            }
            mOnItemChangedListener.onItemSelected(mDataList.get(mCurrentItem), mCurrentItem);
        }
    }

    public void setAndRefresh(List<ArrayChartDataModel> arrayChartDataModels) {
        mDataList.clear();
        addAllLeft(arrayChartDataModels);
    }

    public void setHighLighted(View centerView) {
        // Switches the previous center holder off before highlighting the new one; a null
        // centerView just clears the highlight.
        if (mLastCenterViewHolder != null) {
            mLastCenterViewHolder.highLight(false);
        }
        if (centerView != null) {
            // The cast requires every child of the chart's RecyclerView to be a
            // BaseChartHighLightViewHolder.
            mLastCenterViewHolder = (BaseChartHighLightViewHolder) mChartScrollHelper.getRecyclerView().getChildViewHolder(centerView);

            if (mLastCenterViewHolder != null) {
                mLastCenterViewHolder.highLight(true);
            }
        }
    }

    @Override
    public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

    @Override
    public void onBindViewHolder(VH holder, int position) {
        ArrayChartDataModel model = getItem(position);
        setItemViewWidth(holder.itemView);
        holder.itemView.setOnClickListener(mItemClickListener);
        if (holder.mTvLabel != null) {
            holder.mTvLabel.setText(model.getText());
        }
        onBindViewHolder(holder, position, model);
    }

    abstract void onBindViewHolder(VH holder, int position, ArrayChartDataModel model);

    void setItemViewWidth(View itemView) {
        // Writes into the existing layout params, which must be non-null; until setItemWidth is
        // called the width is 0.
        itemView.getLayoutParams().width = mItemWidth;
    }

    public void setItemWidth(int itemWidth) {
        mItemWidth = itemWidth;
    }

    public void setOnItemChangedListener(OnItemChangedListener onItemChangedListener) {
        mOnItemChangedListener = onItemChangedListener;
    }

    public void setMaxValue(float max) {
        mMaxValue = max;
    }

    public void clear() {
        mDataList.clear();
        notifyDataSetChanged();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setCurrentItem(int currentItem) {
        if (mCurrentItem == currentItem) {
            return;
        }
        // Only scrolls; the item listener is not called from here.
        mCurrentItem = currentItem;

        mChartScrollHelper.scrollToMiddle(currentItem);
    }

    public interface OnItemChangedListener {
        void onItemSelected(ArrayChartDataModel model, int position);
    }


}
