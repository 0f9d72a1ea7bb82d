/*
 * Lists groups, each with a name and a checkbox, backed by M_Group models that hold the checked
 * flag. When a checkbox changes, the row updates its model and then gathers every checked group,
 * in list order. It passes that list to OnCheckGroupListener together with the changed group and
 * its position. Rows are inflated fresh on every call.
 */
package net.fenrezo.xuelets.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.model.M_Group;
import net.fenrezo.xuelets.utils.UIUtils;

public class SelectWorderMainAdapter extends BaseAdapter {
    private List<M_Group> groups;
    private OnCheckGroupListener onCheckGroupListener;

    public SelectWorderMainAdapter(List<M_Group> pGroups) {
        groups = pGroups;
    }

    /**
     * Must be called before any checkbox changes, because the change handler calls the listener
     * without a null check.
     */
    public void setOnCheckCountListener(OnCheckGroupListener pOnCheckGroupListener) {
        onCheckGroupListener = pOnCheckGroupListener;
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Object getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        convertView = View.inflate(UIUtils.getContext(), R.layout.item_selectworker_main_list, null);
        TextView groupname = ((TextView) convertView.findViewById(R.id.tv_group_name));
        CheckBox cb = ((CheckBox) convertView.findViewById(R.id.cb_select));
        final M_Group m_group = groups.get(position);
        groupname.setText(m_group.getGroupname());
        // The saved state is applied before the listener is attached, so drawing a row never sends
        // a callback.
        cb.setChecked(m_group.isChecked());
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                m_group.setIsChecked(isChecked);
                // A new list is built on each change. For example, if groups 0 and 2 of three are
                // checked, it holds those two in that order.
                List<M_Group> selectGroupsList = new ArrayList<>();
                for (M_Group group : groups) {
                    if (group.isChecked()) {
                        selectGroupsList.add(group);
                    } else {
                        selectGroupsList.remove(group);
                    }
                }
                onCheckGroupListener.onCheckChange(m_group, position, selectGroupsList);
            }

        });


        return convertView;
    }

    public interface OnCheckGroupListener {
        void onCheckChange(M_Group m_group, int position, List<M_Group> selectGroups);
    }
}
