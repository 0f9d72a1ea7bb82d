/*
 * Lists entries as group headings and checkable rows, tracking the picked entries by class id in
 * mSelectedMap. A class id of "0" marks a heading, which has its own layout and can never be
 * selected. select toggles one entry and keeps entries of type 8 or 13 alone: choosing one clears
 * the rest, and choosing any other type drops it again. Rows read mSelectedMap on every bind, so
 * the refresh after a change updates all checkboxes.
 */
package net.fenrezo.space.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;

import java.util.HashMap;

import net.fenrezo.android.common.model.M_Class;
import net.fenrezo.ensentol.adapter.BaseAdapter;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.app.space.R;

public class CircleShareRangeAdapter extends BaseAdapter<M_Class> {

    public String personalSpaceId; //用于存储，组合时，个人空间的ID
    /**
     * Keyed by class id, so it holds one entry per id; addSelect, select and selectAll all write
     * it.
     */
    public HashMap<String, M_Class> mSelectedMap = new HashMap<>();

    public CircleShareRangeAdapter(Context context) {
        super(context);
    }

    /**
     * Adds the item without the type 8/13 rules and without a refresh; an id already present keeps
     * its first item.
     */
    public void addSelect(M_Class item) {
        if (!mSelectedMap.containsKey(item.getClassid())) {
            mSelectedMap.put(item.getClassid(), item);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return "0".equals(mList.get(position).getClassid()) ? 0 : 1;
    }

    @Override
    protected View newView(Context context, int position, ViewGroup parent) {
        View convertView;
        if (getItemViewType(position) == 0) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_share_range_group, null);
            GroupViewHolder holder = new GroupViewHolder();
            holder.name = findViewById(convertView, R.id.tv_share_range_name);
            convertView.setTag(holder);
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_share_range, null);
            ViewHolder holder = new ViewHolder();
            holder.chk = findViewById(convertView, R.id.cb_share_range);
            holder.name = findViewById(convertView, R.id.tv_share_range);
            convertView.setTag(holder);
        }
        return convertView;
    }

    /**
     * Example: with A (type 3) selected, selecting P (type 8) clears the map and records P, and
     * the toggle then adds it, leaving {P}. Selecting B (type 2) next removes P, resets
     * personalSpaceId and adds B, leaving {B}.
     */
    public void select(@Nullable View view, @Nullable M_Class item) {
        if (item == null || "0".equals(item.getClassid())) {
            return;
        }
        // A null view is allowed, and the checkbox then changes only through the final refresh. A
        // non-null view must be a checkable row, because its tag is cast to ViewHolder.
        ViewHolder holder = null;
        if (view != null) {
            holder = (ViewHolder) view.getTag();
        }

        /*判断是否需要清空之前所选的*/
        if (!TextUtils.isEmpty(personalSpaceId) &&
                8 != ConvertUtil.toInt(item.getType()) && 13 != ConvertUtil.toInt(item.getType())) {
            //如果已经选择的是用户空间，且当前选择的不是用户空间
            mSelectedMap.remove(personalSpaceId);
            personalSpaceId = "";
        } else if (!mSelectedMap.containsKey(item.getClassid()) && (8 == ConvertUtil.toInt(item.getType()) || 13 == ConvertUtil.toInt(item.getType()))) {
            //如果当前需要选择的是尚未选中的用户空间
            mSelectedMap.clear();
            personalSpaceId = item.getClassid();
        }


        boolean isSelect;
        if (mSelectedMap.containsKey(item.getClassid())) {
            mSelectedMap.remove(item.getClassid());
            isSelect = false;
        } else {
            mSelectedMap.put(item.getClassid(), item);
            isSelect = true;
        }

        if (holder != null) {
            holder.chk.setChecked(isSelect);
        }
        notifyDataSetChanged();
    }

    /**
     * Calls select once per value with no view. Entries already selected are toggled off, and
     * HashMap iteration order decides which type 8 or 13 entry remains; each call also refreshes
     * the list.
     */
    public void selectAll(@NonNull HashMap<String, M_Class> list) {
        for (M_Class data : list.values()) {
            select(null, data);
        }
    }

    @Override
    protected void bindView(View view, int position, M_Class item) {
        // Checkable rows show a prefix chosen by type (none for other types) followed by the class
        // name; append keeps the prefix set just before it.
        if (getItemViewType(position) == 1) {
            ViewHolder holder = (ViewHolder) view.getTag();
            holder.chk.setChecked(mSelectedMap.containsKey(item.getClassid()));
            if ("3".equals(item.getType())) {
                holder.name.setText("教师圈 - ");
            } else if ("13".equals(item.getType())) {
                holder.name.setText("工作圈 - ");
            } else if ("2".equals(item.getType())) {
                holder.name.setText("学校圈 - ");
            } else if ("15".equals(item.getType())) {
                holder.name.setText("走班制班级 - ");
            } else {
                holder.name.setText("");
            }
            holder.name.append(item.getClassname());
        } else {
            GroupViewHolder holder = (GroupViewHolder) view.getTag();
            holder.name.setText(item.getClassname());
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }


    private class ViewHolder {
        AppCompatCheckBox chk;
        TextView name;
    }

    private class GroupViewHolder {
        TextView name;
    }
}
