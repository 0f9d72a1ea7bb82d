/*
 * Wraps the base list adapter so a RecyclerView can show one optional header view at position 0
 * and one optional footer view at the last position around the data rows. Item count, view type
 * and binding all shift by the header. With three data items plus both views, the count is 5:
 * position 0 is the header, 4 is the footer, and 1 to 3 bind data items 0 to 2. Header and footer
 * rows get holders that bind nothing. The linear flags make those rows fill a whole row in grid
 * and staggered grid layouts.
 */
package net.fenrezo.android.extension.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.List;

public class HeadFootRecyclerAdapter<T> extends EfficientRecyclerAdapter<T> {


    // 头部视图 占用的类型
    private static final int HEAD_VIEW_TYPE = 3300;
    // 头部需要占一行
    private boolean mIsHeadViewLinear = false;
    // 脚部视图 占用的类型
    private static final int FOOT_VIEW_TYPE = 3301;
    // 需要占一行
    private boolean mIsFootViewLinear = false;

    /**
     * Null means no header; the same View instance is handed to the holder created for the header
     * type.
     */
    private View mHeadView;
    private View mFootView;

    public HeadFootRecyclerAdapter(List<T> dataList) {
        super(dataList);
    }

    public HeadFootRecyclerAdapter(int itemViewResId,
                                   Class<? extends EfficientViewHolder<? extends T>> viewHolderClass, List<T> dataList) {
        super(itemViewResId, viewHolderClass, dataList);
    }

    /**
     * True only when the position holds the header or footer and the matching linear flag is set.
     */
    private boolean isFixedViewLinear(int position) {
        int viewType = getItemViewType(position);
        return (mIsHeadViewLinear && viewType == HEAD_VIEW_TYPE) || (mIsFootViewLinear && viewType == FOOT_VIEW_TYPE);
    }


    @Override
    public int getItemCount() {
        int itemCount = super.getItemCount();
        if (mHeadView != null) {
            itemCount += 1;
        }
        if (mFootView != null) {
            itemCount += 1;
        }
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        if (mHeadView != null && position == 0) {
            return HEAD_VIEW_TYPE;
        }
        // The footer check runs after the header check, so with an empty list and both views,
        // position 0 is the header and position 1 the footer.
        if (mFootView != null && position == getItemCount() - 1) {
            return FOOT_VIEW_TYPE;
        }
        return super.getItemViewType(position);
    }

    public int getRealCount() {
        return super.getItemCount();
    }

    /**
     * Maps an adapter position to an index in the data list; it returns -1 for the header, which
     * onBindViewHolder never passes on.
     */
    public int getRealPosition(int position) {
        return mHeadView != null ? position - 1 : position;
    }

    public boolean hasFootView() {
        return mFootView != null;
    }


    public boolean hasHeadView() {
        return mHeadView != null;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The span lookup is installed only when a flag is already set and the manager is a
        // GridLayoutManager at attach time, so the linear setters must be called before attaching.
        if ((mIsHeadViewLinear || mIsFootViewLinear) && recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            final GridLayoutManager.SpanSizeLookup oldLookup = gridLayoutManager.getSpanSizeLookup();
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (isFixedViewLinear(position)) {
                        return gridLayoutManager.getSpanCount();
                    }
                    // Other positions keep the span the previous lookup gave, or one cell if there
                    // was none.
                    return oldLookup != null ? oldLookup.getSpanSize(position) : 1;
                }
            });
            gridLayoutManager.setSpanCount(gridLayoutManager.getSpanCount());
        }

    }

    public void removeFootView() {
        if (!hasFootView()) {
            return;
        }
        mFootView = null;
        notifyDataSetChanged();
    }

    public void removeHeadView() {
        if (!hasHeadView()) {
            return;
        }
        this.mHeadView = null;
        notifyDataSetChanged();
    }

    public void setFootView(View footView) {
        this.mFootView = footView;
        notifyDataSetChanged();
    }

    public void setFootViewLinear(boolean footViewLinear) {
        mIsFootViewLinear = footViewLinear;
    }

    public void setHeadView(View headView) {
        this.mHeadView = headView;
        notifyDataSetChanged();
    }

    public void setHeadViewLinear(boolean headViewLinear) {
        mIsHeadViewLinear = headViewLinear;
    }

    @Override
    public void onBindViewHolder(EfficientViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        // Header and footer rows have nothing to bind; a data row whose base type equalled one of
        // these two constants would also be skipped here.
        if (viewType == HEAD_VIEW_TYPE || viewType == FOOT_VIEW_TYPE) {
            return;
        }
        super.onBindViewHolder(holder, getRealPosition(position));
    }

    @Override
    public EfficientViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // If the view was removed but a holder is still requested for its type, creation falls
        // back to the base adapter.
        if (viewType == HEAD_VIEW_TYPE && mHeadView != null) {
            return new EfficientViewHolder(mHeadView) {
                @Override
                protected void updateView(Context context, Object data) {

                }

            };
        } else if (viewType == FOOT_VIEW_TYPE && mFootView != null) {
            return new EfficientViewHolder(mFootView) {
                @Override
                protected void updateView(Context context, Object data) {

                }

            };
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onViewAttachedToWindow(EfficientViewHolder holder) {
        super.onViewAttachedToWindow(holder);

        // Staggered grids have no span lookup, so full width is set on the holder's layout params
        // when it is attached.
        if (isFixedViewLinear(holder.getLayoutPosition())) {

            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp != null
                    && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
                p.setFullSpan(true);
            }
        }

    }

}
