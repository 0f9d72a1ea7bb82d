/*
 * ItemTouchHelper callback for reordering a RecyclerView by vertical drag only. Swipe and
 * long-press dragging are off, so a drag has to be started through ItemTouchHelper.startDrag. Each
 * step is reported to RankAdapterTouchCallBack as adapter positions.
 */
package net.fenrezo.android.common.component;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;

/**
 * 排名列表、列表项可上下移动
 */
public class RankListTouchHelper extends ItemTouchHelper.Callback {

    RankAdapterTouchCallBack mCallBack;

    public RankListTouchHelper(RankAdapterTouchCallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        //不能滑动删除
        return false;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        //长按不能拖拽
        return false;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        //设置可以拖拽的方向：3 = 上 | 下
        return ItemTouchHelper.Callback.makeMovementFlags(3, 0);
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {

    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        // Reordering the data and notifying the adapter are left to mCallBack; returning true
        // tells ItemTouchHelper the move took place.
        mCallBack.onMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    public interface RankAdapterTouchCallBack {
        void onMove(int fromPosition, int toPosition);
    }
}
