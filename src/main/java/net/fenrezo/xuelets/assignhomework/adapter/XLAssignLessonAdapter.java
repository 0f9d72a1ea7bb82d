/*
 * Backs an expandable list in which each unit is a group and its lessons are the children. It also
 * tracks one selected lesson, with its unit and the row view showing it. Group and child rows are
 * single-line TextViews that the new methods create and the bind methods fill. select always
 * updates the three selection fields together: it repaints the old row normal and highlights the
 * new one. bindChildView compares each bound lesson with the stored one and calls select again on
 * a match, so the highlight follows the lesson onto whichever view it is bound to.
 */
package net.fenrezo.xuelets.assignhomework.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import net.fenrezo.ensentol.adapter.BaseExpandableListAdapter;
import net.fenrezo.android.media.resourceselect.model.M_Lesson;
import net.fenrezo.android.media.resourceselect.model.M_Unit;

/**
 * 布置作业的教材列表
 */
public class XLAssignLessonAdapter extends BaseExpandableListAdapter<M_Unit, M_Lesson> {
	
	private static final int	clr_lesson_normal		= 0xffffffff;
	private static final int	clr_lesson_select		= 0xffddefff;
	private M_Lesson 			selectLesson;
	private M_Unit				selectUnit;
	private View				selectView;
	
	public XLAssignLessonAdapter(Context context) {
		super(context);
	}
	
	@Override
	public M_Lesson getChild(int groupPos, int childPos) {
		M_Unit unit = getGroup(groupPos);
		// Returns null instead of throwing when the unit is missing, the lesson list is null or
		// the child index is past the end of the list.
		if(unit == null || unit.getLessons() == null || unit.getLessons().size() <= childPos) {
			return null;
		}
		return unit.getLessons().get(childPos);
	}

	@Override
	public int getChildrenCount(int groupPos) {
		M_Unit unit = getGroup(groupPos);
		// A unit without a lesson list counts as having zero children.
		if(unit == null || unit.getLessons() == null) {
			return 0;
		}
		return unit.getLessons().size();
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPos, int childPos) {
		return true;
	}

	@Override
	protected View newGroupView(Context context, int groupPos, ViewGroup parent) {
		TextView tv = new TextView(context);
		tv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) dip2px(32)));
		tv.setPadding((int) dip2px(16), 0, (int) dip2px(16), 0);
		tv.setBackgroundColor(0xfff7f7f7);
		tv.setTextSize(11);
		tv.setTextColor(0xff999999);
		tv.setGravity(Gravity.CENTER_VERTICAL);
		tv.setSingleLine(true);
		return tv;
	}

	@Override
	protected View newChildView(Context context, int groupPos, int childPos, ViewGroup parent) {
		TextView tv = new TextView(context);
		tv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) dip2px(44)));
		tv.setPadding((int) dip2px(16), 0, (int) dip2px(16), 0);
		tv.setBackgroundColor(clr_lesson_normal);
		tv.setTextSize(14);
		tv.setTextColor(0xff333333);
		tv.setGravity(Gravity.CENTER_VERTICAL);
		tv.setSingleLine(true);
		return tv;
	}

	@Override
	protected void bindGroupView(View view, int groupPos, M_Unit unit) {
		TextView tv = (TextView) view;
		tv.setText(unit.getUnitname());
	}

	@Override
	protected void bindChildView(View view, int groupPos, int childPos, M_Lesson lesson) {
		TextView tv = (TextView) view;
		tv.setText(lesson.getLessonname());
		
		// The comparison is by identity, so a different M_Lesson object with the same data is not
		// treated as selected.
		boolean selected = selectLesson == lesson;
		tv.setBackgroundColor(selected ? clr_lesson_select : clr_lesson_normal);
		if (selected) {
			// This moves selectView to this view, so the view that was stored before is repainted
			// with the normal color.
			select(view, groupPos, childPos);
		}
	}

	public M_Lesson getSelectLesson() {
		return selectLesson;
	}

	public M_Unit getSelectUnit() {
		return selectUnit;
	}

	public View getSelectView() {
		return selectView;
	}
	
	/**
	 * 选择指定位置的教材
	 * 
	 * @param v
	 * @param groupPos
	 * @param childPos
	 */
	public void select(View v, int groupPos, int childPos) {
		M_Unit u = getGroup(groupPos);
		M_Lesson l = getChild(groupPos, childPos);
		select(v, u, l);
	}
	
	/**
	 * 选择指定教材
	 * 
	 * @param v
	 * @param u
	 * @param l
	 */
	public void select(View v, M_Unit u, M_Lesson l) {
		// Clears the highlight on the previous row first; without this step, two rows would stay
		// highlighted.
		if(selectView != null) {
			selectView.setBackgroundColor(clr_lesson_normal);
		}
		this.selectView = v;
		this.selectUnit = u;
		this.selectLesson = l;
		// v may be null. In that case the unit and lesson are still recorded, but no row is
		// highlighted.
		if(selectView != null) {
			selectView.setBackgroundColor(clr_lesson_select);
		}
	}
}
