/*
 * Lists classes with a checkbox each and tracks multi-selection in two structures kept in step: an
 * ordered list returned by getSelected and a map keyed by class id used for membership checks.
 * Each method that changes the selection updates both together. Rows are inflated from a layout
 * and sized by the constructor's width and height, which default to full width and 34dp. bindView
 * reads the map, so checkboxes on recycled rows reflect the current selection.
 */
package net.fenrezo.xuelets.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.ensentol.adapter.BaseAdapter;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.M_Class;

public class XLMultiClassAdapter extends BaseAdapter<M_Class> {

    private static final int textColor = 0xFF333333;

    private class ViewHolder {
        CheckBox chk;
        TextView name;
    }

    AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT,
            AbsListView.LayoutParams.WRAP_CONTENT);
    /**
     * Keyed by class id, so membership means the same id rather than the same object; the list
     * keeps selection order.
     */
    private HashMap<String, M_Class> mSelectedMap = new HashMap<>();
    private List<M_Class> selected = new LinkedList<>();

    private int mHeight, mWidth;

    public List<M_Class> getSelected() {
        return selected;
    }

    public XLMultiClassAdapter(Context context) {
        // Delegates to the width constructor, which supplies the default 34dp height.
        this(context, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public XLMultiClassAdapter(Context context, int width) {
        this(context, width, DisplayUtil.dip2px(34));
    }

    public XLMultiClassAdapter(Context context, int width, int height) {
        super(context);
        mWidth = width;
        mHeight = height;
    }


    /**
     * An id already present is ignored; nothing is rebound, so visible checkboxes change only on
     * the next bind.
     */
    public void addSelect(M_Class mClass) {
        if (!mSelectedMap.containsKey(mClass.getClassid())) {
            selected.add(mClass);
            mSelectedMap.put(mClass.getClassid(), mClass);
        }
    }

    @Override
    protected void bindView(View convertView, int position, M_Class mClass) {

        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.name.setText(mClass.getClassname());
        // The checkbox is set from the map on every bind because rows are recycled.
        holder.chk.setChecked(mSelectedMap.containsKey(mClass.getClassid()));
    }

    /**
     * False for a null or empty list, otherwise true only if every item's id is in the map; for
     * example 3 classes with 2 selected gives false.
     */
    public boolean isSelectAll() {
        List<M_Class> classList = getItems();
        if (classList == null || classList.size() <= 0) {
            return false;
        }

        for (M_Class item : classList) {
            if (!mSelectedMap.containsKey(item.getClassid())) {
                return false;
            }
        }

        return true;
    }


    @Override
    protected View newView(Context context, int groupPosition, ViewGroup parent) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.class_item_for_assign, null);
        convertView.setLayoutParams(new AbsListView.LayoutParams(mWidth, mHeight));
        ViewHolder holder = new ViewHolder();
        holder.chk = (CheckBox) findViewById(convertView, R.id.chk);
        holder.name = (TextView) findViewById(convertView, R.id.name);
        convertView.setTag(holder);
        return convertView;
    }

    /**
     * Toggles by id and updates the row's checkbox directly without a rebind.
     */
    public void select(View convertView, M_Class mClass) {
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (mSelectedMap.containsKey(mClass.getClassid())) {
            // Removes the instance stored under that id, which is the one in the list, so this
            // works even when mClass is another object with the same id.
            M_Class toDeleted = mSelectedMap.get(mClass.getClassid());
            selected.remove(toDeleted);
            mSelectedMap.remove(mClass.getClassid());
            holder.chk.setChecked(false);

        } else {
            selected.add(mClass);
            mSelectedMap.put(mClass.getClassid(), mClass);
            holder.chk.setChecked(true);
        }
    }


    /**
     * Clears both structures; when true, every item is added in list order, then all rows are
     * rebound.
     */
    public void selectAll(boolean isSelectAll) {
        selected.clear();
        mSelectedMap.clear();
        if (isSelectAll) {
            selected.addAll(getItems());
            for (M_Class item : getItems()) {
                mSelectedMap.put(item.getClassid(), item);
            }
        }
        this.notifyDataSetChanged();
    }
}
