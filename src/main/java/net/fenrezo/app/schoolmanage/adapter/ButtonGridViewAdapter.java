/*
 * Single-choice grid of checkbox buttons over an IdNameModel list. The checked flag lives on the
 * models. A tap clears every flag, sets the tapped one and redraws, so exactly one item ends up
 * checked.
 */
package net.fenrezo.app.schoolmanage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import java.util.ArrayList;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.model.IdNameModel;

public class ButtonGridViewAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<IdNameModel> mArrayList;

    public ButtonGridViewAdapter(ArrayList<IdNameModel> arrayList, Context context) {
        this.mArrayList = arrayList;
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return mArrayList == null ? 0 : mArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the model; callers read models through getObjects.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private void clearChecked() {
        if (CommonUtil.isEmpty(mArrayList)) {
            return;
        }
        for (IdNameModel model : mArrayList) {
            model.setCheck(false);
        }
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
        // New views are inflated and tagged with a holder; recycled views reuse the holder from
        // their tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.sm_subject_check_button, parent, false);
            holder = new CheckBoxViewHolder();
            holder.mCheckBox = (CheckBox) convertView;
            convertView.setTag(holder);
        } else {
            holder = (CheckBoxViewHolder) convertView.getTag();
        }

        final IdNameModel idNameModel = mArrayList.get(position);
        holder.mCheckBox.setText(idNameModel.getName());
        holder.mCheckBox.setChecked(idNameModel.isCheck());
        refreshTextColor(holder.mCheckBox, idNameModel.isCheck());
        // The listener is set again on every bind so a recycled view acts on its current item;
        // tapping the checked item leaves it checked, so there is no deselect.
        holder.mCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearChecked();
                idNameModel.setCheck(true);
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    /**
     * Clears and refills the same list given to the constructor, so that list must be non-null and
     * callers holding it see the change.
     */
    public void setNewData(ArrayList<IdNameModel> list) {
        this.mArrayList.clear();
        this.mArrayList.addAll(list);
        notifyDataSetChanged();
    }

    private void refreshTextColor(CheckBox checkBox, boolean isChecked) {
        // Checked buttons use white text and others color212121, matching the checked flag set on
        // the line above.
        checkBox.setTextColor(mContext.getResources().getColor(isChecked ? android.R.color.white : R.color.color212121));
    }
}
