/*
 * Shows work entries in rows that reuse views through a ViewHolder. The row count does not depend
 * on the data. A row is filled only when its index has an entry, according to CommonUtil. Filling
 * sets the subject name, content and publish time; every other view keeps whatever the layout or
 * an earlier bind left there. The data list is replaced whole by addAll, which does not ask the
 * list to refresh.
 */
package net.fenrezo.xuelets.ui.adapters;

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
    private List<M_WorkInfos> mWorkInfoses;

    public WorkInfoAdapter(Context context) {
        this.mContext = context;
        mWorkInfoses = new ArrayList<>();
    }

    public void addAll(List<M_WorkInfos> workInfos) {
        // Swaps in the caller's list without copying it and without notifyDataSetChanged, so
        // on-screen rows change only when the caller triggers a refresh.
        this.mWorkInfoses = workInfos;
    }

    @Override
    public int getCount() {
        // Always reports ten rows, whatever the list holds: with three entries, rows three to nine
        // stay unfilled.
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
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            view = holder.bindView();
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Indexes with no entry skip setData, so a recycled view shown there keeps the text from
        // its earlier row.
        if (CommonUtil.isContain(mWorkInfoses, i)) {
            holder.setData(i);
        }
        return view;
    }


    private class ViewHolder {
        private TextView mTv_week;
        private TextView mTv_date;
        private ImageView mIv_head;
        private TextView mTv_username;
        private TextView mTv_duty;
        private TextView mTv_time;
        private TextView mTv_workname;
        private TextView mTv_content;
        private ImageView mIv_state;

        public View bindView() {
            // Inflated with no parent, so the ListView attaches it itself.
            View view = View.inflate(mContext, R.layout.item_work_info_content, null);
            mTv_week = (TextView) view.findViewById(R.id.tv_week_work_info);
            mTv_date = (TextView) view.findViewById(R.id.tv_date_work_info);
            mIv_head = (ImageView) view.findViewById(R.id.iv_head_work_info);
            mTv_username = (TextView) view.findViewById(R.id.tv_username_work_info);
            mTv_duty = (TextView) view.findViewById(R.id.tv_duty_work_info);
            mTv_time = (TextView) view.findViewById(R.id.tv_time_work_info);
            mTv_workname = (TextView) view.findViewById(R.id.tv_workname_work_info);
            mTv_content = (TextView) view.findViewById(R.id.tv_content_work_info);
            mIv_state = (ImageView) view.findViewById(R.id.iv_state_work_info);
            return view;
        }

        public void setData(int position) {
            // An empty list or a null entry leaves the row untouched instead of failing.
            if (!CommonUtil.isEmpty(mWorkInfoses)) {
                M_WorkInfos m_workInfos = mWorkInfoses.get(position);
                if (m_workInfos != null) {
                    mTv_workname.setText(m_workInfos.getSubjectName());
                    mTv_content.setText(m_workInfos.getWorkContent());
                    mTv_time.setText(m_workInfos.getPubTime());
                }
            }
        }
    }
}
