/*
 * Backs a list of M_Class entries held in mClasses, which starts empty. Each getView call inflates
 * a fresh item_select_for_circle row, finds its name TextView and returns the row as inflated.
 */
package net.fenrezo.xuelets.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.model.M_Class;
import net.fenrezo.xuelets.utils.UIUtils;

public class SelectForCircleAdapter extends BaseAdapter {

    private List<M_Class> mClasses = new ArrayList<>();

    @Override
    public int getCount() {
        // Equals the list size, which is zero when the list is empty.
        return mClasses.size() > 0 ? mClasses.size() : 0;
    }


    @Override
    public Object getItem(int position) {
        return mClasses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View itemView = View.inflate(UIUtils.getContext(), R.layout.item_select_for_circle, null);

        TextView tvName = (TextView) itemView.findViewById(R.id.tv_name_select);

        return itemView;
    }
}
