/*
 * Multi-select list of checkbox buttons over IdNameModel items, where the item with id "ALL_ID" at
 * index 0 acts as select-all. The checked flags live on the models. A tap toggles one model, then
 * either applies that state to every item or recomputes the select-all entry, and redraws.
 */
package net.fenrezo.app.schoolmanage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import java.util.ArrayList;

import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.model.IdNameModel;

public class CheckBoxListAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<IdNameModel> mArrayList;

    public CheckBoxListAdapter(ArrayList<IdNameModel> arrayList, Context context) {
        this.mArrayList = arrayList;
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mArrayList == null ? 0 : mArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Used only when select-all is tapped; it also resets the select-all entry to the same value.
     */
    private void checkAll(boolean isChecked) {
        for (IdNameModel idNameModel : mArrayList) {
            idNameModel.setCheck(isChecked);
        }
    }

    /**
     * Counts checked items other than the select-all entry and checks index 0 only when all of
     * them are checked. For example, with select-all plus 4 items and 4 checked, count 4 equals 5
     * - 1, so it is checked; unchecking one gives 3 and clears it. The list must be non-empty with
     * select-all at index 0.
     */
    private void setCheckAllButton() {
        int count = 0;
        for (IdNameModel idNameModel : mArrayList) {
            if (idNameModel.isCheck() && !"ALL_ID".equals(idNameModel.getId())) {
                count++;
            }
        }

        mArrayList.get(0).setCheck(count == getCount() - 1);  // 默认第一个是全选
    }

    public ArrayList<IdNameModel> getObjects() {
        return mArrayList;
    }

    public class CheckBoxViewHolder {
        public CheckBox mCheckBox;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckBoxViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.sm_grade_check_button, parent, false);
            holder = new CheckBoxViewHolder();
            holder.mCheckBox = (CheckBox) convertView;
            convertView.setTag(holder);
        } else {
            holder = (CheckBoxViewHolder) convertView.getTag();
        }

        final IdNameModel idNameModel = mArrayList.get(position);
        holder.mCheckBox.setText(idNameModel.getName());
        holder.mCheckBox.setChecked(idNameModel.isCheck());
        holder.mCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles from the model's flag, not the widget's, so the view state cannot drift
                // from the data.
                boolean isChecked = !idNameModel.isCheck();
                idNameModel.setCheck(isChecked);

                // Tapping select-all pushes its new state to every item; any other tap only
                // updates the select-all entry.
                if ("ALL_ID".equals(idNameModel.getId())) {
                    checkAll(isChecked);
                } else {
                    setCheckAllButton();
                }

                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    /**
     * Replaces the contents of the constructor's list in place, so that list must be non-null, and
     * the new list should again start with the select-all entry.
     */
    public void setNewData(ArrayList<IdNameModel> list) {
        this.mArrayList.clear();
        this.mArrayList.addAll(list);
        notifyDataSetChanged();
    }
}
