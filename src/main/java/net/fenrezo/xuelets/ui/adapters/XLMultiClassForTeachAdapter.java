/*
 * Multi-select list of classes, split into real classes (class type other than 1) and virtual
 * classes (class type 1). A row is a header whenever its class type differs from the row before
 * it, so each contiguous run of one type gets one header; a header row still shows and can be
 * checked for its own class, and adds a group title and a select-all toggle. The selection lives
 * in one shared list that select, addSelect and the select-all methods change, each of the last
 * two followed by notifyDataSetChanged so checkboxes and toggle labels are redrawn. getSelected
 * returns that live list itself.
 */
package net.fenrezo.xuelets.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import net.fenrezo.android.common.model.M_Class;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.ensentol.adapter.BaseAdapter;
import net.fenrezo.xuelets.R;

/**
 * 选择多班级的适配器
 */

public class XLMultiClassForTeachAdapter extends BaseAdapter<M_Class> {

    /**
     * Membership uses M_Class equality through contains and remove; addSelect skips duplicates,
     * while select toggles.
     */
    private List<M_Class> selected = new LinkedList<>();

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NORMAL = 1;

    private boolean mIsSelectRealAll;
    private boolean mIsSelectVirtualAll;

    public XLMultiClassForTeachAdapter(Context context) {
        super(context);
    }

    /**
     * Any class type whose string form is not "1", including values other than 0, counts as real.
     */
    private List<M_Class> getRealClass() {
        List<M_Class> realClassList = new ArrayList<>();
        for (M_Class mClass : getItems()) {
            if (!CommonUtil.isOne("" + mClass.getClassType())) {
                realClassList.add(mClass);
            }
        }
        return realClassList;
    }

    private List<M_Class> getVirtualClass() {
        List<M_Class> virtualClassList = new ArrayList<>();
        for (M_Class mClass : getItems()) {
            if (CommonUtil.isOne("" + mClass.getClassType())) {
                virtualClassList.add(mClass);
            }
        }
        return virtualClassList;
    }

    /**
     * An empty group counts as not all checked, so its toggle reads "全选"; otherwise every class of
     * the group must be in the selection.
     */
    private boolean isCheckAll(int classType) {
        List<M_Class> mClassList;
        if (CommonUtil.isOne(classType)) {
            mClassList = getVirtualClass();
        } else {
            mClassList = getRealClass();
        }
        return CommonUtil.isEmpty(mClassList) ? false : selected.containsAll(mClassList);
    }

    /**
     * Adding goes through addSelect, so classes already selected are not added twice; the list is
     * refreshed once, after the whole loop.
     */
    private void selectAll(boolean isChecked, List<M_Class> mClassList) {
        for (M_Class mClass : mClassList) {
            if (isChecked) {
                addSelect(mClass);
            } else {
                selected.remove(mClass);
            }
        }
        notifyDataSetChanged();
    }

    private void updateCheckAllText(HeaderViewHolder viewHolder, int type) {
        if (isCheckAll(type)) {
            viewHolder.tvSelect.setText("取消全选");
        } else {
            viewHolder.tvSelect.setText("全选");
        }
    }

    public void addSelect(M_Class mClass) {
        if (!selected.contains(mClass)) {
            selected.add(mClass);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        }
        boolean classTypeDiff = getItems().get(position - 1).getClassType() != getItems().get(position).getClassType();
        return classTypeDiff ? TYPE_HEADER : TYPE_NORMAL;
    }

    public List<M_Class> getSelected() {
        return selected;
    }

    @Override
    protected View newView(Context context, int position, ViewGroup parent) {
        View convertView;
        if (getItemViewType(position) == TYPE_HEADER) {
            HeaderViewHolder viewHolder = new HeaderViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.header_item_teach_upload, null);
            viewHolder.chk = (CheckBox) findViewById(convertView, R.id.chk);
            viewHolder.name = (TextView) findViewById(convertView, R.id.name);
            viewHolder.tvSelect = (TextView) findViewById(convertView, R.id.tv_selectAll);
            UIUtils.trySetRippleBg(viewHolder.tvSelect);
            View tvClickView = findViewById(convertView, R.id.teach_upload_item_view);
            UIUtils.trySetRippleBg(tvClickView);
            viewHolder.tvTittle = (TextView) findViewById(convertView, R.id.tv_assignTittle);
            convertView.setTag(viewHolder);
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.class_item_for_teach_upload, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.chk = (CheckBox) findViewById(convertView, R.id.chk);
            viewHolder.name = (TextView) findViewById(convertView, R.id.name);
            UIUtils.trySetRippleBg(convertView);
            convertView.setTag(viewHolder);
        }
        return convertView;
    }

    /**
     * Toggles one class: removes it if selected, otherwise adds it, then refreshes the whole list.
     */
    public void select(View view, M_Class mClass) {
        if (selected.contains(mClass)) {
            selected.remove(mClass);
        } else {
            selected.add(mClass);
        }
        notifyDataSetChanged();
    }

    public void selectRealAll(boolean isSelectAll) {
        selectAll(isSelectAll, getRealClass());
    }

    public void selectVirtualAll(boolean isSelectAll) {
        selectAll(isSelectAll, getVirtualClass());
    }

    @Override
    protected void bindView(View convertView, final int position, final M_Class data) {
        if (getItemViewType(position) == TYPE_HEADER) {
            final HeaderViewHolder viewHolder = (HeaderViewHolder) convertView.getTag();
            viewHolder.name.setText(data.getClassname());
            viewHolder.chk.setChecked(selected.contains(data));
            if (CommonUtil.isOne("" + data.getClassType())) {
                viewHolder.tvTittle.setText("走班制班级");
            } else {
                viewHolder.tvTittle.setText("默认班级");
            }
            // Each tap inverts the group's current state: if every class in the group is selected,
            // all are deselected, otherwise all are selected. The refresh that follows rebinds
            // this header and updates its label.
            viewHolder.tvSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean selectAll = !isCheckAll(data.getClassType());
                    if (CommonUtil.isOne("" + data.getClassType())) {
                        selectVirtualAll(selectAll);
                    } else {
                        selectRealAll(selectAll);
                    }
                }
            });
            updateCheckAllText(viewHolder, data.getClassType());
        } else {
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            viewHolder.name.setText(data.getClassname());
            viewHolder.chk.setChecked(selected.contains(data));
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }


    private class ViewHolder {
        CheckBox chk;
        TextView name;
    }

    private class HeaderViewHolder {
        CheckBox chk;
        TextView name;
        TextView tvTittle;
        TextView tvSelect;
    }
}
