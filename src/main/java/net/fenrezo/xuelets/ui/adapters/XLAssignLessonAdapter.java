/*
 * Lists units as groups and their lessons as children in an expandable list, with rows built as
 * TextViews in code. It keeps one selected lesson together with its unit and the view currently
 * painted in the selection colour. Binding resets each child's colour and re-runs select when the
 * bound lesson is the selected one, so the highlight follows the lesson as views are recycled.
 * Lessons are matched by reference, so a lesson object equal to the selected one but not the same
 * instance is not highlighted.
 */
package net.fenrezo.xuelets.ui.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import net.fenrezo.ensentol.adapter.BaseExpandableListAdapter;
import net.fenrezo.android.media.resourceselect.model.M_Lesson;
import net.fenrezo.android.media.resourceselect.model.M_Unit;

public class XLAssignLessonAdapter extends BaseExpandableListAdapter<M_Unit, M_Lesson> {

    private static final int clr_lesson_normal = 0xFFFFFFFF;
    private static final int clr_lesson_select = 0xFFDDEFFF;

    /**
     * The selection: unit, lesson and the one view now painted as selected, which may be null.
     */
    private M_Unit selectUnit;
    private M_Lesson selectLesson;
    private View selectView;

    public XLAssignLessonAdapter(Context context) {
        super(context);
    }

    @Override
    protected View newGroupView(Context context, int groupPosition, ViewGroup parent) {
        TextView root = new TextView(context);
        root.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) dip2px(32)));
        root.setPadding((int) dip2px(16), 0, (int) dip2px(16), 0);
        root.setBackgroundColor(0xFFF7F7F7);
        root.setTextSize(11);
        root.setTextColor(0xFF999999);
        root.setGravity(Gravity.CENTER_VERTICAL);
        root.setSingleLine(true);
        return root;
    }

    @Override
    protected void bindGroupView(View view, int groupPosition, M_Unit group) {
        TextView content = (TextView) view;
        content.setText(group.getUnitname());
    }

    @Override
    protected View newChildView(Context context, int groupPosition, int childPosition, ViewGroup parent) {
        TextView root = new TextView(context);
        root.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) dip2px(44)));
        root.setPadding((int) dip2px(16), 0, (int) dip2px(16), 0);
        root.setBackgroundColor(clr_lesson_normal);
        root.setTextSize(14);
        root.setTextColor(0xFF333333);
        root.setGravity(Gravity.CENTER_VERTICAL);
        root.setSingleLine(true);
        return root;
    }

    @Override
    protected void bindChildView(View view, int groupPosition, int childPosition, M_Lesson child) {
        TextView content = (TextView) view;
        content.setText(child.getLessonname());

        boolean isSelected = selectLesson == child;
        // Every bind sets the colour, since a recycled view may still be painted as the old
        // selection.
        view.setBackgroundColor(isSelected ? clr_lesson_select : clr_lesson_normal);
        if (isSelected) {
            // Moves the selection's view to this one. If the selected row scrolled off and its
            // view was reused for another lesson, that view was just painted normal, and select
            // now paints this view instead.
            select(view, groupPosition, childPosition);
        }
    }

    @Override
    public M_Lesson getChild(int groupPosition, int childPosition) {
        M_Unit group = getGroup(groupPosition);
        // A missing group, missing lessons or an index past the end gives null instead of
        // throwing; only the upper bound is checked.
        return group != null && group.getLessons() != null && group.getLessons().size() > childPosition ?
                group.getLessons().get(childPosition) : null;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        M_Unit group = getGroup(groupPosition);
        // A null group or null lesson list counts as zero children.
        return group != null && group.getLessons() != null ? group.getLessons().size() : 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public M_Unit getSelectUnit() {
        return selectUnit;
    }

    public M_Lesson getSelectLesson() {
        return selectLesson;
    }

    public View getSelectView() {
        return selectView;
    }

    public void select(View view, int groupPosition, int childPosition) {
        // Resolves positions to objects through getGroup and getChild, so out-of-range children
        // select a null lesson.
        select(view, getGroup(groupPosition), getChild(groupPosition, childPosition));
    }

    public void select(View selectView, M_Unit selectUnit, M_Lesson selectLesson) {
        // Unpaints the old view first; if it is the same view as the new one, it is repainted
        // below.
        if (this.selectView != null) {
            this.selectView.setBackgroundColor(clr_lesson_normal);
        }

        //记录选中的
        this.selectView = selectView;
        this.selectUnit = selectUnit;
        this.selectLesson = selectLesson;

        // A null view records the selection without painting anything; a later bind of that lesson
        // paints it.
        if (selectView != null) {
            selectView.setBackgroundColor(clr_lesson_select);
        }
    }

}
