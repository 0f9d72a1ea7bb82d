/*
 * Lists work-progress entries, one row per M_WorkInfo, showing subject with grade and semester,
 * the number of lessons, and the completion percentage. getView inflates a row only when no view
 * is recycled, stores the inner ViewHolder as the view's tag, and rebinds the text from the list
 * by position on every call.
 */
package net.fenrezo.xuelets.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.M_WorkInfo;

public class UserMagicWorkInfoAdapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater;
    private List<M_WorkInfo> mList;

    public UserMagicWorkInfoAdapter(Context context, List<M_WorkInfo> list) {
        mLayoutInflater = LayoutInflater.from(context);
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the list shows no rows.
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    private class ViewHolder {

        TextView tvTitle;
        TextView tvLesson;
        TextView tvStatus;

        View bindView() {
            // Inflated with no parent, so the XML layout parameters of the row root are not
            // resolved against the list.
            View convertView = mLayoutInflater.inflate(R.layout.user_magic_work_info_item, null);
            tvTitle = (TextView) convertView.findViewById(R.id.user_magic_work_log_item_title);
            tvLesson = (TextView) convertView.findViewById(R.id.user_magic_work_log_item_lesson);
            tvStatus = (TextView) convertView.findViewById(R.id.user_magic_work_log_item_status);

            return convertView;
        }

        public void setData(int position) {
            M_WorkInfo item = mList.get(position);

            // Grade and semester are joined without a separator; for example, "Math", "Grade 3"
            // and "Term 1" give "Math-Grade 3Term 1".
            tvTitle.setText(String.format("%s-%s%s", item.getSubjectName(), item.getGradeName(), item.getSemesterDesc()));
            tvLesson.setText(String.format("共 %s 个课时", item.getWorkAmount()));
            // The %% prints a literal percent sign, so a percent of "80" shows as 已完成 80%.
            tvStatus.setText(String.format("已完成 %s%%", item.getPercent()));
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // With nothing to recycle, a new row and holder are created and linked through setTag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = holder.bindView();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.setData(position);

        return convertView;
    }
}
