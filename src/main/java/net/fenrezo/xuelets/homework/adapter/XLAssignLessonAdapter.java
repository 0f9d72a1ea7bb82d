/*
 * An expandable list of units as groups and their lessons as children, with plain TextViews built
 * in code for both levels. It tracks one selected lesson together with its unit and row view.
 * select clears the previous row's highlight before highlighting the new one. bindChildView calls
 * select again whenever the selected lesson is bound, so the highlight moves with the lesson to
 * whichever view now shows it.
 */
package net.fenrezo.xuelets.homework.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.media.resourceselect.model.M_Lesson;
import net.fenrezo.android.media.resourceselect.model.M_Unit;

public class XLAssignLessonAdapter extends BaseExpandableListAdapter<M_Unit, M_Lesson> {

    /**
     * At most one lesson is selected at a time. selectView is the row last used to show it and may
     * be null.
     */
    private M_Unit selectUnit;
    private M_Lesson selectLesson;
    private View selectView;

    public XLAssignLessonAdapter(Context context) {
        super(context);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        M_Unit group = getGroup(groupPosition);
        // A missing unit or a null lesson list counts as zero children.
        return group != null && group.getLessons() != null ? group.getLessons().size() : 0;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    protected View newChildView(Context context, int groupPosition, int childPosition, ViewGroup parent) {
        TextView textView = new TextView(context);
        textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(44)));
        textView.setPadding(DisplayUtil.dip2px(16), 0, DisplayUtil.dip2px(16), 0);
        textView.setBackgroundColor(clr_lesson_normal);
        textView.setTextSize(14);
        textView.setTextColor(0xff333333);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setSingleLine(true);
        return textView;
    }

    @Override
    protected View newGroupView(Context context, int groupPosition, ViewGroup parent) {
        TextView textView = new TextView(context);

        textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(32)));
        textView.setPadding(DisplayUtil.dip2px(16), 0, DisplayUtil.dip2px(16), 0);
        textView.setBackgroundColor(0xfff7f7f7);
        textView.setTextSize(11);
        textView.setTextColor(0xff999999);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setSingleLine(true);
        return textView;
    }

    @Override
    protected void bindChildView(View childView, int groupPosition, int childPosition, M_Lesson lesson) {
        ((TextView) childView).setText(lesson.getLessonname());
        // The comparison is by reference, so only the same M_Lesson instance counts as selected,
        // not an equal copy.
        boolean isSelect = selectLesson == lesson;
        // The background is set on every bind, so a view that earlier showed the selected lesson
        // returns to normal when bound to another lesson.
        childView.setBackgroundColor(isSelect ? clr_lesson_select : clr_lesson_normal);
        if (isSelect) {
            select(childView, groupPosition, childPosition);
        }
    }

    @Override
    protected void bindGroupView(View groupView, int groupPosition, M_Unit unit) {
        ((TextView) groupView).setText(unit.getUnitname());
    }

    @Override
    public M_Lesson getChild(int groupPosition, int childPosition) {
        M_Unit group = getGroup(groupPosition);
        // Returns null when the group is missing, when it has no lessons, or when childPosition is
        // at or past the end of the lesson list.
        if (group != null && group.getLessons() != null && group.getLessons().size() > childPosition) {
            return group.getLessons().get(childPosition);
        } else {
            return null;
        }
    }


    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Order matters here: the old view is reset before the fields are replaced, so passing the
     * same view again still leaves it highlighted. Passing a null view clears only the old
     * highlight, but the unit and lesson are still recorded.
     */
    public void select(View selectView, M_Unit selectUnit, M_Lesson selectLesson) {
        if (this.selectView != null) {
            this.selectView.setBackgroundColor(clr_lesson_normal);
        }
        this.selectView = selectView;
        this.selectUnit = selectUnit;
        this.selectLesson = selectLesson;
        if (selectView != null) {
            selectView.setBackgroundColor(clr_lesson_select);
        }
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


    private static final int clr_lesson_normal = 0xffffffff;
    private static final int clr_lesson_select = 0xffddefff;

    /**
     * Resolves the unit and lesson from their positions. A child position out of range gives null
     * from getChild, and that null becomes the selected lesson.
     */
    public void select(View itemView, int groupPosition, int childPosition) {
        select(itemView,
                getGroup(groupPosition),
                getChild(groupPosition, childPosition));

    }
}
