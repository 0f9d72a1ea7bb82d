/*
 * Lists circle posts in a ListView, and each row is a CircleItemView that gets the comment and
 * delete listeners passed to the constructor. When the list is empty, a single placeholder row
 * with an icon and a message is shown instead. It uses its own view type so recycled views of the
 * two kinds are kept apart. Posts can be swapped as a whole list or inserted one at a time at the
 * top.
 */
package net.fenrezo.xuelets.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.model.M_PostInfoList;
import net.fenrezo.xuelets.view.CircleItemView;

public class MomentCenterAdapter extends BaseAdapter {
    private List<M_PostInfoList> dataList = new ArrayList();
    View.OnClickListener commentBtnListener;
    View.OnClickListener deleteBtnListener;
    Context context;

    public MomentCenterAdapter(View.OnClickListener commentBtnListener,
                               View.OnClickListener deleteBtnListener,
                               Context context) {
        this.commentBtnListener = commentBtnListener;
        this.deleteBtnListener = deleteBtnListener;
        this.context = context;
    }

    public void add(List<M_PostInfoList> p) {
        // The caller's list becomes the backing list itself and is not copied.
        dataList = p;
        notifyDataSetChanged();
    }

    public void add(M_PostInfoList r) {
        if (dataList == null) {
            dataList = new ArrayList();
        }
        // Index 0 puts a new post at the top of the list.
        dataList.add(0, r);
        notifyDataSetChanged();
    }

    public int getCount() {
        // An empty list still yields one row, the placeholder; a null list yields none.
        return dataList == null ? 0 : Math.max(1, dataList.size());
    }

    public List<M_PostInfoList> getDataList() {
        return dataList;
    }

    public Object getItem(int position) {
        return dataList.get(position);
    }

    public long getItemId(int p1) {
        return p1;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the placeholder and type 1 is a post, which matches the two types reported
        // below.
        return dataList == null || dataList.isEmpty() ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    public View getView(int position, View v, ViewGroup p3) {
        if (dataList.size() == 0) {
            BlankViewHolder holder;
            // Checks the tag because a recycled view may come from the other view type.
            if (v != null && v.getTag() != null && (v.getTag() instanceof BlankViewHolder)) {
                holder = (BlankViewHolder) v.getTag();
            } else {
                holder = new BlankViewHolder();
                v = holder.bindView(context);
                v.setTag(holder);
            }
            holder.setData(R.drawable.p_icon_blank_comment_circle, "当前圈子没有任何动态");
        } else {
            ViewHolder holder;
            if (v == null) {
                holder = new ViewHolder();
                v = holder.bindView();
                v.setTag(holder);
            } else {
                // Relies on the view-type split, so a recycled view here always carries a post
                // ViewHolder tag.
                holder = (ViewHolder) v.getTag();
            }
            holder.reset(position);
        }
        return v;
    }

    public void removeAll() {
        if (dataList != null) {
            // The list object is kept and emptied, so the next notify shows the placeholder row.
            dataList.clear();
        }
    }

    class ViewHolder {

        private CircleItemView convertView;

        public View bindView() {
            convertView = new CircleItemView(context);
            return convertView;
        }

        /**
         * Looks up the post through the adapter's getItem and rebuilds the CircleItemView for that
         * position.
         */
        public void reset(int position) {
            if (convertView != null) {
                M_PostInfoList item = (M_PostInfoList) getItem(position);
                convertView.buid(item, position, commentBtnListener, deleteBtnListener, false);
            }
        }
    }
}
