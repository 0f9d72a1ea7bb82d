/*
 * Fills list rows from M_WorkInfos entries, showing subject name, work content and publish time.
 * The row count is fixed rather than taken from the data, so getView binds a row only when
 * CommonUtil.isContain accepts the position and otherwise returns the row as inflated or as last
 * bound. Rows are recycled through a holder kept in the view's tag.
 */
package net.fenrezo.xuelets.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.M_WorkInfos;

public class WorkInfoAdapter extends BaseAdapter {
    public Context mContext;

    public WorkInfoAdapter(Context mContext) {
        this.mContext = mContext;
    }

    List<M_WorkInfos> mWorkInfoses = new ArrayList<>();

    public void addAll(List<M_WorkInfos> WorkInfoses) {
        // Keeps the caller's list itself, which may be null, and does not call
        // notifyDataSetChanged, so the caller has to refresh the list view.
        this.mWorkInfoses = WorkInfoses;
    }

    @Override
    public int getCount() {
        // Always ten rows, whatever the size of mWorkInfoses.
        return 10;
    }

    @Override
    public Object getItem(int i) {
        return CommonUtil.getItem(mWorkInfoses, i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder(this);
            view = holder.bindView();
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The data list may be shorter than the fixed count, so positions that fail this check are
        // left without new data.
        if (CommonUtil.isContain(mWorkInfoses, position)) {
            holder.setData(position);
        }
        return view;
    }

     class ViewHolder {
        private TextView mTv_week;
        private TextView mTv_date;
        private ImageView mIv_head;
        private TextView mTv_username;
        private TextView mTv_duty;
        private TextView mTv_time;
        private TextView mTv_workname;
        private TextView mTv_content;
        private ImageView mIv_state;

         final WorkInfoAdapter adapter;

         ViewHolder(WorkInfoAdapter adapter) {
             this.adapter = adapter;
         }
         public View bindView() {
             View inflate = View.inflate(adapter.mContext, R.layout.item_paper_workinfo,
                   null);
            mTv_week = (TextView) inflate.findViewById(R.id.tv_week);
            mTv_date = (TextView) inflate.findViewById(R.id.tv_date);
            mIv_head = (ImageView) inflate.findViewById(R.id.iv_head);
            mTv_username = (TextView) inflate.findViewById(R.id.tv_username);
            mTv_duty = (TextView) inflate.findViewById(R.id.tv_duty);
            mTv_time = (TextView) inflate.findViewById(R.id.tv_time);
            mTv_workname = (TextView) inflate.findViewById(R.id.tv_workname);
            mTv_content = (TextView) inflate.findViewById(R.id.tv_content);
            mIv_state = (ImageView) inflate.findViewById(R.id.iv_state);
             return inflate;
        }

         public void setData(int position) {

             // Guards against a null or empty list and a null entry; only the work name, content
             // and time views get text, the other looked-up views keep their layout contents.
             if (adapter.mWorkInfoses!=null&&adapter.mWorkInfoses.size()!=0) {
                 M_WorkInfos movies = adapter.mWorkInfoses.get(position);
                 if (movies != null) {
                     mTv_workname.setText(movies.getSubjectName());
                     mTv_content.setText(movies.getWorkContent());
                     mTv_time.setText(movies.getPubTime());
                 }
             }
         }
     }
}
