package net.fenrezo.xuelets.ui.activity.reappearclass;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.LinkedList;
import java.util.List;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.adapters.BlankViewHolder;
import net.fenrezo.xuelets.ui.adapters.HomeworkViewHolder;
import net.fenrezo.xuelets.ui.model.M_TaskItem;
import net.fenrezo.xuelets.ui.widget.custom.HomeworkView;
import net.fenrezo.xuelets.ui.widget.custom.ResourceView;

/**
 * Shows task items as homework rows, or one blank placeholder row while there are none.
 */
public class ReappearAdapter extends BaseAdapter implements ResourceView.ResourceViewListener {
    private HomeworkView.HomeworkViewListener listener;
    private Context context;

    public ReappearAdapter(Context context, HomeworkView.HomeworkViewListener listener) {
        this.context = context;
        this.listener = listener;
    }
    private List<M_TaskItem> taskItems = new LinkedList<>();

    public void addTaskItem(M_TaskItem taskItem) {
        taskItems.add(taskItem);
        notifyDataSetChanged();
    }

    /**
     * Appends in the given order, so pages added one after another stay in publish order. A null
     * list is not accepted; the caller checks for null before calling.
     */
    public void addTaskItems(List<M_TaskItem> taskItems) {
        this.taskItems.addAll(taskItems);
        notifyDataSetChanged();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }
    /**
     * How many items are in the data set represented by this Adapter.
     * An empty data set still counts one item, the blank placeholder.
     *
     * @return Count of items.
     */
    @Override
    public int getCount() {
        return taskItems.size() == 0 ? 1 : taskItems.size();
    }

    /**
     * Get the data item associated with the specified position in the data
     * set.
     *
     * @param position Position of the item whose data we want within the
     *                 adapter's data set.
     * @return The data at the specified position.
     */
    @Override
    public Object getItem(int position) {
        return taskItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, which agrees with hasStableIds returning false.
        return 0;
    }
    /**
     * Get the type of View that will be created by getView(int, View,
     * ViewGroup) for the specified item.
     *
     * @param position The position of the item within the adapter's data set
     *                 whose view type we want.
     * @return 0 for the blank placeholder, 1 for a homework item.
     */
    @Override
    public int getItemViewType(int position) {
        // The type depends on the whole list, not on the position. Every row is the placeholder
        // (0) or every row is a homework item (1), matching the two types counted below.
        return taskItems.size() == 0 ? 0 : 1;
    }

    /**
     * Shows a blank placeholder while there are no items, otherwise a homework
     * item, reusing convertView when its holder is of the matching type.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (taskItems.size() == 0) {
            BlankViewHolder blankViewHolder;
            // A recycled view may come from the other row type once the list changes between empty
            // and filled, so the tag class is checked before reuse.
            if (convertView == null || convertView.getTag() == null || !(convertView.getTag() instanceof BlankViewHolder)) {
                blankViewHolder = new BlankViewHolder();
                convertView = blankViewHolder.bindView(context);
                convertView.setTag(blankViewHolder);
            } else {
                blankViewHolder = (BlankViewHolder) convertView.getTag();
            }
            blankViewHolder.setData(R.mipmap.empty_icon_normal, "暂无课堂动态");
        } else {
            HomeworkViewHolder holder;
            if (convertView == null || convertView.getTag() == null || !(convertView.getTag() instanceof HomeworkViewHolder)) {
                holder = new HomeworkViewHolder();
                convertView = holder.bindView(context, listener);
                convertView.setTag(holder);
            } else {
                holder = (HomeworkViewHolder) convertView.getTag();
            }
            holder.setHomework(taskItems.get(position));
        }
        return convertView;
    }

    /**
     * @return the number of types of Views that will be created by {@link
     * #getView}.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Never reports empty, since the blank placeholder is shown instead.
     *
     * @return Whether or not the adapter is empty
     */
    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        super.unregisterDataSetObserver(observer);
    }

    @Override
    public boolean isEnabled(int position) {
        // Rows never take list clicks or selection. Interaction goes through the HomeworkView
        // listener passed to each row.
        return false;
    }

    @Override
    public void onClick(ResourceView view) {

    }
    public void removeAll() {
        taskItems.clear();
        notifyDataSetChanged();
    }
    @Override
    public void onCheckedChanged(ResourceView view, boolean isChecked) {

    }

    @Override
    public void onDelete(ResourceView view) {

    }
}
