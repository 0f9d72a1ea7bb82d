/*
 * Feeds a list view with circle posts, drawing each one through a CircleItemView, or a single
 * placeholder row when the list is empty. The post list given to the constructor is held by
 * reference, so insertFirst, removeAll and getDataList all act on the caller's own list. Two view
 * types keep recycled rows apart: type 0 for the placeholder and type 1 for posts. getView chooses
 * the same branch from the list size.
 */
package net.fenrezo.xuelets.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

import net.fenrezo.xuelets.R;
import net.fenrezo.space.model.M_PostInfoList;
import net.fenrezo.xuelets.ui.widget.custom.CircleItemView;

public class MomentCenterAdapter extends BaseAdapter {

    private View.OnClickListener commentBtnListener;
    private View.OnClickListener deleteBtnListener;
    private List<M_PostInfoList> dataList;
    private Context context;

    public MomentCenterAdapter(List<M_PostInfoList> dataList, View.OnClickListener commentBtnListener,
                               View.OnClickListener deleteBtnListener, Context context) {
        this.commentBtnListener = commentBtnListener;
        this.deleteBtnListener = deleteBtnListener;
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        // A null list shows nothing, an empty one shows one placeholder row, and otherwise there
        // is one row per post: null gives 0, empty gives 1, three posts give 3.
        return dataList == null ? 0 : Math.max(1, dataList.size());
    }

    public List<M_PostInfoList> getDataList() {
        return dataList;
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return (dataList != null && !dataList.isEmpty()) ? 1 : 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (dataList.size() == 0) {
            BlankViewHolder holder;
            // A recycled view is reused only if its tag is a BlankViewHolder, so a view left over
            // from a post row gets a fresh placeholder view instead.
            if (convertView == null || convertView.getTag() == null || !(convertView.getTag() instanceof BlankViewHolder)) {
                holder = new BlankViewHolder();
                convertView = holder.bindView(context);
                convertView.setTag(holder);
            } else {
                holder = (BlankViewHolder) convertView.getTag();
            }
            holder.setData(R.mipmap.empty_icon_normal, "当前圈子没有任何动态");
        } else {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = holder.bindView();
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.reset(position);
        }

        return convertView;
    }

    /**
     * Puts the new post at the top and redraws at once; the list must be non-null here.
     */
    public void insertFirst(M_PostInfoList postInfoList) {
        dataList.add(0, postInfoList);
        notifyDataSetChanged();
    }

    /**
     * Empties the shared list but does not call notifyDataSetChanged, so the view redraws only
     * when a caller notifies it.
     */
    public void removeAll() {
        if (dataList != null) {
            dataList.clear();
        }
    }

    /**
     * Owns the CircleItemView it creates; reset does nothing until bindView has run.
     */
    private class ViewHolder {

        private CircleItemView convertView;

        public View bindView() {
            convertView = new CircleItemView(context);
            return convertView;
        }

        /**
         * Reads the post at this position through getItem and rebuilds the item view with both
         * button listeners.
         */
        public void reset(int position) {
            if (convertView != null) {
                M_PostInfoList postInfoList = (M_PostInfoList) getItem(position);
                convertView.buid(postInfoList, position, commentBtnListener, deleteBtnListener, false);
            }
        }
    }
}
