/*
 * Keeps a list of M_Evaluation entries and shows each as a CommentViewForMomentCircle row.
 * add(List) swaps in the caller's list, add(M_Evaluation) inserts at the front, and remove deletes
 * one entry, each followed by notifyDataSetChanged. getView reuses rows through a holder kept in
 * the view tag.
 */
package net.fenrezo.xuelets.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.xuelets.ui.model.circle.M_Evaluation;
import net.fenrezo.xuelets.view.CommentViewForMomentCircle;

public class EvaluationsAdapter extends BaseAdapter {

    private List<M_Evaluation> dataList = new ArrayList<M_Evaluation>();
    Context mContext;

    public EvaluationsAdapter(Context context) {
        mContext = context;
    }

    /**
     * Stores the caller's list itself rather than a copy, so later changes the caller makes to
     * that list appear on the next refresh. Null is tolerated here because getCount then returns
     * 0.
     */
    public void add(List<M_Evaluation> list) {
        dataList = list;
        notifyDataSetChanged();
    }

    public void add(M_Evaluation value) {
        // Recreates the list if a previous add(List) set it to null.
        if (dataList == null) {
            dataList = new ArrayList<M_Evaluation>();
        }
        // Inserting at index 0 puts the newest evaluation at the top.
        dataList.add(0, value);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList != null ? dataList.size() : 0;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder(this);
            convertView = holder.bindView();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.setData(dataList.get(position));
        return convertView;
    }

    public void remove(M_Evaluation evaluation) {
        // Removes the first element equal to evaluation by its equals method. If nothing matches,
        // the list is unchanged but the view is still notified.
        dataList.remove(evaluation);
        notifyDataSetChanged();
    }

    static class ViewHolder {
        EvaluationsAdapter adapter;

        ViewHolder(EvaluationsAdapter adapter) {
            this.adapter = adapter;
        }

        CommentViewForMomentCircle commentViewForMomentCircle;

        public View bindView() {
            commentViewForMomentCircle = CommentViewForMomentCircle.create(adapter.mContext);
            // Rows are made non-clickable when they are created.
            commentViewForMomentCircle.setClickable(false);
            return commentViewForMomentCircle;
        }

        public void setData(M_Evaluation model) {

            // The view is null only if bindView has not yet run for this holder.
            if (commentViewForMomentCircle == null) {
                return;
            }
            commentViewForMomentCircle.setData(model);
        }


    }
}
