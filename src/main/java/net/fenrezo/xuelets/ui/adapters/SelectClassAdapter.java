/*
 * Lists class names from M_Class entries in a ListView. Each row is a single TextView, reused
 * through a holder stored as the row's tag.
 */
package net.fenrezo.xuelets.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.M_Class;

public class SelectClassAdapter extends BaseAdapter {
    private Context context;
    /**
     * Starts empty, so getCount is 0 until addAll is called.
     */
    private List<M_Class> mClasslist = new ArrayList<>();


    public SelectClassAdapter( Context context) {
        this.context = context;
    }
    //添加班级
    public void addAll(List<M_Class> m_classes){
        // Appends in the given order and keeps duplicates. It does not call notifyDataSetChanged,
        // so an attached list shows the new rows only after it is refreshed.
        for (M_Class mc : m_classes){
            mClasslist.add(mc);
        }

    }

    @Override
    public int getCount() {
        return mClasslist != null ? mClasslist.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mClasslist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = holder.bindView();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Set on every call, so a recycled row always shows the class for the current position.
        holder.tvclasssname.setText(mClasslist.get(position).getClassname());
        return convertView;
    }


    private class ViewHolder {
        public TextView tvclasssname;
        public View bindView() {
            // Inflated with no parent. The list view lays the row out once getView returns it.
            View view = View.inflate(context, R.layout.item_select_class, null);
            tvclasssname = (TextView) view.findViewById(R.id.tv_classs_name);
            return view;
        }
    }
}
