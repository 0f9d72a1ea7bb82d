/*
 * Lists class names in a list view, with one TextView row per M_Class.
 */
package net.fenrezo.xuelets.adapters;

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
    private List<M_Class> mClasslist = new ArrayList<>();
    Context context;

    public SelectClassAdapter(Context context) {
        this.context = context;
    }

    /**
     * Appends to the current list and does not call notifyDataSetChanged, so the caller must
     * refresh the list to show new entries. Calling it twice adds the classes twice.
     */
    public void addAll(List<M_Class> classlist) {
        for (M_Class mc : classlist) {
            mClasslist.add(mc);
        }
    }

    @Override
    public int getCount() {
        // mClasslist is set once when the object is built and never reassigned, so the null branch
        // cannot be taken.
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
        // A recycled view is assumed to carry the ViewHolder tag set when it was inflated, since
        // this adapter uses only one row type.
        ViewHolder viewholder;
        if (convertView == null) {
            viewholder = new ViewHolder();
            convertView = viewholder.bindView();
            convertView.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) convertView.getTag();
        }
        viewholder.tvclasssname.setText(mClasslist.get(position).getClassname());
        return convertView;
    }

    /**
     * Keeps the inflated row's class-name TextView, so rebinding only sets the text.
     */
    class ViewHolder {
        public TextView tvclasssname;

        public View bindView() {
            View contentView = View.inflate(context, R.layout.adapter_select_calss, null);
            tvclasssname = (TextView) contentView.findViewById(R.id.tv_class);
            return contentView;
        }

    }
}
