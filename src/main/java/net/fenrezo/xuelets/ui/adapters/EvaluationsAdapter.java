/*
 * Feeds a scrolling list of evaluations, each row being one CommentViewForMomentCircle created by
 * a ViewHolder that is stored as the row's tag and reused when the list recycles rows. The data
 * can be replaced as a whole, grown one item at a time at the top, or shrunk by removing an item.
 * Each of these changes calls notifyDataSetChanged so the list redraws.
 */
package net.fenrezo.xuelets.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.xuelets.ui.model.circle.M_Evaluation;
import net.fenrezo.xuelets.ui.widget.custom.CommentViewForMomentCircle;

public class EvaluationsAdapter extends BaseAdapter {


    private List<M_Evaluation> dataList=new ArrayList<>();
    private Context mContext;

    public EvaluationsAdapter(Context context) {
        mContext=context;
    }

    public void add(List<M_Evaluation> data) {
        // The caller's list object itself is kept, so later add and remove calls change that same
        // list. A null list is accepted, and getCount then reports zero rows.
        dataList=data;
        notifyDataSetChanged();
    }
    public void add(M_Evaluation data) {
        if (dataList==null) {
            dataList=new ArrayList<>();
        }
        // Inserting at index 0 puts the newest evaluation first: with two items already shown, the
        // new one becomes position 0 and the others move to 1 and 2.
        dataList.add(0,data);
        notifyDataSetChanged();
    }
    public int getCount() {
        return dataList != null ? dataList.size() : 0;
    }

    public Object getItem(int position) {
        return dataList.get(position);
    }

    public long getItemId(int position) {
        // Ids are plain positions, so an item's id shifts whenever something is prepended or
        // removed above it.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = holder.bindView();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Runs on every call, new or recycled row, so a reused view never keeps the previous
        // evaluation.
        holder.setData(dataList.get(position));
        return convertView;
    }
    public void remove(M_Evaluation evaluation) {
        dataList.remove(evaluation);
        notifyDataSetChanged();
    }

    private class ViewHolder {
        CommentViewForMomentCircle commentViewForMomentCircle;

        public View bindView() {
            commentViewForMomentCircle= CommentViewForMomentCircle.create(mContext);
            commentViewForMomentCircle.setClickable(false);
            return  commentViewForMomentCircle;
        }

        public void setData(M_Evaluation evaluation) {
            if (commentViewForMomentCircle!=null) {
                commentViewForMomentCircle.setData(evaluation);
            }
        }
    }
}
