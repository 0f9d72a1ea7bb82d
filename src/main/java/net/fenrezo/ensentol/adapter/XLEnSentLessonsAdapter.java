/*
 * Expandable list of units, each holding lesson tags as its children. The child count and the
 * lookup both read the unit's tag list and treat a missing list as empty. One lesson can be marked
 * by group and child index, and every child bind compares its position with that mark to set the
 * selected look. The separate unit and tag fields are only stored and returned; binding never
 * reads them.
 */
package net.fenrezo.ensentol.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.fenrezo.ensentol.R;
import net.fenrezo.ensentol.model.M_LocateTag;
import net.fenrezo.ensentol.model.M_UnitInfo;

public class XLEnSentLessonsAdapter extends BaseExpandableListAdapter<M_UnitInfo, M_LocateTag>
{
    /**
     * -1 in either index means no lesson is selected.
     */
    private int mSelectGroupIndex=-1;
    private int mSelectChildIndex=-1;
    
    public XLEnSentLessonsAdapter(Context context) {
        super(context);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        M_UnitInfo unit = getGroup(groupPosition);
        if(unit != null && unit.getLocateTags() != null)
            return unit.getLocateTags().size();
        return 0;
    }

    /**
     * Returns the tag stored by setLocateTag; it has no link to the selection indices.
     */
    public M_LocateTag getLocateTag() {
        return locateTag;
    }

    public M_UnitInfo getUnitInfo() {
        return unitInfo;
    }

    @Override
    protected View newChildView(Context context, int groupPosition, int childPosition, ViewGroup parent) {
        // Inflated with no parent; the holder is stored as the view's tag so bindChildView can
        // reach the text view when the row is recycled.
        View view = LayoutInflater.from(context).inflate(R.layout.en_sent_item_lesson, null);
        LessonViewHolder holder = new LessonViewHolder();
        holder.textView = findViewById(view, R.id.lesson_name);
        view.setTag(holder);
        return view;
    }

    @Override
    protected View newGroupView(Context context, int groupPosition, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.en_sent_item_unit, null);
        UnitViewHolder holder = new UnitViewHolder();
        holder.textView = findViewById(view, R.id.unit_name);
        view.setTag(holder);
        return view;
    }

    public void setLocateTag(M_LocateTag locateTag) {
        this.locateTag = locateTag;
    }
    
    /**
     * Only stores the indices; rows show the change the next time they are bound.
     */
    public void setSelectIndex(int groupIndex,int childIndex){
    	mSelectGroupIndex=groupIndex;
    	mSelectChildIndex=childIndex;
    }

    public void setUnitInfo(M_UnitInfo unitInfo) {
        this.unitInfo = unitInfo;
    }

    @Override
    protected void bindChildView(View view, int groupPosition, int childPosition, M_LocateTag locateTag) {
        LessonViewHolder holder = (LessonViewHolder) view.getTag();
        M_UnitInfo group = getGroup(groupPosition);
        if (locateTag != null && group != null) {
            holder.textView.setText(locateTag.getTagName());
            // Both indices must be non-negative and match this row, so a group index that matches
            // paired with a child index of -1 selects nothing.
            boolean isSelect = mSelectGroupIndex>=0 && mSelectChildIndex>=0 && mSelectGroupIndex == groupPosition && mSelectChildIndex == childPosition;
            holder.textView.setSelected(isSelect);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Unselected rows are reset to elevation 0 and offset 0 because recycled views may
                // still carry a previous selection; both properties are touched only on Lollipop
                // and later.
                view.setElevation(isSelect ? 16 : 0);
                view.setTranslationY(isSelect ? 4 : 0);
            }
        }
    }

    @Override
    protected void bindGroupView(View view, int groupPosition, M_UnitInfo group) {
        UnitViewHolder holder = (UnitViewHolder) view.getTag();
        if (group != null) {
            holder.textView.setText(group.getUnitName());
        }
    }

    @Override
    public M_LocateTag getChild(int groupPosition, int childPosition) {
        M_UnitInfo group = getGroup(groupPosition);
        M_LocateTag locateTag = null;
        // A missing tag list or a position past its end yields null, which bindChildView then
        // skips.
        if(group != null && group.getLocateTags() != null && childPosition < group.getLocateTags().size())
            locateTag = group.getLocateTags().get(childPosition);
        return locateTag;
    }

    class UnitViewHolder {
        TextView textView;
    }

    public class LessonViewHolder implements View.OnClickListener {
        TextView textView;

        LessonViewHolder() {
        }

        public void setPreview(boolean preview) {
            textView.setSelected(preview);
        }

        @Override
        public void onClick(View v) {
        }
    }

    private M_LocateTag locateTag;

    private M_UnitInfo unitInfo;

    /**
     * Ids come from hashCode in the base class, so they are not declared stable.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
